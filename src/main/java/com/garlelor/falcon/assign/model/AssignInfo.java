/*
 * One page of transfers plus the server's total. total is a separate count, so the size of data
 * gives only this page's rows.
 */
package com.garlelor.falcon.assign.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * One page of the transfer market.
 */
public class AssignInfo extends BaseResponse {
    private int total;
    private List<Assign> data;

    public int getTotal() {
        return total;
    }

    public List<Assign> getData() {
        return data;
    }
}
