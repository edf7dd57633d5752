/*
 * Plain bean for one staff member.
 */
package com.zenneria.model;

/**
 * One staff member (one staff row, or "user" JSON object).
 */
public class Staff {

	/** id */
	private int id;
	/** userid */
	private int userId;
	/** username (JSON user) */
	private String username;
	/** password (JSON pin) */
	private String password;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The PIN is held as a String, so leading zeros survive and "0042" stays four digits. It is
	 * returned as stored, with no hashing here.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
