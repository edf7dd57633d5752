/*
 * Turns text from the app into Star printer commands and sends them down one port per call. Each
 * public method builds a page (or, for the drawer, a single command). printPage turns the page
 * into raster or line bytes, and send runs writeToPort on a new thread while the caller waits in
 * join. writeToPort picks TCP, Bluetooth or USB from the name's prefix, and each writer opens,
 * writes and closes its own connection, so no state is shared between calls.
 */
package com.zenneria.printsample;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.star.usb.PrinterBase;
import com.star.usb.PrinterException;
import com.zenneria.asia.zenneria.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Prints bills, kitchen tickets and the test page on Star printers, and opens the cash drawer
 * wired to them.
 *
 * The command type picks the Star command set. "Raster" draws the text into a bitmap 576 dots
 * wide, the 3-inch print area every caller passes, and sends it as raster lines (ESC * r A, one
 * "b nL nH data" per dot row, ESC * r B, which feeds and cuts as set by ESC * r E). Anything else is Line mode: ESC @, the text, LF,
 * ESC d 3. Line mode sends the text in GBK: the printer has no Unicode, the texts mix simplified
 * and traditional Chinese, GB2312 and Big5 each hold only one of those, and GBK holds both and
 * leaves ASCII as it is.
 *
 * The port name says where the printer is: "TCP:host" (raw port 9100, or "TCP:host:port"),
 * "BT:address" (Bluetooth serial port) or "USB:", "USBVEN:", "USBPRN:" (com.star.usb). The port is
 * opened, written and closed on a worker thread that the caller waits for. Every method answers
 * false when the port name is empty or the port cannot be opened or written.
 */
public final class ReceiptPrinter {
	/**
	 * Printable dots per line of the 3-inch print area ("3inch (78mm)", R.string.printArea3inch),
	 * the only one the app has.
	 */
	static final int WIDTH_3INCH = 576;
	/** The raw printing port of a LAN printer. */
	static final int TCP_PORT = 9100;
	/**
	 * Milliseconds. Used as the TCP connect limit and as the socket read timeout; the Bluetooth
	 * and USB paths do not use it.
	 */
	static final int TIMEOUT = 10000;
	/** Serial Port Profile, the service a Bluetooth printer offers. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * If the runtime lacks this charset, getBytes throws and printPage returns false before the
	 * port is touched.
	 */
	static final String LINE_CHARSET = "GBK";
	/** In a monospaced font at this size 43 columns, the width the texts are laid out for, fit in 576 dots. */
	private static final float RASTER_TEXT_SIZE = 22f;

	/** ESC @: initialize the printer. */
	static final byte[] LINE_INIT = { 0x1b, 0x40 };
	/** LF, then ESC d 3: feed to the cutter and cut partially. */
	static final byte[] LINE_FEED_CUT = { 0x0a, 0x1b, 0x64, 0x03 };
	/** ESC * r A: enter raster mode. */
	static final byte[] RASTER_ENTER = { 0x1b, 0x2a, 0x72, 0x41 };
	/** ESC * r P "0" NUL: one continuous page. */
	static final byte[] RASTER_CONTINUOUS = { 0x1b, 0x2a, 0x72, 0x50, 0x30, 0x00 };
	/** ESC * r E "13" NUL: at the end of the job feed to the cutter and cut partially. */
	static final byte[] RASTER_CUT_AT_END = { 0x1b, 0x2a, 0x72, 0x45, 0x31, 0x33, 0x00 };
	/** ESC * r B: leave raster mode, which ends the job and cuts. */
	static final byte[] RASTER_QUIT = { 0x1b, 0x2a, 0x72, 0x42 };
	/** "b": one raster line follows, nL nH bytes long. */
	static final int RASTER_LINE = 0x62;
	/** BEL: drive peripheral 1, the cash drawer. */
	static final byte[] OPEN_DRAWER = { 0x07 };

	private ReceiptPrinter() {
	}

	/**
	 * Prints a bill: the header, body and footer in list order, then cuts.
	 */
	public static boolean printReceipt(Context context, String portName, String portSettings,
			String commandType, String printArea, List lines) {
		// An empty list gives empty text, which still prints: Line mode sends only ESC @ and the
		// feed-and-cut, Raster mode a one-row blank bitmap. An element that is not a String throws
		// ClassCastException out of this method instead of returning false.
		StringBuilder text = new StringBuilder();
		for (Object line : lines) {
			appendBlock(text, (String) line);
		}
		return printPage(context, portName, portSettings, commandType, text.toString());
	}

	/**
	 * Prints a kitchen ticket. The list holds the title, the dish lines and the column header
	 * ("Pcs     NAME"); the header is printed above the dish lines.
	 */
	public static boolean printKitchenTicket(Context context, String portName, String portSettings,
			String commandType, Resources res, String printArea, List lines) {
		StringBuilder text = new StringBuilder();
		// The indices 0, 2, 1 put the column header between the title and the dish lines; a list
		// with fewer than three entries throws IndexOutOfBoundsException.
		appendBlock(text, (String) lines.get(0));
		appendBlock(text, (String) lines.get(2));
		appendBlock(text, (String) lines.get(1));
		return printPage(context, portName, portSettings, commandType, text.toString());
	}

