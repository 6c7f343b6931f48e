package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Purchases of an investment product with their count and total amount.
 */
public class InvestmentRecordInfo extends BaseResponse {
    private double totalBids;
    private int total;
    private List<InvestmentRecord> data;

    public double getTotalBids() {
        return totalBids;
    }

    public int getTotal() {
        return total;
    }

    public List<InvestmentRecord> getData() {
        return data;
    }
}
