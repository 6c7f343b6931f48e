/*
 * Groups one response: a response code, the trade detail as a RecordInfo, a list of
 * RecordIncomePlan entries, and two Borrower objects, one for the customer and one for the sales
 * person. The setters store the given references themselves, so a caller that later changes the
 * list or one of the objects changes this response too.
 */
package com.garlelor.falcon.account.transferrecord.mode;

import com.garlelor.falcon.assign.model.Borrower;

import java.util.List;

public class RecordResponse {
	// 返回code
	private String responseCode;
	// 返回Info详情
	private RecordInfo recordInfo;
	// 回款计划详情
	private List<RecordIncomePlan> repayment;

	/**
	 * Both detail fields share the Borrower type, so nothing in the types stops them from being
	 * swapped; only the field names tell them apart.
	 */
	private Borrower custInfoDetail;

	private Borrower saleCustInfoDetail;

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	public void setRecordInfo(RecordInfo recordInfo) {
		this.recordInfo = recordInfo;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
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
