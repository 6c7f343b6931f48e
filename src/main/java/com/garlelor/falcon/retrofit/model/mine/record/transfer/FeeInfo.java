/*
 * Plain holder for discountDown and discountStep as doubles and percent as a String, with getters
 * and setters only. Nothing is computed or validated.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

public class FeeInfo {
    private double  discountDown ;
    private double  discountStep ;
    private String percent ;

    public double getDiscountDown() {
        return discountDown;
    }

    public void setDiscountDown(double discountDown) {
        this.discountDown = discountDown;
    }

    public double getDiscountStep() {
        return discountStep;
    }

    public void setDiscountStep(double discountStep) {
        this.discountStep = discountStep;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
