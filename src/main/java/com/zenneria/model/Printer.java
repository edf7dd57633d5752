/*
 * Plain bean for one printer.
 */
package com.zenneria.model;

/**
 * One receipt or kitchen printer (one printer row, or "printer" JSON object).
 */
public class Printer {

	/** printer_id (JSON id) */
	private int printerId;
	/** printer_name */
	private String printerName;
	/** printer_type: "Raster" or "Line" */
	private String printerType;
	/** printer_ip: the port name, such as "TCP:..." or "BT:..." */
	private String printerIp;
	/** printer_mac */
	private String printerMac;

	public int getPrinterId() {
		return printerId;
	}

	public void setPrinterId(int printerId) {
		this.printerId = printerId;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	/**
	 * ReceiptPrinter uses Raster mode only for the exact, case-sensitive text "Raster"; any other
	 * value, null included, selects Line mode.
	 */
	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	/**
	 * Holds a whole port name with its prefix, not only an address, in the form ReceiptPrinter
	 * reads to choose TCP, Bluetooth or USB.
	 */
	public String getPrinterIp() {
		return printerIp;
	}

	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}

	public String getPrinterMac() {
		return printerMac;
	}

	public void setPrinterMac(String printerMac) {
		this.printerMac = printerMac;
	}
}
