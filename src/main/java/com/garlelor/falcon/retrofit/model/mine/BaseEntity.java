package com.garlelor.falcon.retrofit.model.mine;

/**
 * Pager tab: an id handed to the page and the tab title.
 */
public class BaseEntity {
    private String id;
    private String name;

    public BaseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