	/**
	 * Prints a test page that names the port, the command type and the print area.
	 */
	public static boolean printSampleReceipt(Context context, String portName, String portSettings,
			String commandType, Resources res, String printArea) {
		String rule = "------------------------------------------\r\n";
		// Every line already ends in CRLF, so appendBlock is not needed here. The page takes the
		// same printPage path as a bill.
		String text = res.getString(R.string.app_name) + "\r\n"
				+ "Printer test\r\n"
				+ rule
				+ "Port: " + portName + "\r\n"
				+ "Mode: " + commandType + "\r\n"
				+ "Area: " + printArea + "\r\n"
				+ rule
				+ "Pcs     NAME\r\n"
				+ "1        Sample\r\n"
				+ rule;
		return printPage(context, portName, portSettings, commandType, text);
	}

	/**
	 * Opens the cash drawer wired to the printer.
	 */
	public static boolean openCashDrawer(Context context, String portName, String portSettings) {
		// The single BEL byte goes to the port as is, with no ESC @ and no mode choice, so it does
		// not depend on commandType.
		return send(context, portName, portSettings, OPEN_DRAWER);
	}

	/**
	 * Adds one of the caller's strings, ending it with a line break if it has none, so the next
	 * one starts on a line of its own.
	 */
	private static void appendBlock(StringBuilder text, String block) {
		// Example: "Total 5.00" gets a CRLF added, while a block already ending in LF or CRLF is
		// added unchanged; a block ending only in CR gets one more CRLF. A null block throws
		// NullPointerException.
		text.append(block);
		if (!block.endsWith("\n")) {
			text.append("\r\n");
		}
	}

	private static boolean printPage(Context context, String portName, String portSettings,
			String commandType, String text) {
		byte[] commands;
		// The comparison is exact and case-sensitive, and null also falls through, so "raster" or
		// a missing type selects Line mode.
		if ("Raster".equals(commandType)) {
			commands = rasterCommands(text, WIDTH_3INCH);
		} else {
			try {
				commands = lineCommands(text);
			} catch (UnsupportedEncodingException e) {
				return false;
			}
		}
		return send(context, portName, portSettings, commands);
	}

