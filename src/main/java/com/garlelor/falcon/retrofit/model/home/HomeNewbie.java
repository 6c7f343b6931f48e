package com.garlelor.falcon.retrofit.model.home;

/**
 * One entry of the newHands list in Home.
 */
public class HomeNewbie {
    private float rate;
    private int periods;
    private float amount;

    public float getRate() {
        return rate;
    }

    public int getPeriods() {
        return periods;
    }

    public float getAmount() {
        return amount;
    }
}
