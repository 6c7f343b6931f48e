/*
 * Response wrapper adding one direct investment product's detail to the BaseResponse fields; it
 * offers a getter and no setter.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Detail of a direct investment product.
 */
public class InvestmentDetailInfo extends BaseResponse {
    private InvestmentDetailProduct prdDetail;

    public InvestmentDetailProduct getPrdDetail() {
        return prdDetail;
    }
}
