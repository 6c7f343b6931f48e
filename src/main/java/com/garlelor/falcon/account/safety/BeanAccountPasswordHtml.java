/*
 * Holds the reply to the withdraw-password page request: a response code, where only "1" is
 * accepted, and the HTML that is then loaded into the WebView.
 */
package com.garlelor.falcon.account.safety;

public class BeanAccountPasswordHtml {
	private String responseCode;
	private String setWithdrawPwHtml;
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String getSetWithdrawPwHtml() {
		return setWithdrawPwHtml;
	}

	public void setSetWithdrawPwHtml(String setWithdrawPwHtml) {
		this.setWithdrawPwHtml = setWithdrawPwHtml;
	}
}
