/*
 * Plain holder of one red packet, rate coupon or voucher: amount, dates and dataPoor stay text,
 * rate is a double and type an int, exposed only by getters.
 */
package com.garlelor.falcon.retrofit.model.mine.redpacket;

/**
 * Red packet, rate coupon or voucher; status "0" expired, "1" usable, "2" used, as text.
 */
public class BeanRedPacket {
    private String id;
    /**
     * The amount is kept as text, not a number, so callers must parse it before any arithmetic.
     */
    private String amount;
    private double rate;
    private int type;
    /**
     * Because status is text, compare it with the string "1", not the number 1.
     */
    private String status;
    private String createTime;
    private String expireTime;
    private String dataPoor;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public double getRate() {
        return rate;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getDataPoor() {
        return dataPoor;
    }
}
