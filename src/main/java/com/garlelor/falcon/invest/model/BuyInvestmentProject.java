package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Answer of a direct investment purchase: the bank's confirmation form as HTML.
 */
public class BuyInvestmentProject extends BaseResponse {
    private String investApplayHtml;

    public String getInvestApplayHtml() {
        return investApplayHtml;
    }
}
