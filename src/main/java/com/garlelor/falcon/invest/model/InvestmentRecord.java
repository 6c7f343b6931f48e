/*
 * Read-only holder of one purchase: the buyer as a username and a separate formatted name, the
 * principal paid, and the time kept as text.
 */
package com.garlelor.falcon.invest.model;

/**
 * One investor's purchase of an investment product.
 */
public class InvestmentRecord {
    private String username;
    private String fmtUserName;
    private double principal;
    private String createTime;

    public String getUsername() {
        return username;
    }

    public String getFmtUserName() {
        return fmtUserName;
    }

    public double getPrincipal() {
        return principal;
    }

    public String getCreateTime() {
        return createTime;
    }
}
