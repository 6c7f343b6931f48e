/*
 * Holds one entry of AssignIncomePlanInfo's prdDetail list as a mutable bean with a default
 * constructor and a getter and setter for each field.
 */
package com.garlelor.falcon.assign.model;

public class AssignIncomePlan {
    /**
     * repaymentDuetime is an int while repaymentTime is a String; neither is parsed or checked
     * here.
     */
    private int repaymentDuetime;
    private String repaymentTime;
    /**
     * The three double amounts are stored as given, with no rounding or cross-checks between them.
     */
    private double shouldAccral;
    private double shouldCapiital;
    private double shouldMoney;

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

    public double getShouldMoney() {
        return shouldMoney;
    }

    public void setShouldMoney(double shouldMoney) {
        this.shouldMoney = shouldMoney;
    }
}
