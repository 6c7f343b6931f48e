package com.garlelor.falcon.retrofit.model;

/**
 * The envelope of the server's answers: responseCode 1 is success, info the server's message.
 */
public class BaseResponse {

    private int responseCode;
    private String info;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
