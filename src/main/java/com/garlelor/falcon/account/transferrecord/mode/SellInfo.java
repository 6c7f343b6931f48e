/*
 * Bundles a sale response: a response code, a text message, a FeeInfo and a TransferInfo, each set
 * and read independently.
 */
package com.garlelor.falcon.account.transferrecord.mode;

public class SellInfo {
	private FeeInfo feeInfo;
	/**
	 * The field is spelled Info with a capital letter, so setInfo can assign it without this.
	 * because its parameter info differs only in case.
	 */
	private String Info;
	private String responseCode;
	private TransferInfo transferInfo;

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public TransferInfo getTransferInfo() {
		return transferInfo;
	}

	public void setTransferInfo(TransferInfo transferInfo) {
		this.transferInfo = transferInfo;
	}

	public FeeInfo getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeInfo feeInfo) {
		this.feeInfo = feeInfo;
	}
}
