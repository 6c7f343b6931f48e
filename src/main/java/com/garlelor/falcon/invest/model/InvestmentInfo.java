/*
 * Response wrapper for one page of products: data holds that page's items, and total is a separate
 * count reported alongside them.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * One page of investment or fixed-plan products.
 */
public class InvestmentInfo extends BaseResponse {
    private int total;
    private List<Investment> data;

    public int getTotal() {
        return total;
    }

    public List<Investment> getData() {
        return data;
    }
}
