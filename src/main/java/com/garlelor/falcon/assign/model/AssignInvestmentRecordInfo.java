/*
 * Holds purchase records of one transfer with their count and total amount. totalAmt is a string,
 * so it is shown as sent and must be parsed before any arithmetic.
 */
package com.garlelor.falcon.assign.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Purchases of a transfer with their count and total amount.
 */
public class AssignInvestmentRecordInfo extends BaseResponse {
    private String totalAmt;
    private int total;
    private List<AssignInvestmentRecord> data;

    public String getTotalAmt() {
        return totalAmt;
    }

    public int getTotal() {
        return total;
    }

    public List<AssignInvestmentRecord> getData() {
        return data;
    }
}
