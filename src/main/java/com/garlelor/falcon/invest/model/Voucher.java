/*
 * Read-only holder of one cash voucher: its id, amount, a day count, and creation and expiry times
 * kept as unparsed text.
 */
package com.garlelor.falcon.invest.model;

/**
 * Cash voucher of the account.
 */
public class Voucher {
    private String id;
    private double amount;
    private int betweenDays;
    private String createTime;
    private String expireTime;

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public int getBetweenDays() {
        return betweenDays;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
