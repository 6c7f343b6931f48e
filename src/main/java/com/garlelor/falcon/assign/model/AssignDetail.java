/*
 * Carries one transfer listing as a Serializable bean: private fields with getter and setter
 * pairs, a public stepAmount field read directly, and a toString. The purchase fragment reads it
 * back from its arguments Bundle and uses remainCount, stepAmount, singlePrice and discountRate to
 * limit input and compute costs; the other fields are only held and returned here.
 */
package com.garlelor.falcon.assign.model;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field below, so adding a field of a
 * non-Serializable type would make storing this in a Bundle fail at runtime.
 */
public class AssignDetail implements Serializable {
    /**
     * activityAmt, actualAmount, actualSale, canInvest and canInvestDis are Strings while the
     * other amounts are doubles, so callers do any parsing of these themselves.
     */
    private String activityAmt;
    private String actualAmount;
    private String actualSale;
    private String canInvest;
    private String canInvestDis;
    /**
     * A float, unlike the double amounts; the fragment divides a double cost by it, so the result
     * is computed as a double.
     */
    private float discountRate;
    private String efOrderId;
    private String endTime;
    private double investAmount;
    private String limitTime;
    private String nextPayTime;
    private double payInterest;
    private int payment;
    private String prdTypeName;
    private String proName;
    private double progress;
    private double realyRate;
    /**
     * A double kept beside the int remainCount; the fragment clamps input only against
     * remainCount.
     */
    private double remainAmount;
    /**
     * The upper bound on the share count a buyer can enter; when it is 0, the fragment's forced
     * full-purchase branch is skipped.
     */
    private int remainCount;
    private int repayPeriod;
    private String repayTime;
    private String saleId;
    private int saleStatus;
    private double showPrice;
    /**
     * The price of one share; the fragment multiplies it by the entered count to get the invested
     * amount.
     */
    private double singlePrice;
    private double totalAmount;
    private int totalPeriod;
    private double totalRate;
    private double transferAmount;
    private int transferPeriod;
    private int productType;
    /**
     * Public and without accessors, unlike every other field; the fragment reads it directly for
     * the input hint and as the threshold for the forced full purchase.
     */
    public int stepAmount;

    /**
     * Accessors do not follow field order; each one reads or writes its field with no checks or
     * defaults, so unset Strings come back null and unset numbers come back 0.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(int repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    /**
     * repayTime is a String while repayPeriod is an int; neither is parsed or checked here.
     */
    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public String getActivityAmt() {
        return activityAmt;
    }

    public void setActivityAmt(String activityAmt) {
        this.activityAmt = activityAmt;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getActualSale() {
        return actualSale;
    }

    public void setActualSale(String actualSale) {
        this.actualSale = actualSale;
    }

    public String getCanInvest() {
        return canInvest;
    }

    public void setCanInvest(String canInvest) {
        this.canInvest = canInvest;
    }

    public String getCanInvestDis() {
        return canInvestDis;
    }

    public void setCanInvestDis(String canInvestDis) {
        this.canInvestDis = canInvestDis;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public String getEfOrderId() {
        return efOrderId;
    }

    public void setEfOrderId(String efOrderId) {
        this.efOrderId = efOrderId;
    }

    public double getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public double getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(int totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public double getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(double totalRate) {
        this.totalRate = totalRate;
    }

    public double getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(double transferAmount) {
        this.transferAmount = transferAmount;
    }

    public int getTransferPeriod() {
        return transferPeriod;
    }

    public void setTransferPeriod(int transferPeriod) {
        this.transferPeriod = transferPeriod;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * The accessor pair follows the field name, so bean-style lookups by property name see
     * realyRate.
     */
    public double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(double realyRate) {
        this.realyRate = realyRate;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getPayInterest() {
        return payInterest;
    }

    public void setPayInterest(double payInterest) {
        this.payInterest = payInterest;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public void setNextPayTime(String nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    @Override
    public String toString() {
        // Covers 24 of the 32 fields; limitTime, nextPayTime, payInterest, prdTypeName, progress,
        // realyRate, productType and stepAmount are not printed. Some numeric values, such as
        // investAmount and totalRate, are wrapped in single quotes like the String ones, so quotes
        // in the output do not mark a String field.
        return "AssignDetail{" +
                "activityAmt='" + activityAmt + '\'' +
                ", actualAmount='" + actualAmount + '\'' +
                ", actualSale='" + actualSale + '\'' +
                ", canInvest='" + canInvest + '\'' +
                ", canInvestDis='" + canInvestDis + '\'' +
                ", discountRate=" + discountRate +
                ", efOrderId='" + efOrderId + '\'' +
                ", endTime='" + endTime + '\'' +
                ", investAmount='" + investAmount + '\'' +
                ", payment='" + payment + '\'' +
                ", proName='" + proName + '\'' +
                ", remainAmount='" + remainAmount + '\'' +
                ", remainCount=" + remainCount +
                ", repayPeriod=" + repayPeriod +
                ", repayTime='" + repayTime + '\'' +
                ", saleId='" + saleId + '\'' +
                ", saleStatus='" + saleStatus + '\'' +
                ", showPrice='" + showPrice + '\'' +
                ", singlePrice=" + singlePrice +
                ", totalAmount='" + totalAmount + '\'' +
                ", totalPeriod=" + totalPeriod +
                ", totalRate='" + totalRate + '\'' +
                ", transferAmount='" + transferAmount + '\'' +
                ", transferPeriod=" + transferPeriod +
                '}';
    }
}
