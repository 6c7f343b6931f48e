/*
 * Exposes the response's data string through recharge-HTML named accessors; it is null until set.
 */
package com.garlelor.falcon.retrofit.model;

public class RechargeResponse extends BaseResponse {
    private String data;

    public String getRechargeHtml() {
        return data;
    }

    public void setRechargeHtml(String data) {
        this.data = data;
    }
}
