/*
 * Response wrapper adding the list of the account's cash vouchers to the BaseResponse fields.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Cash vouchers of the account.
 */
public class VoucherInfo extends BaseResponse {
    private List<Voucher> data;

    public List<Voucher> getData() {
        return data;
    }
}
