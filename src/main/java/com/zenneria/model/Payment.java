/*
 * Plain bean for one way of paying. paymentType is the name shown, and a Bill's payway holds
 * either cash or such a name.
 */
package com.zenneria.model;

/**
 * One payment type (one payment row, or "payment" JSON object).
 */
public class Payment {

	/** id */
	private int id;
	/** user_id */
	private int userId;
	/** payment_type: the name shown */
	private String paymentType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
}
