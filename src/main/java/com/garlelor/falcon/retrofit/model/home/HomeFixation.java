/*
 * Plain holder of the fixed-plan card: an upper and a lower rate as doubles and three ready-made
 * strings for lock-up period, assignment period and notice, each exposed only by a getter.
 */
package com.garlelor.falcon.retrofit.model.home;

/**
 * The fixed-plan card (fixedInvestInfo) in Home.
 */
public class HomeFixation {
    private double rateUp;
    private double rateDown;
    private String lockUpPeriodStr;
    private String assignmentPeriodStr;
    private String notifyStr;

    public double getRateUp() {
        return rateUp;
    }

    public double getRateDown() {
        return rateDown;
    }

    public String getLockUpPeriodStr() {
        return lockUpPeriodStr;
    }

    public String getAssignmentPeriodStr() {
        return assignmentPeriodStr;
    }

    public String getNotifyStr() {
        return notifyStr;
    }
}
