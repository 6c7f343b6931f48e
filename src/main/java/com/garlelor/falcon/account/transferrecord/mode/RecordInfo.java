/*
 * Holds the detail of one trade record as a mutable bean with no validation. It mixes String
 * identifiers, int counts and periods, float amounts and rate, and a single double for remainAmt.
 * Unset numeric fields read as 0, so a zero period or amount looks the same as a field that was
 * never filled. The toString method writes every field as name=value pairs for logging.
 */
package com.garlelor.falcon.account.transferrecord.mode;

public class RecordInfo {
	/**
	 * Amounts held as float keep about seven significant digits; for example 1234567.89f is stored
	 * as 1234567.875, so sums or comparisons of these fields can differ from the decimal input by
	 * small fractions.
	 */
	private float actualAmt;
	private float crmMoney;
	private String crmOrderNum;
	private int crmPeriod;
	private String custInfoId;
	private float discount;
	private String efOrderId;
	// 交易记录ID
	private String order_number;
	// 投资金额
	private float tradeAmt;
	// 优惠后金额
	private float tradeDisAmt;
	// 购买时间
	private String tradeTime;
	// 交易金额
	private float transferAmt;
	// 已购期次
	private int transferPeriod;
	// 已购份数
	private int transferCount;
	// 剩余期次
	private int remainCount;
	// 剩余本金
	private double remainAmt;
	// 分期期次
	private int period;
	// 倒计期次
	private int repayPeriod;
	// 产品名称
	private String prdName;
	// 产品编码
	private String prdNum;
	private float principal;
	// 付款方式
	private int payment;
	/**
	 * rate is a float number here, whereas BeanTransferRecord and TransferInfo keep their rate as
	 * a String, so moving it between them needs a conversion.
	 */
	private float rate;
	// 销售人员ID
	private String saleCustId;

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public double getRemainAmt() {
		return remainAmt;
	}

	public void setRemainAmt(double remainAmt) {
		this.remainAmt = remainAmt;
	}

	public float getActualAmt() {
		return actualAmt;
	}

	public void setActualAmt(float actualAmt) {
		this.actualAmt = actualAmt;
	}

	public float getCrmMoney() {
		return crmMoney;
	}

	public void setCrmMoney(float crmMoney) {
		this.crmMoney = crmMoney;
	}

	public String getCrmOrderNum() {
		return crmOrderNum;
	}

	public void setCrmOrderNum(String crmOrderNum) {
		this.crmOrderNum = crmOrderNum;
	}

	public int getCrmPeriod() {
		return crmPeriod;
	}

	public void setCrmPeriod(int crmPeriod) {
		this.crmPeriod = crmPeriod;
	}

	public String getCustInfoId() {
		return custInfoId;
	}

	public void setCustInfoId(String custInfoId) {
		this.custInfoId = custInfoId;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getEfOrderId() {
		return efOrderId;
	}

	public void setEfOrderId(String efOrderId) {
		this.efOrderId = efOrderId;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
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

	public float getPrincipal() {
		return principal;
	}

	public void setPrincipal(float principal) {
		this.principal = principal;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getSaleCustId() {
		return saleCustId;
	}

	public void setSaleCustId(String saleCustId) {
		this.saleCustId = saleCustId;
	}

	public float getTradeAmt() {
		return tradeAmt;
	}

	public void setTradeAmt(float tradeAmt) {
		this.tradeAmt = tradeAmt;
	}

	public float getTradeDisAmt() {
		return tradeDisAmt;
	}

	public void setTradeDisAmt(float tradeDisAmt) {
		this.tradeDisAmt = tradeDisAmt;
	}

	public float getTransferAmt() {
		return transferAmt;
	}

	public void setTransferAmt(float transferAmt) {
		this.transferAmt = transferAmt;
	}

	public int getTransferPeriod() {
		return transferPeriod;
	}

	public void setTransferPeriod(int transferPeriod) {
		this.transferPeriod = transferPeriod;
	}

	public int getTransferCount() {
		return transferCount;
	}

	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	public int getRepayPeriod() {
		return repayPeriod;
	}

	public void setRepayPeriod(int repayPeriod) {
		this.repayPeriod = repayPeriod;
	}

	@Override
	public String toString() {
		// Fields appear in a different order from their declarations, so a new field shows up in
		// log output only if it is also added here by hand.
		return "RecordInfo{" +
				"actualAmt=" + actualAmt +
				", crmMoney=" + crmMoney +
				", crmOrderNum='" + crmOrderNum + '\'' +
				", crmPeriod=" + crmPeriod +
				", custInfoId='" + custInfoId + '\'' +
				", discount=" + discount +
				", efOrderId='" + efOrderId + '\'' +
				", tradeTime='" + tradeTime + '\'' +
				", order_number='" + order_number + '\'' +
				", payment=" + payment +
				", period=" + period +
				", prdName='" + prdName + '\'' +
				", prdNum='" + prdNum + '\'' +
				", principal=" + principal +
				", remainCount=" + remainCount +
				", remainAmt=" + remainAmt +
				", rate=" + rate +
				", saleCustId='" + saleCustId + '\'' +
				", tradeAmt=" + tradeAmt +
				", tradeDisAmt=" + tradeDisAmt +
				", transferAmt=" + transferAmt +
				", transferPeriod=" + transferPeriod +
				", transferCount=" + transferCount +
				", repayPeriod=" + repayPeriod +
				'}';
	}
}
