/*
 * Checked exception that holds only a message; every port failure in the package is reported
 * through it.
 */
package com.star.usb;

/**
 * Thrown when a printer port cannot be found, opened, written or read.
 */
public class PrinterException extends Exception {
	private static final long serialVersionUID = 1L;

	public PrinterException(final String message) {
		super(message);
	}
}
