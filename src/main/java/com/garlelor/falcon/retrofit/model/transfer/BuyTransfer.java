/*
 * Response adding a single String, transferApplyHtml, to BaseResponse; it is stored and returned
 * unchanged and is null until set.
 */
package com.garlelor.falcon.retrofit.model.transfer;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class BuyTransfer extends BaseResponse {
	private String transferApplyHtml;

	public String getTransferApplyHtml() {
		return transferApplyHtml;
	}

	public void setTransferApplyHtml(String transferApplyHtml) {
		this.transferApplyHtml = transferApplyHtml;
	}
}
