/*
 * Holds one transfer record as a flat bean of floats, doubles, ints and Strings with plain
 * accessors. There is no computed value and no validation. toString gives a one-line dump for
 * logs. The numeric types are mixed, with some amounts float and others double, so precision
 * depends on which field holds the value.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

/**
 * Not Serializable, unlike BeanTransferRecord. Passing it through Java serialization fails.
 */
public class RecordInfo {

    /**
     * actualAmt, crmMoney, discount, principal and transferAmt are float with about 7 significant
     * digits. For example, 12345678.91 stored in any of them reads back as 12345679.
     */
    private float actualAmt;
    private float crmMoney;
    private String crmOrderNum;
    private int crmPeriod;
    private String custInfoId;
    private float discount;
    private String efOrderId;
    private String tradeTime;
    /**
     * The only snake_case name. Its accessors getOrder_number and setOrder_number keep the same
     * spelling.
     */
    private String order_number;
    private int payment;
    private int period;
    private String prdName;
    private String prdNum;
    private float principal;
    /**
     * Unlike the float amounts above, remainAmt, tradeAmt, tradeDisAmt, rate and realyRate are
     * double. Mixing them in one expression widens the floats to double but cannot restore digits
     * they already lost.
     */
    private double remainAmt;
    /**
     * The count and period fields are plain ints. They read back as 0 when unset, with no check
     * that they are non-negative.
     */
    private int remainCount;
    private double rate;
    private String saleCustId;
    private double tradeAmt;
    private double tradeDisAmt;
    private float transferAmt;
    private int transferPeriod;
    private int transferCount;
    private int repayPeriod;
    private String prdTypeName;
    /**
     * Double, 0.0 until set.
     */
    private double realyRate;

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public double getRemainAmt() {
        return remainAmt;
    }

    public void setRemainAmt(double remainAmt) {
        this.remainAmt = remainAmt;
    }

    public float getActualAmt() {
        return actualAmt;
    }

    public void setActualAmt(float actualAmt) {
        this.actualAmt = actualAmt;
    }

    public float getCrmMoney() {
        return crmMoney;
    }

    public void setCrmMoney(float crmMoney) {
        this.crmMoney = crmMoney;
    }

    public String getCrmOrderNum() {
        return crmOrderNum;
    }

    public void setCrmOrderNum(String crmOrderNum) {
        this.crmOrderNum = crmOrderNum;
    }

    public int getCrmPeriod() {
        return crmPeriod;
    }

    public void setCrmPeriod(int crmPeriod) {
        this.crmPeriod = crmPeriod;
    }

    public String getCustInfoId() {
        return custInfoId;
    }

    public void setCustInfoId(String custInfoId) {
        this.custInfoId = custInfoId;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getEfOrderId() {
        return efOrderId;
    }

    public void setEfOrderId(String efOrderId) {
        this.efOrderId = efOrderId;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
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

    public float getPrincipal() {
        return principal;
    }

    public void setPrincipal(float principal) {
        this.principal = principal;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getSaleCustId() {
        return saleCustId;
    }

    public void setSaleCustId(String saleCustId) {
        this.saleCustId = saleCustId;
    }

    public double getTradeAmt() {
        return tradeAmt;
    }

    public void setTradeAmt(double tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public double getTradeDisAmt() {
        return tradeDisAmt;
    }

    public void setTradeDisAmt(double tradeDisAmt) {
        this.tradeDisAmt = tradeDisAmt;
    }

    public float getTransferAmt() {
        return transferAmt;
    }

    public void setTransferAmt(float transferAmt) {
        this.transferAmt = transferAmt;
    }

    public int getTransferPeriod() {
        return transferPeriod;
    }

    public void setTransferPeriod(int transferPeriod) {
        this.transferPeriod = transferPeriod;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public void setTransferCount(int transferCount) {
        this.transferCount = transferCount;
    }


    public int getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(int repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(double realyRate) {
        this.realyRate = realyRate;
    }

    /**
     * Dumps every field except prdTypeName and realyRate. Float fields print through
     * Float.toString, so 100 shows as 100.0. Null Strings appear as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "RecordInfo{" +
                "actualAmt=" + actualAmt +
                ", crmMoney=" + crmMoney +
                ", crmOrderNum='" + crmOrderNum + '\'' +
                ", crmPeriod=" + crmPeriod +
                ", custInfoId='" + custInfoId + '\'' +
                ", discount=" + discount +
                ", efOrderId='" + efOrderId + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                ", order_number='" + order_number + '\'' +
                ", payment=" + payment +
                ", period=" + period +
                ", prdName='" + prdName + '\'' +
                ", prdNum='" + prdNum + '\'' +
                ", principal=" + principal +
                ", remainCount=" + remainCount +
                ", remainAmt=" + remainAmt +
                ", rate=" + rate +
                ", saleCustId='" + saleCustId + '\'' +
                ", tradeAmt=" + tradeAmt +
                ", tradeDisAmt=" + tradeDisAmt +
                ", transferAmt=" + transferAmt +
                ", transferPeriod=" + transferPeriod +
                ", transferCount=" + transferCount +
                ", repayPeriod=" + repayPeriod +
                '}';
    }
}
