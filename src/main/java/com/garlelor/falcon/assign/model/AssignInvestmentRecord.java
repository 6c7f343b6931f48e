/*
 * Holds one record made of two customer names, a creation time kept as a String, and a double
 * transfer amount, each behind a getter and setter pair.
 */
package com.garlelor.falcon.assign.model;

public class AssignInvestmentRecord {
    private String buyCustName;
    /**
     * Not parsed here; it is returned exactly as it was set.
     */
    private String createTime;
    private String selCustName;
    /**
     * Stored unrounded, so any display formatting is done by the caller.
     */
    private double transferAmt;

    public String getBuyCustName() {
        return buyCustName;
    }

    public void setBuyCustName(String buyCustName) {
        this.buyCustName = buyCustName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSelCustName() {
        return selCustName;
    }

    public void setSelCustName(String selCustName) {
        this.selCustName = selCustName;
    }

    public double getTransferAmt() {
        return transferAmt;
    }

    public void setTransferAmt(double transferAmt) {
        this.transferAmt = transferAmt;
    }
}
