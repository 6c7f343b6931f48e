/*
 * Holds one transfer record as a serializable bean whose fields are set and read one at a time
 * through plain getters and setters, with no checks or conversion. Every value is kept as a String
 * except fee, which is a float, so any arithmetic on amounts, rates or periods needs the caller to
 * parse the text first. The toString method prints all seventeen fields for logging.
 */
package com.garlelor.falcon.account.transferrecord.mode;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes it, and instances serialized before the change can
 * then fail to deserialize.
 */
public class BeanTransferRecord implements Serializable {
	private String id;
	private String createTime;
	private String prdName;
	private String prdNumber;
	/**
	 * periods, tperiod, remainPeriod and period are four separate text fields with no link
	 * enforced between them, so setting one never updates another.
	 */
	private String periods;
	private String tperiod;
	private String remainPeriod;
	private String period;
	private String rate;
	private String remainAmt;
	private String actualAmt;
	private String totalAmt;
	/**
	 * fee is the only primitive field, so an unset record reports 0.0 rather than null, and a zero
	 * fee cannot be told apart from a missing one.
	 */
	private float fee;
	private String saleId;
	private String efOrderId;
	private String discountRate;
	private String keepDay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrdName() {
		return prdName;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPrdNumber() {
		return prdNumber;
	}

	public void setPrdNumber(String prdNumber) {
		this.prdNumber = prdNumber;
	}

	public String getTperiod() {
		return tperiod;
	}

	public void setTperiod(String tperiod) {
		this.tperiod = tperiod;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getRemainAmt() {
		return remainAmt;
	}

	public void setRemainAmt(String remainAmt) {
		this.remainAmt = remainAmt;
	}

	public String getActualAmt() {
		return actualAmt;
	}

	public void setActualAmt(String actualAmt) {
		this.actualAmt = actualAmt;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getEfOrderId() {
		return efOrderId;
	}

	public void setEfOrderId(String efOrderId) {
		this.efOrderId = efOrderId;
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public String getKeepDay() {
		return keepDay;
	}

	public void setKeepDay(String keepDay) {
		this.keepDay = keepDay;
	}

	public String getRemainPeriod() {
		return remainPeriod;
	}

	public void setRemainPeriod(String remainPeriod) {
		this.remainPeriod = remainPeriod;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and fee is not; a null String prints as
		// 'null', exactly like the text "null", so the output cannot show which of the two was
		// set.
		return "BeanTransferRecord{" +
				"id='" + id + '\'' +
				", createTime='" + createTime + '\'' +
				", prdName='" + prdName + '\'' +
				", prdNumber='" + prdNumber + '\'' +
				", periods='" + periods + '\'' +
				", tperiod='" + tperiod + '\'' +
				", remainPeriod='" + remainPeriod + '\'' +
				", period='" + period + '\'' +
				", rate='" + rate + '\'' +
				", remainAmt='" + remainAmt + '\'' +
				", actualAmt='" + actualAmt + '\'' +
				", totalAmt='" + totalAmt + '\'' +
				", fee=" + fee +
				", saleId='" + saleId + '\'' +
				", efOrderId='" + efOrderId + '\'' +
				", discountRate='" + discountRate + '\'' +
				", keepDay='" + keepDay + '\'' +
				'}';
	}
}
