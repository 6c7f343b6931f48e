/*
 * Holds one product row shared by the investment and fixed-plan lists, so it carries fields for
 * both kinds of product. A field that a given answer leaves out keeps its Java default: null for
 * strings and for assignmentPeriod, and 0 for the primitive numbers. Getters only, with no
 * setters.
 */
package com.garlelor.falcon.invest.model;

/**
 * One product on the investment and fixed-plan lists.
 */
public class Investment {
    private String id;
    private String crmOrderId;
    private String saleId;
    private String orderNumber;
    private String prdName;
    private String prdNumber;
    /**
     * productType, pkgType and tradeStatus are int codes whose meaning this class does not define;
     * each reads 0 when never set.
     */
    private int productType;
    private int pkgType;
    /**
     * rate, realyRate and activitiesRate are separate fields, and nothing here adds them or
     * derives one from another.
     */
    private double rate;
    private double realyRate;
    private double activitiesRate;
    private int periods;
    /**
     * Dates and times are strings in the form the server sends. They are never parsed here, so any
     * ordering or arithmetic on them needs parsing first.
     */
    private String startDay;
    private String endDay;
    /**
     * A boxed Double, unlike the other numbers, so it is null when never set. Unboxing it into a
     * double then throws NullPointerException, so check it first.
     */
    private Double assignmentPeriod;
    private double remainingAmount;
    /**
     * A primitive double, read as 0.0 when never set. The unit or range of the value is not fixed
     * by this class.
     */
    private double progress;
    private int tradeStatus;
    private int fullScaleCount;
    private String nextPayTime;
    private String expireTime;
    private String repaymentDate;
    private String finishTime;
    private String foundingTime;

    public String getId() {
        return id;
    }

    public String getCrmOrderId() {
        return crmOrderId;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPrdName() {
        return prdName;
    }

    public String getPrdNumber() {
        return prdNumber;
    }

    public int getProductType() {
        return productType;
    }

    public int getPkgType() {
        return pkgType;
    }

    public double getRate() {
        return rate;
    }

    public double getRealyRate() {
        return realyRate;
    }

    public double getActivitiesRate() {
        return activitiesRate;
    }

    public int getPeriods() {
        return periods;
    }

    public String getStartDay() {
        return startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public Double getAssignmentPeriod() {
        return assignmentPeriod;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public double getProgress() {
        return progress;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public int getFullScaleCount() {
        return fullScaleCount;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getFoundingTime() {
        return foundingTime;
    }
}
