/*
 * Plain bean for the signed-in account. All four columns are ints, so a column the answer leaves
 * out reads as 0 rather than null, and nothing here checks the values.
 */
package com.zenneria.model;

/**
 * The signed-in account (one admin row), as the sign-in answer gives it.
 */
public class Admin {

	/** user_id */
	private int userId;
	/** dev */
	private int dev;
	/** ord */
	private int ord;
	/** email; a number, which is also the shop id */
	private int email;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDev() {
		return dev;
	}

	public void setDev(int dev) {
		this.dev = dev;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}
}
