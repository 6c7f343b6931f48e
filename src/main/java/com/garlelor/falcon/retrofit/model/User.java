/*
 * Serializable profile of a customer, holding bank card, identity document, contact, login and
 * verification data. Verification and state flags are ints and the rest are Strings, and every
 * accessor returns or stores its field with no checks. Because the class is Serializable, every
 * field travels with a serialized User, the password included. toString masks the bank account,
 * the document number and the password before printing.
 */
package com.garlelor.falcon.retrofit.model;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * A fixed ID keeps serialized User objects readable after the class is edited; changing it
     * makes ObjectInputStream reject data written under the old value with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7393280958693069294L;

    private String bankAccount;//银行卡号
    /**
     * The int flags start at 0 on a new User and their setters accept any int, so nothing here
     * limits them to 0 or 1.
     */
    private int bankVerify;//银行卡是否验证
    private String bindCardMobile;//绑卡手机号
    private String createTime;//注册时间
    private String custEmail;//用户邮箱
    /**
     * The only String field given a starting value, so getCustIc returns a non-null String on a
     * fresh User; setCustIc can still store null.
     */
    private String custIc = "";//证件号码
    private String custInfoId;//证件类型
    private String custName;//用户真实姓名
    private int emailVerify;//邮箱是否验证
    private String fyAccount;//e账户编号
    private int fyVerify;//e账户是否验证
    private String id;//用户id
    private String lastLoginTime;//最近登录时间
    private int loginNum;//登录次数
    private String mobile;//手机号码
    private int mobileVerify;//手机是否验证
    private int onlineLogin;//是否在线登录
    /**
     * Kept as plain text in the object and written out whenever the User is serialized; toString
     * prints *** in its place.
     */
    private String password;//用户密码
    private int realnameVerify;//真实姓名是否验证
    private String reservedDomain;//预留域名
    private String username;//用户名
    private String withdrawPwStatus;//取款密码状态
    private int transferSignVerify;//签认是否验证
    private int automaticSignVerify;//自动标志位
    private int bindCardState;
    /**
     * On a new User this flag and the two below start at 0, which their comments define as not
     * done or none, until a setter runs.
     */
    private int evaluationFlag;  // 是否已评估标志 0-未做，1-已做
    private int paymentAuthVerify; //  是否已授权，0-未做，1-已做
    private int customerHaveUnclearedFlag; //是否有债权非零标志  0-无 1-有


    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public int getBankVerify() {
        return bankVerify;
    }

    public void setBankVerify(int bankVerify) {
        this.bankVerify = bankVerify;
    }

    public String getBindCardMobile() {
        return bindCardMobile;
    }

    public void setBindCardMobile(String bindCardMobile) {
        this.bindCardMobile = bindCardMobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustIc() {
        return custIc;
    }

    public void setCustIc(String custIc) {
        this.custIc = custIc;
    }

    public String getCustInfoId() {
        return custInfoId;
    }

    public void setCustInfoId(String custInfoId) {
        this.custInfoId = custInfoId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public int getEmailVerify() {
        return emailVerify;
    }

    public void setEmailVerify(int emailVerify) {
        this.emailVerify = emailVerify;
    }

    public String getFyAccount() {
        return fyAccount;
    }

    public void setFyAccount(String fyAccount) {
        this.fyAccount = fyAccount;
    }

    public int getFyVerify() {
        return fyVerify;
    }

    public void setFyVerify(int fyVerify) {
        this.fyVerify = fyVerify;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobileVerify() {
        return mobileVerify;
    }

    public void setMobileVerify(int mobileVerify) {
        this.mobileVerify = mobileVerify;
    }

    public int getOnlineLogin() {
        return onlineLogin;
    }

    public void setOnlineLogin(int onlineLogin) {
        this.onlineLogin = onlineLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRealnameVerify() {
        return realnameVerify;
    }

    public void setRealnameVerify(int realnameVerify) {
        this.realnameVerify = realnameVerify;
    }

    public String getReservedDomain() {
        return reservedDomain;
    }

    public void setReservedDomain(String reservedDomain) {
        this.reservedDomain = reservedDomain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWithdrawPwStatus() {
        return withdrawPwStatus;
    }

    public void setWithdrawPwStatus(String withdrawPwStatus) {
        this.withdrawPwStatus = withdrawPwStatus;
    }

    public int getTransferSignVerify() {
        return transferSignVerify;
    }

    public void setTransferSignVerify(int transferSignVerify) {
        this.transferSignVerify = transferSignVerify;
    }

    public int getAutomaticSignVerify() {
        return automaticSignVerify;
    }

    public void setAutomaticSignVerify(int automaticSignVerify) {
        this.automaticSignVerify = automaticSignVerify;
    }

    public int getBindCardState() {
        return bindCardState;
    }

    public void setBindCardState(int bindCardState) {
        this.bindCardState = bindCardState;
    }

    public int getEvaluationFlag() {

        return evaluationFlag;
    }

    public void setEvaluationFlag(int evaluationFlag) {
        this.evaluationFlag = evaluationFlag;
    }

    public int getPaymentAuthVerify() {

        return paymentAuthVerify;
    }

    public void setPaymentAuthVerify(int paymentAuthVerify) {
        this.paymentAuthVerify = paymentAuthVerify;
    }

    public int getCustomerHaveUnclearedFlag() {
        return customerHaveUnclearedFlag;
    }

    public void setCustomerHaveUnclearedFlag(int customerHaveUnclearedFlag) {
        this.customerHaveUnclearedFlag = customerHaveUnclearedFlag;
    }

    /**
     * Builds a one-line summary that starts with username and then follows declaration order;
     * bankAccount, custIc and password always print as *** whatever they hold.
     * automaticSignVerify, bindCardState, evaluationFlag, paymentAuthVerify and
     * customerHaveUnclearedFlag are not printed, so a new field appears here only when added by
     * hand.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, e.g. a User with no mobile
        // prints mobile='null', while the masked fields print *** even when null.
        return "User{" +
                "username='" + username + '\'' +
                ", bankAccount='***'" +
                ", bankVerify=" + bankVerify +
                ", bindCardMobile='" + bindCardMobile + '\'' +
                ", createTime='" + createTime + '\'' +
                ", custEmail='" + custEmail + '\'' +
                ", custIc='***'" +
                ", custInfoId='" + custInfoId + '\'' +
                ", custName='" + custName + '\'' +
                ", emailVerify=" + emailVerify +
                ", fyAccount='" + fyAccount + '\'' +
                ", fyVerify=" + fyVerify +
                ", id='" + id + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginNum=" + loginNum +
                ", mobile='" + mobile + '\'' +
                ", mobileVerify=" + mobileVerify +
                ", onlineLogin=" + onlineLogin +
                ", password='***'" +
                ", realnameVerify=" + realnameVerify +
                ", reservedDomain='" + reservedDomain + '\'' +
                ", withdrawPwStatus='" + withdrawPwStatus + '\'' +
                ", transferSignVerify='" + transferSignVerify + '\'' +
                '}';
    }
}
