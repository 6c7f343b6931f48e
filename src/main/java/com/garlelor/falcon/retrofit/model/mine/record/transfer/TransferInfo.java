/*
 * Carries one record from the transfer list as plain fields, each with a getter and setter and no
 * checks, conversion or derived values. Displayed values such as transferAmt, rate and buyCount
 * are Strings, while lock-up, fee-rate, day-count and money fields are int or double. A field that
 * is never set keeps the Java default: null for a String, 0 for an int and 0.0 for a double. So a
 * caller cannot tell an absent int such as keepDay from a real zero.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

public class TransferInfo {
    //转让期限
    private String transferPeriod;
    //旧投资期限
    private String oldPeriod;
    //产品名称
    private String prdName;
    //产品编号
    private String prdNum;
    //年化利率
    private String rate;
    //投资份数
    private String buyCount;
    //份价
    private String singlePrice;
    //转让价
    private String transferAmt;
    /**
     * A String like transferAmt, so any arithmetic with it needs parsing first; an unset value is
     * null, not zero.
     */
    private String discountAmt;
    /**
     * An int, while transferPeriod and oldPeriod are Strings; nothing here ties these period
     * fields together.
     */
    private int assignmentPeriod;
    /**
     * A plain int flag; no values are defined or checked here, and an unset flag reads as 0.
     */
    private int orderFlag;
    //是否锁定
    private String lockState;
    private String pid;

    //投资项目名称
    private String prdTypeName;
    /**
     * Separate from ordersNumber below; the two are set and read independently and nothing here
     * keeps them equal.
     */
    private String orderNumber;
    private int lockUpPeriod;
    /**
     * A double, so a decimal fraction such as 0.1 is stored in binary and is not exact; round it
     * before showing or comparing it.
     */
    private double transactionFeeRate;
    //已持有天数
    private int keepDay;
    //距离持有免管理费天数
    private int toFreeDay;
    //投资金额
    private double money;
    /**
     * Kept as a String with no parsing, so no date format is enforced here.
     */
    private String createTime;
    /**
     * A double like transactionFeeRate, with the same rounding caveat.
     */
    private double investManageRate;
    /**
     * Nothing here computes it from keepDay or toFreeDay; each day field is set on its own.
     */
    private int diffDay;

    private String ordersNumber;

    public String getTransferPeriod() {
        return transferPeriod;
    }

    public void setTransferPeriod(String transferPeriod) {
        this.transferPeriod = transferPeriod;
    }

    public String getOldPeriod() {
        return oldPeriod;
    }

    public void setOldPeriod(String oldPeriod) {
        this.oldPeriod = oldPeriod;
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

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getTransferAmt() {
        return transferAmt;
    }

    public void setTransferAmt(String transferAmt) {
        this.transferAmt = transferAmt;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getLockUpPeriod() {
        return lockUpPeriod;
    }

    public void setLockUpPeriod(int lockUpPeriod) {
        this.lockUpPeriod = lockUpPeriod;
    }

    public double getInvestManageRate() {
        return investManageRate;
    }

    public void setInvestManageRate(double investManageRate) {
        this.investManageRate = investManageRate;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }

    public int getAssignmentPeriod() {
        return assignmentPeriod;
    }

    public void setAssignmentPeriod(int assignmentPeriod) {
        this.assignmentPeriod = assignmentPeriod;
    }

    public double getTransactionFeeRate() {
        return transactionFeeRate;
    }

    public void setTransactionFeeRate(double transactionFeeRate) {
        this.transactionFeeRate = transactionFeeRate;
    }

    public int getDiffDay() {
        return diffDay;
    }

    public void setDiffDay(int diffDay) {
        this.diffDay = diffDay;
    }

    public int getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public int getToFreeDay() {
        return toFreeDay;
    }

    public void setToFreeDay(int toFreeDay) {
        this.toFreeDay = toFreeDay;
    }

    public String getOrdersNumber() {
        return ordersNumber;
    }

    public void setOrdersNumber(String ordersNumber) {
        this.ordersNumber = ordersNumber;
    }
}
