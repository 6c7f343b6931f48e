/*
 * Mutable holder for a red-envelope limit reply: a response code, info and conditions text, a
 * minimum and maximum bonus amount and a result amount, all kept as strings with plain getters and
 * setters.
 */
package com.garlelor.falcon.account.OpenRedEnvelope;

public class RedEnvelopeLimit {

    private String info;
    private String responseCode;
    private String conditions;
    /**
     * Bonus amounts are stored as text, not numbers, so any arithmetic on them needs parsing by
     * the caller.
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

    /**
     * Prints every field, but with info placed after maxBonusAmount rather than in declaration
     * order; null fields print as the text null.
     */
    @Override
    public String toString() {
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
