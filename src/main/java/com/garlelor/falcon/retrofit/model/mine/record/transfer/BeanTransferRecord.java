/*
 * Models one transfer record row as a Serializable bean with getters and setters only.
 * Identifiers, the rate, the period counts and times are held as Strings, while the money amounts
 * and discountRate are double, and productType is an int. toString gives a one-line dump for
 * logging. Nothing is derived or validated, so every value reads back exactly as it was set.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

import java.io.Serializable;

/**
 * Serializable so a row can be packed whole into something like an Android Bundle or Intent extra.
 * Every field is a String or a primitive, so nothing nested blocks serialization.
 */
public class BeanTransferRecord implements Serializable{

    private String id;
    /**
     * Kept as text, not a number. Any percentage or arithmetic use needs parsing first.
     */
    private String rate;
    private String createTime;
    private String prdName;
    private String prdNumber;
    /**
     * The period fields below are all Strings. Comparing them as text orders "10" before "9", so
     * parse them to numbers before comparing.
     */
    private String periods;
    private String remainPeriod;
    private String tperiod;
    private String period;
    /**
     * Primitive doubles read as 0.0 when never set, so an absent amount cannot be told apart from
     * a real zero.
     */
    private double remainAmt;
    private double actualAmt;
    private double totalAmt;
    /**
     * Stored as double, like the other amounts.
     */
    private double fee;
    private String saleId;
    private String efOrderId;
    /**
     * Primitive double, so it is 0.0 when unset.
     */
    private double discountRate;
    /**
     * Kept as a String rather than a count, so it needs parsing before any maths.
     */
    private String keepDay;
    /**
     * Int code with no mapping here. prdTypeName carries separate text.
     */
    private int productType;
    private String prdTypeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrdNumber() {
        return prdNumber;
    }

    public void setPrdNumber(String prdNumber) {
        this.prdNumber = prdNumber;
    }

    public String getTperiod() {
        return tperiod;
    }

    public void setTperiod(String tperiod) {
        this.tperiod = tperiod;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getRemainAmt() {
        return remainAmt;
    }

    public void setRemainAmt(double remainAmt) {
        this.remainAmt = remainAmt;
    }

    public double getActualAmt() {
        return actualAmt;
    }

    public void setActualAmt(double actualAmt) {
        this.actualAmt = actualAmt;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getEfOrderId() {
        return efOrderId;
    }

    public void setEfOrderId(String efOrderId) {
        this.efOrderId = efOrderId;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public String getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(String keepDay) {
        this.keepDay = keepDay;
    }

    public String getRemainPeriod() {
        return remainPeriod;
    }

    public void setRemainPeriod(String remainPeriod) {
        this.remainPeriod = remainPeriod;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    /**
     * Lists every field except productType and prdTypeName, so those two never show up in logs.
     * remainAmt, actualAmt, totalAmt and discountRate are printed inside single quotes like
     * strings, while fee is not. Null Strings print as the word null.
     */
    @Override
    public String toString() {
        return "BeanTransferRecord{" +
                "id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", prdName='" + prdName + '\'' +
                ", prdNumber='" + prdNumber + '\'' +
                ", periods='" + periods + '\'' +
                ", tperiod='" + tperiod + '\'' +
                ", remainPeriod='" + remainPeriod + '\'' +
                ", period='" + period + '\'' +
                ", rate='" + rate + '\'' +
                ", remainAmt='" + remainAmt + '\'' +
                ", actualAmt='" + actualAmt + '\'' +
                ", totalAmt='" + totalAmt + '\'' +
                ", fee=" + fee +
                ", saleId='" + saleId + '\'' +
                ", efOrderId='" + efOrderId + '\'' +
                ", discountRate='" + discountRate + '\'' +
                ", keepDay='" + keepDay + '\'' +
                '}';
    }
}
