/*
 * Holds the details of one investment product as plain data: amounts, rates, counts, status codes,
 * identifiers and dates kept as strings. Each field has a getter and setter that pass values
 * through unchanged, with no checks and no derived values. Nothing here ties related fields
 * together, so keeping them consistent (invested versus remaining versus total amount, or
 * progress) is up to whoever fills the object. toString prints most of the fields for logging.
 */
package com.garlelor.falcon.invest.model;

import java.io.Serializable;

/**
 * Because the class is Serializable, every non-transient field is part of its serialized form, so
 * adding, removing or retyping a field changes what earlier serialized instances can be read back
 * as.
 */
public class InvestmentDetailProduct implements Serializable {
    /**
     * Amount fields mix types: contractMoney and rate are double, totalAmount, interestTotal and
     * progress are float, and hasInvestAmt, remainingAmount and stepAmount are int. Arithmetic
     * across them follows Java widening (an int plus a float gives a float), and the int amounts
     * cannot hold fractions.
     */
    private double contractMoney;
    private String crmOrderId;
    private String custId;
    private String custInfoId;
    private String desc;// 描述内容
    private int duetimeType;//期限类型
    /**
     * This field, like finishTime, limitTime, matureTime, nextPayTime, startDay and endDay, is a
     * plain String that is never parsed or checked, so producers and readers must agree on its
     * format.
     */
    private String expireTime;
    private int fullScaleCount;// 满标人数
    private String finishTime;// 完成投资
    /**
     * Stored as given; nothing in the class keeps it consistent with remainingAmount or
     * totalAmount.
     */
    private int hasInvestAmt;// 已投金额
    private String id;
    private float interestTotal;// 预期收益总额
    private int investCount;//投资笔数
    private String limitTime;// 定期
    private String matureTime;// 到期时间
    private String nextPayTime;// 下期付息时间
    private String orderPrdNumber;
    /**
     * An int code kept separately from the String repaymentMethod; the class keeps no link between
     * the two.
     */
    private int payment;// 付款方式
    private int periods;
    private String prdId;
    private String prdName;// 产品名称
    private String prdNumber;// 产品编号
    private String prdTypeId;
    private String prdTypeName;// 产品类型名称
    /**
     * The only boxed field, so it starts as null rather than 0 and can stay unset.
     */
    private Integer productType;//产品类型标识
    private float progress;// 投资进度
    private double rate;// 年化比例
    private double realyRate;//实际收益百分比
    private int remainderPeriod;// 剩余期限
    private int remainingAmount;// 剩余可投金额
    private float totalAmount;// 募集金额
    private int tradeStatus;// 标状态
    /**
     * A String, unlike the double rate and realyRate, so it must be parsed before it can be used
     * in any arithmetic.
     */
    private String stagingServicesRate;
    private String startDay;
    private String endDay;
    private String repaymentMethod;
    private int totalInvestDays;//持有天数
    private int stepAmount;//步进金额
    /**
     * @return 获取产品类型标识
     */
    public Integer getProductType() {
        return productType;
    }

    /**
     * @param productType 设置产品类型标识
     */
    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public int getDuetimeType() {
        return duetimeType;
    }

    public void setDuetimeType(int duetimeType) {
        this.duetimeType = duetimeType;
    }

    public String getStagingServicesRate() {
        return stagingServicesRate;
    }

