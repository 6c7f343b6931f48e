/*
 * Plain data holder with a getter and setter for each of its fields and no other logic.
 * EmailBindingFragment and MobileBindingFragment read responseCode, treating "1" as success, and
 * otherwise show info in a toast. The bank account and the two activity status strings are carried
 * as received.
 */
package com.garlelor.falcon.account.safety;

public class BeanResponse {
	private String responseCode;
	private String info;
	private String bankAccount;
	private String appOpenBankActivityStatus;
	private String destinedActivityStatus;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getAppOpenBankActivityStatus() {
		return appOpenBankActivityStatus;
	}

	public void setAppOpenBankActivityStatus(String appOpenBankActivityStatus) {
		this.appOpenBankActivityStatus = appOpenBankActivityStatus;
	}

	public String getDestinedActivityStatus() {
		return destinedActivityStatus;
	}

	public void setDestinedActivityStatus(String destinedActivityStatus) {
		this.destinedActivityStatus = destinedActivityStatus;
	}
}
