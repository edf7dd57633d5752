/*
 * Plain bean for one takeaway order. It has no order id of its own; tableId is the number its Bill
 * carries in Bill.tableId, and the bill is found through that number.
 */
package com.zenneria.model;

/**
 * One takeaway order (one takeaway row).
 */
public class Takeaway {

	/** m_tableid: the number its bill uses as table id */
	private int tableId;
	/** number: people */
	private int number;
	/** address */
	private String address;
	/** name */
	private String name;
	/** phone */
	private String phone;
	/** result: 0 while open */
	private int result;

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 0 while open; no other value has a meaning in this class.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
