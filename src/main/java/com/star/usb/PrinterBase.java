/*
 * Abstract printer port that callers open with getPort, write to or query, and close with
 * releasePort. getPort checks the name and always returns a UsbConnection. releasePort is the only
 * way code outside the package reaches the protected disconnect.
 */
package com.star.usb;

import android.content.Context;

/**
 * A printer port. The port classes are package-private, so code outside this package opens one
 * with getPort and closes it with releasePort.
 */
public abstract class PrinterBase {
	protected abstract void disconnect();

	public abstract void write(byte[] buffer, int offset, int size) throws PrinterException;

	public abstract PrinterStatus getStatus() throws PrinterException;

	/**
	 * Opens the USB printer that portName names ("USB:", "USB:<n>", "USB:<serial>", "USBVEN:…",
	 * "USBPRN:…"); portSettings are UsbConnection's options and must not be null. The port is
	 * connected on return. Any other name throws.
	 */
	public static PrinterBase getPort(final String portName, final String portSettings, final Context context) throws PrinterException {
		// The name is checked before any connection is built, so an unsupported name fails without
		// touching USB.
		if (!UsbConnection.isUsbAddress(portName)) {
			throw new PrinterException("Unsupported port name: " + portName);
		}
		return new UsbConnection(portName, portSettings, context);
	}

	public static void releasePort(final PrinterBase port) {
		// A null port is ignored, so a caller can release a variable that never got a port.
		if (port != null) {
			port.disconnect();
		}
	}
}
