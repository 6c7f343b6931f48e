/*
 * Adds a single Borrower payload, saleCustInfoDetail, to whatever fields BaseResponse supplies.
 */
package com.garlelor.falcon.assign.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class BorrowerInfo extends BaseResponse {
    /**
     * Null until set.
     */
    private Borrower saleCustInfoDetail;

    public Borrower getSaleCustInfoDetail() {
        return saleCustInfoDetail;
    }

    public void setSaleCustInfoDetail(Borrower saleCustInfoDetail) {
        this.saleCustInfoDetail = saleCustInfoDetail;
    }
}
