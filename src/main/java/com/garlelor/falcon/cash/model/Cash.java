/*
 * Response model that adds one withdraw HTML string to the fields inherited from BaseResponse.
 */
package com.garlelor.falcon.cash.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class Cash extends BaseResponse{

    private String withdrawHtml;

    public String getWithdrawHtml() {
        return withdrawHtml;
    }

    public void setWithdrawHtml(String withdrawHtml) {
        this.withdrawHtml = withdrawHtml;
    }
}
