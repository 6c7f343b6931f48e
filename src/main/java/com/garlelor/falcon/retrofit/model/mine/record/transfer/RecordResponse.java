/*
 * Bundles a record reply. It holds one RecordInfo, a list of RecordIncomePlan rows and two
 * Borrower objects, one from custInfoDetail and one from saleCustInfoDetail. Each is null until
 * its setter runs.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

import com.garlelor.falcon.assign.model.Borrower;
import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class RecordResponse extends BaseResponse {

    private RecordInfo recordInfo;

    /**
     * Null, not empty, when never set. The setter keeps the caller's list reference without
     * copying it.
     */
    private List<RecordIncomePlan> repayment;
    /**
     * custInfoDetail and saleCustInfoDetail share the Borrower type, so only the field name tells
     * them apart.
     */
    private Borrower custInfoDetail;
    private Borrower saleCustInfoDetail;

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public List<RecordIncomePlan> getRepayment() {
        return repayment;
    }

    public void setRepayment(List<RecordIncomePlan> repayment) {
        this.repayment = repayment;
    }

    public Borrower getCustInfoDetail() {
        return custInfoDetail;
    }

    public void setCustInfoDetail(Borrower custInfoDetail) {
        this.custInfoDetail = custInfoDetail;
    }

    public Borrower getSaleCustInfoDetail() {
        return saleCustInfoDetail;
    }

    public void setSaleCustInfoDetail(Borrower saleCustInfoDetail) {
        this.saleCustInfoDetail = saleCustInfoDetail;
    }

}
