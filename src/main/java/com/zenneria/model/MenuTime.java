/*
 * Plain bean for one serving window, which categories point to through Category.linkedMenuTime.
 * The times are zero-padded "HH:mm" strings, so they sort as text in clock order: "09:30" comes
 * before "17:00". Nothing here parses or checks them.
 */
package com.zenneria.model;

/**
 * A time of day and range of days in which some categories are served (menu_time_en/_cn row,
 * or "menu_time" JSON object).
 */
public class MenuTime {

	/** id */
	private int id;
	/** name */
	private String name;
	/** from_time, "HH:mm" */
	private String fromTime;
	/** to_time, "HH:mm" */
	private String toTime;
	/** from_day: "everyday" or a day name */
	private String fromDay;
	/** to_day */
	private String toDay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getFromDay() {
		return fromDay;
	}

	public void setFromDay(String fromDay) {
		this.fromDay = fromDay;
	}

	public String getToDay() {
		return toDay;
	}

	public void setToDay(String toDay) {
		this.toDay = toDay;
	}
}
