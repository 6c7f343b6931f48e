/*
 * Serializable holder for one finance product's details: names and descriptions, times and dates
 * kept as Strings, amounts and rates as doubles, investment progress as a float, and status and
 * type codes as int or boxed Integer. It does no calculation, so every getter returns its field
 * and every setter stores its argument unchecked. Fields without an initializer start as null, 0
 * or 0.0, while pkgType, lockUpPeriod and transferFlag start at 0 and assignmentPeriod at an empty
 * String. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding, removing or retyping a member changes it and makes earlier serialized instances
 * unreadable.
 */
package com.garlelor.falcon.retrofit.model.finance;

import java.io.Serializable;

public class FixationDetail implements Serializable {
    /**
     * java.lang.String is the same type as the plain String used further down; writing out the
     * full name changes nothing.
     */
    private java.lang.String id;//产品id
    private java.lang.String proName;//产品名
    private java.lang.String orderNumber;//订单号
    private java.lang.String desc;//描述
    /**
     * The time and date fields are plain Strings, so no format is checked, and ordering or
     * arithmetic on them needs parsing first.
     */
    private java.lang.String loanTime;//放款时间
    private java.lang.String onlineTime;//上线时间
    private java.lang.String matureTime;//到期时间
    private java.lang.String createTime;//产品创建时间
    private java.lang.String limitTime;//进入时间
    private java.lang.String fullScaleCount;//结束时间
    private java.lang.String expireTime;//过期时间
    private java.lang.String finishTime;//起息时间
    private java.lang.String foundingTime;//成立时间
    private java.lang.String repaymentDate;//还款日
    private java.lang.String calcDate;
    private java.lang.String guaranteeModel;//保障模式
    private java.lang.String advanceQuitMethod;//提前退出方式
    private java.lang.String prdTypeName;
    private java.lang.String calcType;
    private java.lang.String protectMode;
    /**
     * Amounts and rates are binary doubles, so decimal values are not exact, e.g. 0.1 + 0.2
     * evaluates to 0.30000000000000004, and totals need rounding before display.
     */
    private double stepAmount;//递增金额
    private double contractMoney;
    private double hasInvestAmt;
    /**
     * rate and realyRate are separate fields; setting one never updates the other.
     */
    private double rate;//展示利率
    private double realyRate;//理财产品实际利率
    private double remainingRate;//融资剩余利率
    /**
     * Stored independently of hasInvestAmt and contractMoney; no setter derives any of them from
     * the others.
     */
    private double remainingAmount;//融资剩余额度
    private double interestTotal;
    /**
     * A primitive double, so a missing limit reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double maxInvestAmt;//最大投资额度
    /**
     * setProgress accepts any float, including negatives and NaN, and the class does not fix
     * whether 1.0 or 100 means complete.
     */
    private float progress;//理财产品投资进度

    /**
     * Starts at 0 on a new object; the meaning of each code value is not defined in this class.
     */
    private int tradeStatus;//交易状态

    public double getContractMoney() {
        return contractMoney;
    }

    public void setContractMoney(double contractMoney) {
        this.contractMoney = contractMoney;
    }

