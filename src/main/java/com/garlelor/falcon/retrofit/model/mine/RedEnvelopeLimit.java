/*
 * Holds the red envelope limit result as six String fields with getters and setters, plus a
 * toString for logging. Unlike most response types here, it does not extend BaseResponse and
 * declares its own info and responseCode.
 */
package com.garlelor.falcon.retrofit.model.mine;

/**
 * 查看我的红包上限
 */
public class RedEnvelopeLimit {

    private String info;
    private String responseCode;
    private String conditions;
    /**
     * The bound and result amounts are Strings, so checking a value against minBonusAmount needs
     * numeric parsing first. A plain string comparison would order "9" after "10".
     */
    private String minBonusAmount;
    private String maxBonusAmount;
    private String resultAmount;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getMinBonusAmount() {
        return minBonusAmount;
    }

    public void setMinBonusAmount(String minBonusAmount) {
        this.minBonusAmount = minBonusAmount;
    }

    public String getMaxBonusAmount() {
        return maxBonusAmount;
    }

    public void setMaxBonusAmount(String maxBonusAmount) {
        this.maxBonusAmount = maxBonusAmount;
    }

    public String getResultAmount() {
        return resultAmount;
    }

    public void setResultAmount(String resultAmount) {
        this.resultAmount = resultAmount;
    }

    @Override
    public String toString() {
        // Prints responseCode first and info near the end rather than in field order. A null field
        // prints as 'null' inside the quotes.
        return "RedEnvelopeLimit{" +
                "responseCode='" + responseCode + '\'' +
                ", conditions='" + conditions + '\'' +
                ", minBonusAmount='" + minBonusAmount + '\'' +
                ", maxBonusAmount='" + maxBonusAmount + '\'' +
                ", info='" + info + '\'' +
                ", resultAmount='" + resultAmount + '\'' +
                '}';
    }
}
