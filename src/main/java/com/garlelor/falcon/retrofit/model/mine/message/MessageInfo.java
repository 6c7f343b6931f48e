/*
 * Plain holder of one message: title, content, time and status, all kept as text, each read
 * through a getter; it has no setters or logic.
 */
package com.garlelor.falcon.retrofit.model.mine.message;

/**
 * One message in the resultlist of ListInfo.
 */
public class MessageInfo {
    private String title;
    private String content;
    private String time;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