    public java.lang.String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.lang.String createTime) {
        this.createTime = createTime;
    }

    public java.lang.String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(java.lang.String expireTime) {
        this.expireTime = expireTime;
    }

    public java.lang.String getFullScaleCount() {
        return fullScaleCount;
    }

    public void setFullScaleCount(java.lang.String fullScaleCount) {
        this.fullScaleCount = fullScaleCount;
    }

    public double getHasInvestAmt() {
        return hasInvestAmt;
    }

    public void setHasInvestAmt(double hasInvestAmt) {
        this.hasInvestAmt = hasInvestAmt;
    }

    public java.lang.String getId() {
        return id;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public java.lang.String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(java.lang.String limitTime) {
        this.limitTime = limitTime;
    }

    public java.lang.String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(java.lang.String loanTime) {
        this.loanTime = loanTime;
    }

    public java.lang.String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(java.lang.String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public java.lang.String getMatureTime() {
        return matureTime;
    }

    public void setMatureTime(java.lang.String matureTime) {
        this.matureTime = matureTime;
    }

    public java.lang.String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(java.lang.String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    /**
     * Declared after its accessors, which does not affect access; like the other ints it starts at
     * 0.
     */
    private int periods;//理财时间

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public double getRemainingRate() {
        return remainingRate;
    }

    public void setRemainingRate(double remainingRate) {
        this.remainingRate = remainingRate;
    }

    public double getStepAmount() {
        return stepAmount;
    }

    public void setStepAmount(double stepAmount) {
        this.stepAmount = stepAmount;
    }

    public java.lang.String getDesc() {
        return desc;
    }

    public void setDesc(java.lang.String desc) {
        this.desc = desc;
    }

    public java.lang.String getAdvanceQuitMethod() {
        return advanceQuitMethod;
    }

    public void setAdvanceQuitMethod(java.lang.String advanceQuitMethod) {
        this.advanceQuitMethod = advanceQuitMethod;
    }

    public java.lang.String getGuaranteeModel() {
        return guaranteeModel;
    }

    public void setGuaranteeModel(java.lang.String guaranteeModel) {
        this.guaranteeModel = guaranteeModel;
    }

    public java.lang.String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(java.lang.String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public java.lang.String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(java.lang.String finishTime) {
        this.finishTime = finishTime;
    }

    public java.lang.String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(java.lang.String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public double getInterestTotal() {
        return interestTotal;
    }

    public void setInterestTotal(double interestTotal) {
        this.interestTotal = interestTotal;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    /**
     * Like periods, it is declared below its accessors and is 0 until set.
     */
    private int payment;

    public java.lang.String getProName() {
        return proName;
    }

    public void setProName(java.lang.String proName) {
        this.proName = proName;
    }

    public double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(double realyRate) {
        this.realyRate = realyRate;
    }

    /**
     * A boxed Integer with 0 as its starting value, which the initializer sets when an instance is
     * built with new. setPkgType(null) is still allowed, and unboxing a null, as in int t =
     * getPkgType(), throws NullPointerException.
     */
    private Integer pkgType = 0; /*理财产品类型 int(1)*/

    private Integer lockUpPeriod = 0; /*锁定期*/

    /**
     * Starts as an empty String rather than null; setAssignmentPeriod(null) still stores null.
     */
    private String assignmentPeriod = ""; /*允许转让期限*/

    /**
     * A primitive, so it starts at 0.0 and can never be null, unlike its boxed neighbours.
     */
    private double transactionFeeRate; /*交易费率*/

    /**
     * The same boxing rules as pkgType apply: it is 0 at construction and becomes null only if a
     * caller sets it so.
     */
    private Integer transferFlag = 0; /*是否允许转让*/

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

    public String getAssignmentPeriod() {
        return assignmentPeriod;
    }

    public void setAssignmentPeriod(String assignmentPeriod) {
        this.assignmentPeriod = assignmentPeriod;
    }

    public double getTransactionFeeRate() {
        return transactionFeeRate;
    }

    public void setTransactionFeeRate(double transactionFeeRate) {
        this.transactionFeeRate = transactionFeeRate;
    }

    /**
     * Returns the boxed value, which may be null after setTransferFlag(null); compare it with
     * equals, or check for null before unboxing.
     */
    public Integer getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(Integer transferFlag) {
        this.transferFlag = transferFlag;
    }

    public java.lang.String getCalcDate() {
        return calcDate;
    }

    public void setCalcDate(java.lang.String calcDate) {
        this.calcDate = calcDate;
    }

    public java.lang.String getCalcType() {
        return calcType;
    }

    public void setCalcType(java.lang.String calcType) {
        this.calcType = calcType;
    }

    public java.lang.String getProtectMode() {
        return protectMode;
    }

    public void setProtectMode(java.lang.String protectMode) {
        this.protectMode = protectMode;
    }

    public double getMaxInvestAmt() {
        return maxInvestAmt;
    }

    public void setMaxInvestAmt(double maxInvestAmt) {
        this.maxInvestAmt = maxInvestAmt;
    }

    public java.lang.String getFoundingTime() {
        return foundingTime;
    }

    public void setFoundingTime(java.lang.String foundingTime) {
        this.foundingTime = foundingTime;
    }
}