    public void setStagingServicesRate(String stagingServicesRate) {
        this.stagingServicesRate = stagingServicesRate;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public int getFullScaleCount() {
        return fullScaleCount;
    }

    public void setFullScaleCount(int fullScaleCount) {
        this.fullScaleCount = fullScaleCount;
    }

    public double getContractMoney() {
        return contractMoney;
    }

    public void setContractMoney(double contractMoney) {
        this.contractMoney = contractMoney;
    }

    public String getCrmOrderId() {
        return crmOrderId;
    }

    public void setCrmOrderId(String crmOrderId) {
        this.crmOrderId = crmOrderId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustInfoId() {
        return custInfoId;
    }

    public void setCustInfoId(String custInfoId) {
        this.custInfoId = custInfoId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getHasInvestAmt() {
        return hasInvestAmt;
    }

    /**
     * No range check: negative values or values above totalAmount are stored as they are.
     */
    public void setHasInvestAmt(int hasInvestAmt) {
        this.hasInvestAmt = hasInvestAmt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatureTime() {
        return matureTime;
    }

    public void setMatureTime(String matureTime) {
        this.matureTime = matureTime;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public void setNextPayTime(String nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    public String getOrderPrdNumber() {
        return orderPrdNumber;
    }

    public void setOrderPrdNumber(String orderPrdNumber) {
        this.orderPrdNumber = orderPrdNumber;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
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

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPrdNumber() {
        return prdNumber;
    }

    public void setPrdNumber(String prdNumber) {
        this.prdNumber = prdNumber;
    }

    public String getPrdTypeId() {
        return prdTypeId;
    }

    public void setPrdTypeId(String prdTypeId) {
        this.prdTypeId = prdTypeId;
    }

    public String getPrdTypeName() {
        return prdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        this.prdTypeName = prdTypeName;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stored unchanged and never derived from the invested and total amounts, so its scale
     * (fraction or percent) is whatever the caller supplies.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getRemainderPeriod() {
        return remainderPeriod;
    }

    public void setRemainderPeriod(int remainderPeriod) {
        this.remainderPeriod = remainderPeriod;
    }

    public int getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(int remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    /**
     * Any int is accepted, because the class holds no list of valid status codes.
     */
    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public float getInterestTotal() {
        return interestTotal;
    }

    public void setInterestTotal(float interestTotal) {
        this.interestTotal = interestTotal;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public int getStepAmount() {
        return stepAmount;
    }

    public void setStepAmount(int stepAmount) {
        this.stepAmount = stepAmount;
    }

    public int getInvestCount() {
        return investCount;
    }

    public void setInvestCount(int investCount) {
        this.investCount = investCount;
    }

    public int getTotalInvestDays() {
        return totalInvestDays;
    }

    public void setTotalInvestDays(int totalInvestDays) {
        this.totalInvestDays = totalInvestDays;
    }

    public double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(double realyRate) {
        this.realyRate = realyRate;
    }

    /**
     * Leaves out productType, investCount, realyRate, startDay, endDay, repaymentMethod,
     * totalInvestDays and stepAmount, so they must be added here if they are needed in log output.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null'. duetimeType
        // is quoted as well even though it is an int, so a value of 3 prints as duetimeType='3'.
        return "InvestmentDetailProduct{" +
                "contractMoney=" + contractMoney +
                ", crmOrderId='" + crmOrderId + '\'' +
                ", custId='" + custId + '\'' +
                ", custInfoId='" + custInfoId + '\'' +
                ", desc='" + desc + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", fullScaleCount=" + fullScaleCount +
                ", finishTime='" + finishTime + '\'' +
                ", hasInvestAmt=" + hasInvestAmt +
                ", id='" + id + '\'' +
                ", interestTotal=" + interestTotal +
                ", matureTime='" + matureTime + '\'' +
                ", nextPayTime='" + nextPayTime + '\'' +
                ", orderPrdNumber='" + orderPrdNumber + '\'' +
                ", payment=" + payment +
                ", periods=" + periods +
                ", prdId='" + prdId + '\'' +
                ", prdName='" + prdName + '\'' +
                ", prdNumber='" + prdNumber + '\'' +
                ", prdTypeId='" + prdTypeId + '\'' +
                ", prdTypeName='" + prdTypeName + '\'' +
                ", progress=" + progress +
                ", rate=" + rate +
                ", remainderPeriod=" + remainderPeriod +
                ", remainingAmount=" + remainingAmount +
                ", totalAmount=" + totalAmount +
                ", tradeStatus=" + tradeStatus +
                ", limitTime='" + limitTime + '\'' +
                ", duetimeType='" + duetimeType + '\'' +
                ", stagingServicesRate='" + stagingServicesRate + '\'' +
                '}';
    }
}
