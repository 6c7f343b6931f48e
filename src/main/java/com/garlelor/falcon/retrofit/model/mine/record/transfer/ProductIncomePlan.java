/*
 * Models one period row of an income plan. Most values are float, payStatus is an int and payTime
 * is a String, with plain getters and setters.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

public class ProductIncomePlan {
    /**
     * A float keeps only about 7 significant digits. A principal of 12345678.91 set here reads
     * back as 1.2345679E7, so large amounts lose cents.
     */
    private float  corpusInterest ;
    /**
     * efType and periods are also float, so a whole number like 3 prints as 3.0 through String
     * concatenation.
     */
    private float  efType ;
    private float  interest ;
    private float  managementAmt ;
    private int payStatus ;
    private String payTime ;
    private float  periods ;
    private float  princiapl ;
    private float  rate ;

    /**
     * These two are public doubles with no accessors. Code reads and writes them directly, and
     * they are 0.0 until assigned.
     */
    public double rateCouponInterest;
    public double totalAmt;

    public float getCorpusInterest() {
        return corpusInterest;
    }

    public void setCorpusInterest(float corpusInterest) {
        this.corpusInterest = corpusInterest;
    }

    public float getEfType() {
        return efType;
    }

    public void setEfType(float efType) {
        this.efType = efType;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getManagementAmt() {
        return managementAmt;
    }

    public void setManagementAmt(float managementAmt) {
        this.managementAmt = managementAmt;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public float getPeriods() {
        return periods;
    }

    public void setPeriods(float periods) {
        this.periods = periods;
    }

    public float getPrinciapl() {
        return princiapl;
    }

    public void setPrinciapl(float princiapl) {
        this.princiapl = princiapl;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
