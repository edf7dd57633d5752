/*
 * Plain bean for one check-in. The times are longs, so epoch seconds past the 32-bit limit still
 * fit, and dateOut - dateIn gives a shift length only once dateOut is no longer 0.
 */
package com.zenneria.model;

/**
 * One check-in of a staff member (one attence row). Times are epoch seconds.
 */
public class Attendance {

	/** uid: the id of the staff member */
	private int uid;
	/** date_in: check-in time */
	private long dateIn;
	/** date_out: check-out time, 0 while still checked in */
	private long dateOut;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getDateIn() {
		return dateIn;
	}

	public void setDateIn(long dateIn) {
		this.dateIn = dateIn;
	}

	public long getDateOut() {
		return dateOut;
	}

	public void setDateOut(long dateOut) {
		this.dateOut = dateOut;
	}
}
