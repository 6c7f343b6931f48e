/*
 * Response model that adds bonus fields to the inherited BaseResponse ones: a conditions text, an
 * int prize type, a numeric result amount, String maximum and minimum bounds, and a second prize
 * type held as a String. It has no logic, so each getter returns what its setter stored, and unset
 * fields read as null, 0 or 0.0.
 */
package com.garlelor.falcon.retrofit.model;

import android.support.annotation.NonNull;

public class BonusResponse extends BaseResponse {
    private String conditions;
    private int prizeType;
    private double resultAmount;
    /**
     * Both bounds are Strings while resultAmount is a double, so comparing them needs parsing
     * first, e.g. with Double.parseDouble.
     */
    private String maxBonusAmount;
    private String minBonusAmount;
    private String prizeTypePRD;

    public String getConditions() {
        return conditions;
    }

    public void setConditions(@NonNull String conditions) {
        this.conditions = conditions;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public double getResultAmount() {
        return resultAmount;
    }

    public void setResultAmount(double resultAmount) {
        this.resultAmount = resultAmount;
    }

    public String getMaxBonusAmount() {
        return maxBonusAmount;
    }

    public void setMaxBonusAmount(@NonNull String maxBonusAmount) {
        this.maxBonusAmount = maxBonusAmount;
    }

    public String getMinBonusAmount() {
        return minBonusAmount;
    }

    public void setMinBonusAmount(@NonNull String minBonusAmount) {
        this.minBonusAmount = minBonusAmount;
    }

    public String getPrizeTypePRD() {
        return prizeTypePRD;
    }

    public void setPrizeTypePRD(String prizeTypePRD) {
        this.prizeTypePRD = prizeTypePRD;
    }
}
