/*
 * Runs USB printing with Robolectric's USB shadows plus StarUsbPrinter, a connection shadow whose
 * static fields set and record what the printer does. starPrinter() builds the device that
 * ShadowUsbManager lists. The first test prints through the settings panel's test button and
 * breaks the link in three ways, each giving the connect-failure toast; the second writes through
 * PrinterBase directly with the printer taking at most 4 bytes a transfer. StarUsbPrinter.reset()
 * must run first because the statics outlive a test.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.*;
import android.os.Parcelable;
import android.view.View;

import com.star.usb.PrinterBase;
import com.zenneria.asia.zenneria.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * USB printing under Robolectric's USB shadows: ShadowUsbManager lists a Star device (vendor 1305,
 * printer product 1, one interface with a bulk IN and a bulk OUT endpoint) and opens it; the
 * connection shadow below keeps what is written to the OUT endpoint, at most chunk bytes a transfer
 * when chunk is set, refuses the interface while busy and counts closed connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrintingTest.StarUsbPrinter.class)
public class UsbPrintingTest {
	@Implements(UsbDeviceConnection.class)
	public static class StarUsbPrinter extends ShadowUsbDeviceConnection {
		/**
		 * Static so the tests can reach what whichever connection instance the app opened received
		 * or counted.
		 */
		static final ByteArrayOutputStream received = new ByteArrayOutputStream();
		static boolean broken, busy;
		static int chunk, closed;

		static void reset() {
			received.reset();
			broken = busy = false;
			chunk = closed = 0;
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			// Reads from the IN endpoint return 0 bytes, so no status ever comes back.
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
				return 0;
			// A -1 is the write error the test print reports as a failure to connect.
			if (broken)
				return -1;
			// A short transfer: with chunk 4 and length 7 only 4 bytes are taken and 4 is
			// returned, so the caller has to send the remaining 3 itself.
			int sent = chunk > 0 ? Math.min(chunk, length) : length;
			received.write(buffer, 0, sent);
			return sent;
		}

		@Implementation
		protected boolean claimInterface(UsbInterface intf, boolean force) {
			// The base claim still runs, and busy turns a success into false.
			return super.claimInterface(intf, force) && !busy;
		}

		@Implementation
		protected void close() {
			// Only counts; the base close is not called.
			closed++;
		}
	}

	static UsbDevice starPrinter() {
		UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		// Endpoint 0x81 has the USB direction bit set (IN) and 0x01 has it clear (OUT); both are
		// bulk with 64-byte packets.
		printer.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 0);
		config.setInterfaces(new Parcelable[] { printer });
		// Vendor 1305 and product 1 with serial "A1", the values the app must match to treat this
		// as a Star printer.
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 1305, 1, 0, 0, 0, "Star", "TSP143", "1.0",
				new UsbConfiguration[] { config }, "A1", false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String pkg) {
						return "A1";
					}
				});
	}

	@Test
	public void testPrintGoesThroughUsbConnectionAndFailsOnWriteErrorOrWithoutTheDevice() throws Exception {
		AppDriver.freshApp();
		StarUsbPrinter.reset();
		ActivityController<SettingActivity> settings = PrintingTest.openPrinterPanel(AppDriver.openMain());
		UsbManager usb = (UsbManager) AppDriver.app().getSystemService(Context.USB_SERVICE);
		UsbDevice device = starPrinter();
		shadowOf(usb).addOrUpdateUsbDevice(device, true);
		PrintingTest.setPort(settings, 1, "USB:", true);
		View testPrint = PrintingTest.panelOf(settings).getView().findViewById(R.id.set_testprintbtn);
		ShadowToast.reset();
		testPrint.performClick();
		// No toast means the test print went through.
		assertNull(ShadowToast.getTextOfLatestToast());
		String text = AppDriver.gbk(StarUsbPrinter.received.toByteArray());
		// The bytes are decoded with AppDriver.gbk before comparing, so the text checks see the
		// printed characters.
		assertTrue(text, text.startsWith("\u001b@Zenneria POS\r\n") && text.endsWith(PrintingTest.LINE_END));
		assertTrue(text, text.contains("Port: USB:\r\nMode: Line\r\n"));

		StarUsbPrinter.broken = true;
		testPrint.performClick();
		assertEquals("Failed to connect to printer", ShadowToast.getTextOfLatestToast());
		StarUsbPrinter.broken = false;
		// another driver holds the interface: the opened connection is closed again
		StarUsbPrinter.busy = true;
		// Cleared here so exactly one close counts against the refused claim.
		StarUsbPrinter.closed = 0;
		ShadowToast.reset();
		testPrint.performClick();
		assertEquals("Failed to connect to printer", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StarUsbPrinter.closed);
		StarUsbPrinter.busy = false;
		// With the device gone there is nothing to open, and the same failure toast shows.
		shadowOf(usb).removeUsbDevice(device);
		ShadowToast.reset();
		testPrint.performClick();
		assertEquals("Failed to connect to printer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testWriteSendsOnlyTheRequestedRangeAcrossPartialTransfers() throws Exception {
		// This test does not call freshApp and starts only from the shadow's reset.
		StarUsbPrinter.reset();
		StarUsbPrinter.chunk = 4;
		shadowOf((UsbManager) AppDriver.app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(starPrinter(), true);
		PrinterBase port = PrinterBase.getPort("USB:", "", AppDriver.app());
		// Offset 2 and length 7 select "ABCDEFG"; with chunk 4 that takes transfers of 4 and 3
		// bytes, and the result shows that the second starts where the first stopped and that the
		// dashes are never sent.
		port.write("--ABCDEFG--".getBytes("US-ASCII"), 2, 7);
		PrinterBase.releasePort(port);
		assertEquals("ABCDEFG", AppDriver.gbk(StarUsbPrinter.received.toByteArray()));
	}
}
