/*
 * Holds one investment record as plain fields with getters and setters and no logic. It implements
 * Serializable, and every field type is a primitive, String, Integer or Double, so a whole record
 * can be serialized as is. Some fields are primitives that default to zero, while others are boxed
 * types given explicit starting values, so null behavior differs from field to field.
 */
package com.garlelor.falcon.retrofit.model.mine.record;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field makes previously serialized records fail to read back.
 */
public class BeanInvestRecord implements Serializable {
    private String id;
    private String orderNumber;
    /**
     * create_time and createTime are two separate fields with separate accessors, and setting one
     * leaves the other unchanged.
     */
    private String create_time;
    private String prdName;
    private String prdNum;
    /**
     * periods is a String here, while rate, principal and the amounts are double, so callers must
     * parse periods before using it as a number.
     */
    private String periods;
    private double rate;
    private double ef_fective_amt;
    private int productType;
    private String keepDay;
    private String cid;
    private double coupon_amount;
    /**
     * tradeStatus and productType are ints, so an absent value reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int tradeStatus;
    private String createTime;
    private double principal;
    private String payStatus;
    private String prdTypeName;
    private String pkgOrderId;
    private int useRateCoupon;

    /**
     * The boxed fields start at 0, 0d or an empty string, so their getters return non-null values
     * unless a setter stores null. A stored null then throws NullPointerException when a caller
     * unboxes it, as in int t = getPkgType().
     */
    private Integer pkgType = 0;
    private Integer lockUpPeriod = 0;
    private Integer count = 0;
    private Integer lockState = 0;
    private Double realyRate = 0d;
    /**
     * investTime and efOrdersId have no initializer and stay null until set, unlike the boxed
     * fields just above.
     */
    private String investTime;
    private String efOrdersId;
    /**
     * Starts as an empty string rather than null, so calling isEmpty() on it works until a setter
     * stores null.
     */
    private String assignmentPeriod = "";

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

    public double getEf_fective_amt() {
        return ef_fective_amt;
    }

    public void setEf_fective_amt(double ef_fective_amt) {
        this.ef_fective_amt = ef_fective_amt;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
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

    public double getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(double coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public String getPkgOrderId() {
        return pkgOrderId;
    }

    public void setPkgOrderId(String pkgOrderId) {
        this.pkgOrderId = pkgOrderId;
    }

    public int getUseRateCoupon() {
        return useRateCoupon;
    }

    public void setUseRateCoupon(int useRateCoupon) {
        this.useRateCoupon = useRateCoupon;
    }

    public Integer getPkgType() {
        return pkgType;
    }

    public void setPkgType(Integer pkgType) {
        this.pkgType = pkgType;
    }

    public Integer getLockUpPeriod() {
        return lockUpPeriod;
    }

    public void setLockUpPeriod(Integer lockUpPeriod) {
        this.lockUpPeriod = lockUpPeriod;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getLockState() {
        return lockState;
    }

    public void setLockState(Integer lockState) {
        this.lockState = lockState;
    }

    public Double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(Double realyRate) {
        this.realyRate = realyRate;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getEfOrdersId() {
        return efOrdersId;
    }

    public void setEfOrdersId(String efOrdersId) {
        this.efOrdersId = efOrdersId;
    }

    public String getAssignmentPeriod() {
        return assignmentPeriod;
    }

    public void setAssignmentPeriod(String assignmentPeriod) {
        this.assignmentPeriod = assignmentPeriod;
    }
}
