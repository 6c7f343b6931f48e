package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Repayment plan of an investment product.
 */
public class IncomePlanInfo extends BaseResponse {
    private List<IncomePlan> data;

    public List<IncomePlan> getData() {
        return data;
    }
}
