/*
 * Holds one entry of a product's repayment plan: amounts, rate, period, pay time and pay status,
 * each with a plain getter and setter and no checks. Numeric fields default to 0 and payTime to
 * null until a setter runs. ProductDetailActivity's adapter reads payTime, princiapl, interest and
 * payStatus to fill one row per entry.
 */
package com.garlelor.falcon.account.transferrecord;

public class ProductIncomePlan {

    private float corpusInterest;
    private float efType;
    private float interest;
    private float managementAmt;
    /**
     * The adapter shows one icon for 0 and another for any other value.
     */
    private int payStatus;
    /**
     * Shown as given, followed by a fixed suffix in the plan row.
     */
    private String payTime;
    private float periods;
    /**
     * Read through getPrinciapl and formatted to two decimals as the row's principal amount.
     */
    private float princiapl;
    private float rate;
    /**
     * A no-argument constructor, so instances can be built first and filled through the setters.
     */
    public ProductIncomePlan() {
    }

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
