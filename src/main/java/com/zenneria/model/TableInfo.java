/*
 * Plain bean for one table: where it sits on the floor plan, whether it is in use and which bill
 * it carries.
 */
package com.zenneria.model;

/**
 * One table of the floor plan (one mytable row, or "table" JSON object).
 */
public class TableInfo {

	/** table_id (JSON id) */
	private int tableId;
	/** table_name */
	private String tableName;
	/** table_room: name of the room (JSON room) */
	private String tableRoom;
	/** table_person_size */
	private int personSize;
	/** table_status: 0 free, 1 picked, 2 occupied */
	private int status;
	/** order_id */
	private int orderId;
	/** table_activation_code */
	private String activationCode;
	/** table_group: tables joined for one bill share it */
	private int group;
	/** x: position on the floor plan */
	private double x;
	/** y */
	private double y;

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * A room name, not a roomId, so renaming a Room leaves tables pointing at the old name unless
	 * this is changed too.
	 */
	public String getTableRoom() {
		return tableRoom;
	}

	public void setTableRoom(String tableRoom) {
		this.tableRoom = tableRoom;
	}

	public int getPersonSize() {
		return personSize;
	}

	public void setPersonSize(int personSize) {
		this.personSize = personSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	/**
	 * Joined tables are found by comparing this value; the class holds no other link between them.
	 */
	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Called once every column, the position included, has been read. Nothing is derived from
	 * them.
	 */
	public void onLoaded() {
	}
}
