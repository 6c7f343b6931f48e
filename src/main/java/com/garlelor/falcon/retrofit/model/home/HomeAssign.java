/*
 * Plain holder of the transfer card's data: an upper and a lower rate as doubles and a period
 * description as text, exposed only through getters.
 */
package com.garlelor.falcon.retrofit.model.home;

/**
 * The transfer card (transferInfo) in Home.
 */
public class HomeAssign {
    private double rateUp;
    private double rateDown;
    private String periodDesc;

    public double getRateUp() {
        return rateUp;
    }

    public double getRateDown() {
        return rateDown;
    }

    public String getPeriodDesc() {
        return periodDesc;
    }
}
