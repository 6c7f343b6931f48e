/*
 * One investment record as shown in a list row: product name and number, periods, rate, amounts,
 * keep-day, creation time and a trade status, held with plain accessors. It implements
 * Serializable, and InvestRecordFragment binds one instance per row.
 */
package com.garlelor.falcon.account.investrecord;

import java.io.Serializable;

public class BeanInvestRecord implements Serializable {

    private String id;
    private String prdName;
    private String prdNum;
    private String periods;
    /**
     * The only numeric field besides tradeStatus; the row formats it with one decimal, so 8.5
     * shows as 8.5%.
     */
    private double rate;
    /**
     * Numeric text: the row parses it with Double.parseDouble and adds coupon_amount when that is
     * not null, so a value that isn't a number makes binding throw.
     */
    private String ef_fective_amt;
    /**
     * The detail screen gets mode canShowNot when this is "0" or "3"; null or any other value adds
     * no mode.
     */
    private String keepDay;
    private String cid;
    private String coupon_amount;
    private String create_time;
    private int tradeStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPrdNum() {
        return prdNum;
    }

    public void setPrdNum(String prdNum) {
        this.prdNum = prdNum;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getEf_fective_amt() {
        return ef_fective_amt;
    }

    public void setEf_fective_amt(String ef_fective_amt) {
        this.ef_fective_amt = ef_fective_amt;
    }

    public String getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(String keepDay) {
        this.keepDay = keepDay;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