	/**
	 * Star Line mode: ESC @, the text in GBK, LF, ESC d 3.
	 */
	static byte[] lineCommands(String text) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole text is encoded before the first write, so an encoding failure leaves no
		// half-built array.
		byte[] bytes = text.getBytes(LINE_CHARSET);
		// The three-argument write of ByteArrayOutputStream declares no IOException, unlike
		// write(byte[]), so no catch is needed.
		out.write(LINE_INIT, 0, LINE_INIT.length);
		out.write(bytes, 0, bytes.length);
		out.write(LINE_FEED_CUT, 0, LINE_FEED_CUT.length);
		return out.toByteArray();
	}

	/**
	 * Star Raster mode: ESC * r A, ESC * r P "0" NUL, ESC * r E "13" NUL, one "b nL nH" line of
	 * width / 8 bytes per dot row (bit 7 of the first byte is the leftmost dot, 1 = black), ESC *
	 * r B.
	 */
	static byte[] rasterCommands(String text, int width) {
		Bitmap bitmap = drawText(text, width);
		// Rounds up to whole bytes: 576 dots give 72, and a width of 570 would also give 72, with
		// the last 6 bits left 0.
		int bytesPerLine = (width + 7) / 8;
		int[] pixels = new int[width];
		byte[] line = new byte[bytesPerLine];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The three header commands go before the first raster line, so the page type and the end
		// action are set before any data.
		out.write(RASTER_ENTER, 0, RASTER_ENTER.length);
		out.write(RASTER_CONTINUOUS, 0, RASTER_CONTINUOUS.length);
		out.write(RASTER_CUT_AT_END, 0, RASTER_CUT_AT_END.length);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			// The loop below only ORs bits in; without this clearing, black dots from the previous
			// row would carry into this one.
			for (int i = 0; i < bytesPerLine; i++) {
				line[i] = 0;
			}
			for (int x = 0; x < width; x++) {
				// The weights 299, 587 and 114 sum to 1000, so white scores 255000 and black
				// scores 0. A grey of 128 on every channel scores exactly 128000 and stays white.
				int pixel = pixels[x];
				// Dark where the luminance is below half.
				if (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114 < 128000) {
					// Example: x = 10 sets bit 0x80 >> 2 = 0x20 of byte 10 >> 3 = 1.
					line[x >> 3] |= (byte) (0x80 >> (x & 7));
				}
			}
			// nL and nH give the byte count, low byte first: 72 gives 72 and 0. nH only becomes
			// non-zero past 255 bytes, which is a width over 2040 dots.
			out.write(RASTER_LINE);
			out.write(bytesPerLine & 0xff);
			out.write(bytesPerLine >> 8);
			out.write(line, 0, bytesPerLine);
		}
		out.write(RASTER_QUIT, 0, RASTER_QUIT.length);
		// Frees the bitmap's pixel memory at once instead of waiting for garbage collection; the
		// bitmap is not used after this.
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * Draws the text black on white, one text line per line of the bitmap's height. A CR only
	 * returns the carriage, LF starts a new line and a tab moves to the next multiple of 8
	 * columns, as in Line mode.
	 */
	static Bitmap drawText(String text, int width) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(RASTER_TEXT_SIZE);
		// Every CR is removed, then the text is split on LF. split drops trailing empty strings,
		// so a final line break adds no blank row, and text made only of line breaks gives an
		// empty array.
		String[] lines = text.replace("\r", "").split("\n");
		int lineHeight = (int) Math.ceil(paint.getFontSpacing());
		// Math.max keeps the height at one row or more, since createBitmap rejects the height of 0
		// that an empty array would give.
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, lines.length) * lineHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < lines.length; i++) {
			// ascent is negative, so i * lineHeight - ascent is the baseline of row i; if ascent
			// were -20, row 0 would sit on y = 20. Text wider than the bitmap is cut off at the
			// right edge.
			canvas.drawText(expandTabs(lines[i]), 0, i * lineHeight - paint.ascent(), paint);
		}
		return bitmap;
	}

	/**
	 * The builder's length is the column, so a tab pads to the next multiple of 8: "ab" and a tab
	 * give "ab" and 6 spaces. The do-while adds at least one space, so a tab at column 8 moves on
	 * to 16.
	 */
	private static String expandTabs(String line) {
		StringBuilder expanded = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\t') {
				do {
					expanded.append(' ');
				} while (expanded.length() % 8 != 0);
			} else {
				expanded.append(c);
			}
		}
		return expanded.toString();
	}

	/**
	 * Writes the commands to the port on a worker thread and waits for it, since the callers run
	 * on the UI thread.
	 */
	private static boolean send(final Context context, final String portName, final String portSettings,
			final byte[] commands) {
		// Checked before any thread is started.
		if (portName == null || portName.length() == 0) {
			return false;
		}
		// A one-element array, because the anonymous Runnable can capture only effectively final
		// locals; join makes the worker's write visible to this thread.
		final boolean[] written = new boolean[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				written[0] = writeToPort(context, portName, portSettings, commands);
			}
		}, "ReceiptPrinter");
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// The worker is not stopped and may still print after false has been returned.
			return false;
		}
		return written[0];
	}

	private static boolean writeToPort(Context context, String portName, String portSettings, byte[] commands) {
		// Locale.US keeps the prefix test independent of the device language. The substrings are
		// cut from the original name, so the address keeps its case.
		String upper = portName.toUpperCase(Locale.US);
		try {
			if (upper.startsWith("TCP:")) {
				writeTcp(portName.substring(4), commands);
			} else if (upper.startsWith("BT:")) {
				writeBluetooth(portName.substring(3), commands);
			} else {
				// Every other name comes here; getPort throws PrinterException for one that is not
				// a USB name, which ends as false.
				writeUsb(context, portName, portSettings, commands);
			}
			// true means the bytes were handed to the connection without error; no status is read
			// back.
			return true;
		} catch (IOException e) {
			return false;
		} catch (PrinterException e) {
			return false;
		} catch (RuntimeException e) {
			// A bad port number or Bluetooth address, or a missing permission.
			return false;
		}
	}

	/**
	 * "host" goes to port 9100, "host:port" to that port.
	 */
	private static void writeTcp(String address, byte[] commands) throws IOException {
		String host = address;
		int port = TCP_PORT;
		// The first colon splits host and port: "printer1:9101" gives host printer1 and port 9101.
		// "printer1:" makes parseInt throw, which writeToPort turns into false.
		int colon = address.indexOf(':');
		if (colon >= 0) {
			host = address.substring(0, colon);
			port = Integer.parseInt(address.substring(colon + 1));
		}
		// Created unconnected so that connect can take a timeout.
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(commands);
			out.flush();
		} finally {
			// In finally, so the socket is closed even when connect or write fails.
			socket.close();
		}
	}

	private static void writeBluetooth(String address, byte[] commands) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("No Bluetooth");
		}
		// getRemoteDevice accepts only upper-case hex addresses and throws
		// IllegalArgumentException otherwise, so the address is upper-cased first.
		BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase(Locale.US));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(commands);
			out.flush();
		} finally {
			socket.close();
		}
	}

	/**
	 * Sends the whole array through a USB port, then releases the port.
	 */
	private static void writeUsb(Context context, String portName, String portSettings, byte[] commands)
			throws PrinterException {
		PrinterBase port = PrinterBase.getPort(portName, portSettings, context);
		try {
			port.write(commands, 0, commands.length);
		} finally {
			// Released even when write throws, so the USB device is not left open.
			PrinterBase.releasePort(port);
		}
	}
}
