/*
 * Holds one repayment plan row: amounts, rate, period, time strings, and a status kept both as an
 * int and as text. Fields are only stored and returned, so nothing derives payStatusStr from
 * payStatus, or corpusInterest from principal and interest.
 */
package com.garlelor.falcon.retrofit.model.mine.record;

public class BuildRepayDetail {

    private double interest;
    private double corpusInterest;
    private double rate;
    private int periods;
    private String time;
    private int payStatus;
    /**
     * princiapl is an int while interest and corpusInterest are double, so it cannot hold cents. A
     * value like 1000.50 must be rounded before it is stored.
     */
    private int princiapl;
    private int productType;
    /**
     * Set separately from payStatus, so changing one does not update the other.
     */
    private String payStatusStr;
    private String prdTypeName;
    private String payTime;
    /**
     * A boxed Double with no initializer, so getManagementAmt returns null when unset, and
     * unboxing that into a double throws NullPointerException.
     */
    private Double managementAmt;

    public Double getManagementAmt() {
        return managementAmt;
    }

    public void setManagementAmt(Double managementAmt) {
        this.managementAmt = managementAmt;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public String getPayStatusStr() {
        return payStatusStr;
    }

    public void setPayStatusStr(String payStatusStr) {
        this.payStatusStr = payStatusStr;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getCorpusInterest() {
        return corpusInterest;
    }

    public void setCorpusInterest(double corpusInterest) {
        this.corpusInterest = corpusInterest;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPrinciapl() {
        return princiapl;
    }

    public void setPrinciapl(int princiapl) {
        this.princiapl = princiapl;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
