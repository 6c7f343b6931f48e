package com.garlelor.falcon.retrofit.model.mine.message;

/**
 * Message list answer; unlike BaseResponse its info is the page of messages, not a text.
 */
public class ResponseInfo {
    private int responseCode;
    private ListInfo info;

    public int getResponseCode() {
        return responseCode;
    }

    public ListInfo getInfo() {
        return info;
    }
}
