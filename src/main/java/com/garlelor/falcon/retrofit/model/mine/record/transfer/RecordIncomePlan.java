/*
 * Plain holder of one repayment-plan entry: the pay time as text, the princiapl and interest as
 * floats and payStatus as an int, each read through a getter.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

/**
 * One entry of the repayment list in RecordResponse.
 */
public class RecordIncomePlan {
    private String payTime;
    private float princiapl;
    private float interest;
    private int payStatus;

    public String getPayTime() {
        return payTime;
    }

    public float getPrinciapl() {
        return princiapl;
    }

    public float getInterest() {
        return interest;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
