/*
 * Describes one repayment instalment, with the amounts due, overdue charges, remaining principal
 * and due time held as plain fields with getters and setters and no computation between them.
 * Unlike the other models here, it neither extends BaseResponse nor implements Serializable.
 */
package com.garlelor.falcon.invest.model;

public class IncomePlan {

    /**
     * 逾期罚息
     */
    private float overdueInterest;
    /**
     * 逾期违约金
     */
    private float overdueViolateMoney;
    /**
     * 平台管理费
     */
    private float platformManageMoney;
    /**
     * 剩余未还本金
     */
    private float remainingAmount;
    /**
     * 应还时间
     */
    private int repaymentDuetime;
    /**
     * 应还日期
     */
    private String repaymentTime;
    /**
     * 应还利息
     */
    private double shouldAccral;
    /**
     * 应还本金
     */
    private double shouldCapiital;
    /**
     * 应还金额
     */
    private double shouldMoney;

    /**
     * The overdue, fee and remaining amounts are floats, which keep about seven significant
     * digits, so 16777217 stored here reads back as 16777216.0. The should* amounts are doubles.
     */
    public float getOverdueInterest() {
        return overdueInterest;
    }

    public void setOverdueInterest(float overdueInterest) {
        this.overdueInterest = overdueInterest;
    }

    public float getOverdueViolateMoney() {
        return overdueViolateMoney;
    }

    public void setOverdueViolateMoney(float overdueViolateMoney) {
        this.overdueViolateMoney = overdueViolateMoney;
    }

    public float getPlatformManageMoney() {
        return platformManageMoney;
    }

    public void setPlatformManageMoney(float platformManageMoney) {
        this.platformManageMoney = platformManageMoney;
    }

    public float getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(float remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    /**
     * repaymentDuetime is an int and repaymentTime is a String; they are set separately, and the
     * class does not keep them in step.
     */
    public int getRepaymentDuetime() {
        return repaymentDuetime;
    }

    public void setRepaymentDuetime(int repaymentDuetime) {
        this.repaymentDuetime = repaymentDuetime;
    }

    public String getRepaymentTime() {
        return repaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        this.repaymentTime = repaymentTime;
    }

    public double getShouldAccral() {
        return shouldAccral;
    }

    public void setShouldAccral(double shouldAccral) {
        this.shouldAccral = shouldAccral;
    }

    public double getShouldCapiital() {
        return shouldCapiital;
    }

    public void setShouldCapiital(double shouldCapiital) {
        this.shouldCapiital = shouldCapiital;
    }

    /**
     * Not derived from the other amounts: after setShouldCapiital(1000) and setShouldAccral(12.5),
     * this still returns 0.0 until setShouldMoney is called.
     */
    public double getShouldMoney() {
        return shouldMoney;
    }

    public void setShouldMoney(double shouldMoney) {
        this.shouldMoney = shouldMoney;
    }
}
