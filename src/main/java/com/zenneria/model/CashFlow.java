/*
 * Plain bean for the drawer levels, with one running amount per way of payment.
 */
package com.zenneria.model;

/**
 * The cash drawer levels (the single cash_level row, id 1).
 */
public class CashFlow {

	/** id */
	private int id = 1;
	/** cash_level */
	private double cashLevel;
	/** credit_card_level */
	private double creditCardLevel;
	/** tips_level */
	private double tipsLevel;

	/**
	 * Preset to 1, so a new instance already points at the single row; changing it would address a
	 * different row.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getCashLevel() {
		return cashLevel;
	}

	public void setCashLevel(double cashLevel) {
		this.cashLevel = cashLevel;
	}

	public double getCreditCardLevel() {
		return creditCardLevel;
	}

	public void setCreditCardLevel(double creditCardLevel) {
		this.creditCardLevel = creditCardLevel;
	}

	public double getTipsLevel() {
		return tipsLevel;
	}

	public void setTipsLevel(double tipsLevel) {
		this.tipsLevel = tipsLevel;
	}
}
