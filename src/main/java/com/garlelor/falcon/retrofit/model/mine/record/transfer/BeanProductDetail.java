/*
 * Holds a product detail response as plain fields with getters and setters. Most of the amounts
 * are carried as Strings, so callers parse them before doing any arithmetic. Two lists hold the
 * contract entries and the per-period plan rows. One BuildRepayDetail object is nested in
 * louYingMap.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.mine.record.BuildRepayDetail;

import java.util.List;

/**
 * Extends BaseResponse for the shared response fields but does not implement Serializable itself,
 * unlike BeanTransferRecord.
 */
public class BeanProductDetail extends BaseResponse {
    /**
     * Null until set. The setter keeps the caller's list reference, so later changes to that list
     * show through here.
     */
    private List<ContractInfo> contractListMap;
    /**
     * This amount and the ones below are Strings, so something like Double.parseDouble is needed
     * for maths. That call throws on null or on non-numeric text.
     */
    private String couponAmount;
    /**
     * Each row is a ProductIncomePlan, whose numbers are float.
     */
    private List<ProductIncomePlan> listMap;
    /**
     * Single nested object, null until setLouYingMap is called.
     */
    private BuildRepayDetail louYingMap;
    private String number;
    private String prePaymentPenalty;
    private String principal;
    private String totalInterest;
    private String totalPrincipal;
    private String totalmanagementAmt;

    public List<ContractInfo> getContractListMap() {
        return contractListMap;
    }

    public void setContractListMap(List<ContractInfo> contractListMap) {
        this.contractListMap = contractListMap;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public List<ProductIncomePlan> getListMap() {
        return listMap;
    }

    public void setListMap(List<ProductIncomePlan> listMap) {
        this.listMap = listMap;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrePaymentPenalty() {
        return prePaymentPenalty;
    }

    public void setPrePaymentPenalty(String prePaymentPenalty) {
        this.prePaymentPenalty = prePaymentPenalty;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public String getTotalPrincipal() {
        return totalPrincipal;
    }

    public void setTotalPrincipal(String totalPrincipal) {
        this.totalPrincipal = totalPrincipal;
    }

    public String getTotalmanagementAmt() {
        return totalmanagementAmt;
    }

    public void setTotalmanagementAmt(String totalmanagementAmt) {
        this.totalmanagementAmt = totalmanagementAmt;
    }

    public BuildRepayDetail getLouYingMap() {
        return louYingMap;
    }

    public void setLouYingMap(BuildRepayDetail louYingMap) {
        this.louYingMap = louYingMap;
    }
}
