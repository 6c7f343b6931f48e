/*
 * Holds one snapshot of a user's account figures and app reward flags as a plain data object that
 * extends BaseResponse, with a private field, a getter and a setter for each value and no logic
 * linking them. Amounts are kept partly as double and partly as String, so a caller comparing or
 * summing them must parse the String ones first. toString joins the fields into one line of text;
 * no other method in the class reads the fields.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * A new instance has 0 in every int and double field and null in every String field until a setter
 * runs, so an unset balance looks the same as a real zero.
 */
public class AccountFund extends BaseResponse {

    /**
     * 可用余额
     */
    private double availableBalance;
    /**
     * 余额
     */
    private double balance;
    /**
     * 冻结余额
     */
    private String blockedBalance;
    /**
     * 已收利息总额
     */
    private double interestTotal;
    /**
     * 已收本金总额
     */
    private double receivedPrinciaplTotal;
    /**
     * 总资产
     */
    private String sumBalance;
    /**
     * 投资总金额
     */
    private String sumPrincipal;

    /**
     * 签到状态
     */
    private int signInStatus;

    /**
     * 签到天数
     */
    private int signInDays;


    /**
     * 开启app奖励领取状态
     */
    private int appOpenBonusStatus;


    /**
     * Kept as a double beside the received totals; the class never derives one total from another,
     * so each must be set on its own.
     */
    private double unReceivedInterestTotal;

    /**
     * Like the field above, this is set directly and never computed from receivedPrinciaplTotal or
     * any other field.
     */
    private double unReceivedPrinciaplTotal;

    /**
     * 是否有积分
     */
    private String haveScore;

    /**
     * 是否有消息
     */
    private String haveMeaasge;
    /**
     * 是否有奖励金
     */
    private String haveMoney;


    /**
     * 奖励总额
     */
    private double bonusTotalAmount;

    /**
     * 今日奖励状态
     */
    private int todayBonusStatus;

    /**
     * 签到活动状态
     */
    private int appSignInActivityStatus;

    /**
     * 消息奖励类型
     */
    private int noticesPrizeType;

    public double getBonusTotalAmount() {
        return bonusTotalAmount;
    }

    public void setBonusTotalAmount(double bonusTotalAmount) {
        this.bonusTotalAmount = bonusTotalAmount;
    }

    /**
     * Returns the stored int as is; the class defines no named values, so the meaning of 0, 1 and
     * so on rests with whoever sets it.
     */
    public int getTodayBonusStatus() {
        return todayBonusStatus;
    }

    public void setTodayBonusStatus(int todayBonusStatus) {
        this.todayBonusStatus = todayBonusStatus;
    }


    public int getAppOpenBonusStatus() {
        return appOpenBonusStatus;
    }

    public void setAppOpenBonusStatus(int appOpenBonusStatus) {
        this.appOpenBonusStatus = appOpenBonusStatus;
    }

    /**
     * The have* flags are Strings, not booleans, so a check must compare text and cope with null,
     * which is what an unset flag returns.
     */
    public String getHaveMeaasge() {
        return haveMeaasge;
    }

    public void setHaveMeaasge(String haveMeaasge) {
        this.haveMeaasge = haveMeaasge;
    }

    public String getHaveMoney() {
        return haveMoney;
    }

    public void setHaveMoney(String haveMoney) {
        this.haveMoney = haveMoney;
    }

    public String getHaveScore() {
        return haveScore;
    }

    public void setHaveScore(String haveScore) {
        this.haveScore = haveScore;
    }

    /**
     * sumBalance and sumPrincipal are Strings while balance and availableBalance are doubles;
     * mixing them needs Double.parseDouble, which throws NumberFormatException on non-numeric text
     * and NullPointerException on null.
     */
    public String getSumBalance() {
        return sumBalance;
    }

    public void setSumBalance(String sumBalance) {
        this.sumBalance = sumBalance;
    }

    public String getSumPrincipal() {
        return sumPrincipal;
    }

    public void setSumPrincipal(String sumPrincipal) {
        this.sumPrincipal = sumPrincipal;
    }

    public int getAppSignInActivityStatus() {
        return appSignInActivityStatus;
    }

    public void setAppSignInActivityStatus(int appSignInActivityStatus) {
        this.appSignInActivityStatus = appSignInActivityStatus;
    }

    public int getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(int signInStatus) {
        this.signInStatus = signInStatus;
    }

    /**
     * A plain int with no bounds check, so a negative count is stored exactly as given.
     */
    public int getSignInDays() {
        return signInDays;
    }

    public void setSignInDays(int signInDays) {
        this.signInDays = signInDays;
    }

    public int getNoticesPrizeType() {
        return noticesPrizeType;
    }

    public void setNoticesPrizeType(int noticesPrizeType) {
        this.noticesPrizeType = noticesPrizeType;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Unlike balance, this amount is a String, so null here means it was never set rather than
     * zero.
     */
    public String getBlockedBalance() {
        return blockedBalance;
    }

    public void setBlockedBalance(String blockedBalance) {
        this.blockedBalance = blockedBalance;
    }

    public double getInterestTotal() {
        return interestTotal;
    }

    public void setInterestTotal(double interestTotal) {
        this.interestTotal = interestTotal;
    }

    public double getReceivedPrinciaplTotal() {
        return receivedPrinciaplTotal;
    }

    public void setReceivedPrinciaplTotal(double receivedPrinciaplTotal) {
        this.receivedPrinciaplTotal = receivedPrinciaplTotal;
    }


    public double getUnReceivedInterestTotal() {
        return unReceivedInterestTotal;
    }

    public void setUnReceivedInterestTotal(double unReceivedInterestTotal) {
        this.unReceivedInterestTotal = unReceivedInterestTotal;
    }

    public double getUnReceivedPrinciaplTotal() {
        return unReceivedPrinciaplTotal;
    }

    public void setUnReceivedPrinciaplTotal(double unReceivedPrinciaplTotal) {
        this.unReceivedPrinciaplTotal = unReceivedPrinciaplTotal;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, numbers included, and prints doubles with Java's
        // default formatting: balance 100.5 gives balance='100.5', balance 12345678.0 gives
        // balance='1.2345678E7', and a null String gives 'null'. The output lists eighteen fields,
        // and noticesPrizeType is not among them; a newly added field appears only if it is added
        // here too.
        return "AccountFund{" +
                "availableBalance='" + availableBalance + '\'' +
                ", balance='" + balance + '\'' +
                ", blockedBalance='" + blockedBalance + '\'' +
                ", interestTotal='" + interestTotal + '\'' +
                ", receivedPrinciaplTotal='" + receivedPrinciaplTotal + '\'' +
                ", sumBalance='" + sumBalance + '\'' +
                ", sumPrincipal='" + sumPrincipal + '\'' +
                ", appSignInActivityStatus='" + appSignInActivityStatus + '\'' +
                ", signInStatus='" + signInStatus + '\'' +
                ", signInDays='" + signInDays + '\'' +
                ", appOpenBonusStatus='" + appOpenBonusStatus + '\'' +
                ", bonusTotalAmount='" + bonusTotalAmount + '\'' +
                ", todayBonusStatus='" + todayBonusStatus + '\'' +
                ", unReceivedInterestTotal='" + unReceivedInterestTotal + '\'' +
                ", unReceivedPrinciaplTotal='" + unReceivedPrinciaplTotal + '\'' +
                ", haveScore='" + haveScore + '\'' +
                ", haveMeaasge='" + haveMeaasge + '\'' +
                ", haveMoney='" + haveMoney + '\'' +
                '}';
    }
}
