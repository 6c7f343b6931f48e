/*
 * Carries fee settings as a plain bean: two double values, which read as 0.0 when never set, and a
 * percent kept as text.
 */
package com.garlelor.falcon.account.transferrecord.mode;

public class FeeInfo {
	private double discountDown;
	private double discountStep;
	private String percent;

	public double getDiscountDown() {
		return discountDown;
	}

	public void setDiscountDown(double discountDown) {
		this.discountDown = discountDown;
	}

	public double getDiscountStep() {
		return discountStep;
	}

	public void setDiscountStep(double discountStep) {
		this.discountStep = discountStep;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
