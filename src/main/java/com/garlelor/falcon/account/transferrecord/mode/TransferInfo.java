/*
 * Holds transfer details as nine String fields covering product name and code, rate, counts, unit
 * price, amounts and two periods.
 */
package com.garlelor.falcon.account.transferrecord.mode;

/**
 * No toString is defined, so printing an instance shows only the class name and hash code.
 */
public class TransferInfo {
	/**
	 * Counts, prices and amounts are all stored as Strings and nothing here checks that they are
	 * numeric; callers that parse them must handle null, empty or non-numeric text themselves.
	 */
	private String buyCount;
	private String discountAmt;
	/**
	 * oldPeriod and transferPeriod are separate fields with no link enforced, so updating one
	 * leaves the other unchanged.
	 */
	private String oldPeriod;
	private String prdName;
	private String prdNum;
	private String rate;
	private String singlePrice;
	private String transferAmt;
	private String transferPeriod;

	public String getTransferPeriod() {
		return transferPeriod;
	}

	public void setTransferPeriod(String transferPeriod) {
		this.transferPeriod = transferPeriod;
	}

	public String getOldPeriod() {
		return oldPeriod;
	}

	public void setOldPeriod(String oldPeriod) {
		this.oldPeriod = oldPeriod;
	}

	public String getPrdName() {
		return prdName;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public String getPrdNum() {
		return prdNum;
	}

	public void setPrdNum(String prdNum) {
		this.prdNum = prdNum;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getTransferAmt() {
		return transferAmt;
	}

	public void setTransferAmt(String transferAmt) {
		this.transferAmt = transferAmt;
	}

	public String getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}
}
