/*
 * Holds one transfer row of the transfer market, read only through getters. There are no setters
 * or constructor here, so code in this class never changes a row.
 */
package com.garlelor.falcon.assign.model;

/**
 * One transfer on the transfer market list.
 */
public class Assign {
    private String saleId;
    private String custInfoId;
    /**
     * An int, so it is 0 when never set.
     */
    private int status;
    private String prdName;
    private String prdNumber;
    /**
     * Rates and amounts are primitive doubles, so any value that is never set reads as 0.0 and not
     * as null.
     */
    private double realyRate;
    private double discount;
    private double remainingAmount;
    private double transferAmt;

    public String getSaleId() {
        return saleId;
    }

    public String getCustInfoId() {
        return custInfoId;
    }

    public int getStatus() {
        return status;
    }

    public String getPrdName() {
        return prdName;
    }

    public String getPrdNumber() {
        return prdNumber;
    }

    public double getRealyRate() {
        return realyRate;
    }

    public double getDiscount() {
        return discount;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public double getTransferAmt() {
        return transferAmt;
    }
}
