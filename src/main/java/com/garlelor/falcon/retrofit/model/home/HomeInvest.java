/*
 * Carries one invest product entry from the home response as plain fields, each with a getter and
 * a setter, and has no logic or validation. Numeric fields use primitive types, so an unset number
 * reads as zero rather than null. String fields read as null until set.
 */
package com.garlelor.falcon.retrofit.model.home;

public class HomeInvest {

    private String id;
    private String proNumber;
    private String proName;
    /**
     * rate and the other money and ratio values in this block are float, which holds about seven
     * significant digits. For example, 12345678.9 is stored as 12345679.
     */
    private float rate;
    private String productType;
    private int periods;
    private float contractMoney;
    private float activitiesRate;
    private float payment;
    /**
     * tradeStatus is stored as a float, so comparing it with an int status code widens the int. A
     * switch statement cannot take it directly, since switch does not accept float.
     */
    private float tradeStatus;
    private float hasInvestAmt;
    private float progress;
    private String crmOrderId;
    private String prdTypeName;
    private String prdId;

    /**
     * rateUp and rateDown are double while rate is float. Mixing them promotes rate to double and
     * exposes float rounding: 0.1f reads as 0.10000000149011612 once widened.
     */
    private double rateUp;
    private double rateDown;

    /**
     * persiodUp and persiodDown are plain ints beside periods, and nothing here checks that
     * periods falls between them.
     */
    private int persiodUp;
    private int persiodDown;


    public float getActivitiesRate() {
        return activitiesRate;
    }

    public void setActivitiesRate(float activitiesRate) {
        this.activitiesRate = activitiesRate;
    }

    public float getContractMoney() {
        return contractMoney;
    }

    public void setContractMoney(float contractMoney) {
        this.contractMoney = contractMoney;
    }

    public String getCrmOrderId() {
        return crmOrderId;
    }

    public void setCrmOrderId(String crmOrderId) {
        this.crmOrderId = crmOrderId;
    }

    public float getHasInvestAmt() {
        return hasInvestAmt;
    }

    public void setHasInvestAmt(float hasInvestAmt) {
        this.hasInvestAmt = hasInvestAmt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPayment() {
        return payment;
    }

    public void setPayment(float payment) {
        this.payment = payment;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getPrdId() {
        return prdId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProNumber() {
        return proNumber;
    }

    public void setProNumber(String proNumber) {
        this.proNumber = proNumber;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(float tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getRateUp() {
        return rateUp;
    }

    public void setRateUp(double rateUp) {
        this.rateUp = rateUp;
    }

    public double getRateDown() {
        return rateDown;
    }

    public void setRateDown(double rateDown) {
        this.rateDown = rateDown;
    }

    public int getPersiodDown() {
        return persiodDown;
    }

    public void setPersiodDown(int persiodDown) {
        this.persiodDown = persiodDown;
    }

    public int getPersiodUp() {
        return persiodUp;
    }

    public void setPersiodUp(int persiodUp) {
        this.persiodUp = persiodUp;
    }
}
