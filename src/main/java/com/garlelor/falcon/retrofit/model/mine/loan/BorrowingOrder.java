/*
 * Plain holder of one loan order as read from an answer: id, number and loan time stay text, the
 * amount is a double, and period, periods and status are ints, each exposed only by a getter.
 */
package com.garlelor.falcon.retrofit.model.mine.loan;

/**
 * One entry of the crmOrderList in BorrowInfo.
 */
public class BorrowingOrder {
    private String id;
    private String number;
    private String loanTime;
    private double money;
    private int period;
    private int periods;
    private int status;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public double getMoney() {
        return money;
    }

    public int getPeriod() {
        return period;
    }

    public int getPeriods() {
        return periods;
    }

    public int getStatus() {
        return status;
    }
}
