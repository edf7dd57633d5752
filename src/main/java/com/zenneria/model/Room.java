/*
 * Plain bean for one room. TableInfo.tableRoom refers to a room by name, not by roomId, so the two
 * must stay equal as text.
 */
package com.zenneria.model;

/**
 * One room of the floor plan (one room row, or "room" JSON object).
 */
public class Room {

	/** room_id (JSON id) */
	private int roomId;
	/** room_name (JSON room) */
	private String roomName;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
