package com.garlelor.falcon.cash.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Bound bank card of the custody account and its available balance.
 */
public class BankCardInfo extends BaseResponse {
    private String bingCard;
    private String bankName;
    private double availableBalance;

    public String getBingCard() {
        return bingCard;
    }

    public String getBankName() {
        return bankName;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }
}
