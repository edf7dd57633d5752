/*
 * Plain bean for one movement of cash. Nothing here ties the sign of cash to type, so the two must
 * be read together.
 */
package com.zenneria.model;

/**
 * A cash payment in or out of the drawer (one special_payment row).
 */
public class CashMovement {

	/** type */
	private String type;
	/** cash: the amount */
	private double cash;
	/** reason */
	private String reason;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
