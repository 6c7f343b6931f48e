/*
 * Response wrapper that adds one investment product's borrower profile to the BaseResponse fields
 * and exposes it only through a getter.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Borrower profile of an investment product.
 */
public class InvestmentDetailCustomerInfo extends BaseResponse {
    private InvestmentDetailCustomer custInfoDetail;

    public InvestmentDetailCustomer getCustInfoDetail() {
        return custInfoDetail;
    }
}
