/*
 * Event object carrying one message string, given at construction and replaceable through the
 * setter.
 */
package com.garlelor.falcon.event;

public class RefreshEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RefreshEvent(String message) {
        this.message = message;
    }
}
