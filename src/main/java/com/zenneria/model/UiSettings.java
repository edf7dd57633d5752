/*
 * Plain bean for the screen settings. Every field is preset to the seed row's value, so a new
 * instance matches that row before anything is read.
 */
package com.zenneria.model;

/**
 * The screen settings (the single uiset row). The defaults are those of the seed row.
 */
public class UiSettings {

	/** pwd: the settings password */
	private String password = "1234";
	/** time: protection time */
	private int time = 60;
	/** clock: 0 when protection is on */
	private int clock = 0;
	/** tablesizepercent */
	private int tableSizePercent = 100;
	/** modelclock: 0 grid, otherwise floor plan */
	private int modelClock = 0;
	/** mainprintid: -1 when there is none */
	private int mainPrinterId = -1;
	/** uploadclock: 0 when automatic upload is on */
	private int uploadClock = 0;

	/**
	 * Stored and returned in plain text.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Inverted flag: 0 means protection is on, any other value means off.
	 */
	public int getClock() {
		return clock;
	}

	public void setClock(int clock) {
		this.clock = clock;
	}

	public int getTableSizePercent() {
		return tableSizePercent;
	}

	public void setTableSizePercent(int tableSizePercent) {
		this.tableSizePercent = tableSizePercent;
	}

	public int getModelClock() {
		return modelClock;
	}

	public void setModelClock(int modelClock) {
		this.modelClock = modelClock;
	}

	/**
	 * -1 matches no Printer's printerId, so check for it before looking up the printer.
	 */
	public int getMainPrinterId() {
		return mainPrinterId;
	}

	public void setMainPrinterId(int mainPrinterId) {
		this.mainPrinterId = mainPrinterId;
	}

	/**
	 * Inverted like clock: 0 turns automatic upload on.
	 */
	public int getUploadClock() {
		return uploadClock;
	}

	public void setUploadClock(int uploadClock) {
		this.uploadClock = uploadClock;
	}
}
