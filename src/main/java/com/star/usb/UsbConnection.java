/*
 * Opens a USB link to a printer chosen by a port string, then moves bytes and status over bulk
 * transfers. The constructor stores the spec and options and calls connect. connect parses the
 * spec, picks a device by position or serial number, finds its IN and OUT endpoints, obtains
 * permission and claims interface 0. write, getStatus and readResponse each call connect again,
 * which does nothing while a device is held. disconnect nulls the device, so the next call
 * reconnects from scratch. Permission waits depend on PermissionReceiver through the shared
 * permissionGranted and permissionHandled fields.
 */
package com.star.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

final class UsbConnection
  extends PrinterBase
{
  /**
   * True when the chosen device matched vendorProductIds. It decides how the interface is claimed
   * and whether readResponse first queries for pending data.
   */
  private boolean vendorMode;
  private UsbInterface usbInterface;
  private UsbDeviceConnection connection;
  private UsbEndpoint inEndpoint;
  private UsbEndpoint outEndpoint;
  /**
   * getStatus compares this by reference, so it must only ever be assigned the literals "StarLine"
   * or "ESCPOS".
   */
  private String protocol = "StarLine";
  /**
   * Milliseconds, used for bulk and control transfers and for each permission wait.
   */
  private int timeout;
  UsbManager usbManager;
  private UsbDevice device;
  private String deviceSpec;
  private String options;
  private UsbPrinterType deviceType;
  /**
   * Product ids accepted under vendor id 1305. The two lists share no id, so a device matches at
   * most one of them.
   */
  private static final int[] vendorProductIds = { 2, 4, 6, 10, 12, 14 };
  private static final int[] printerProductIds = { 1, 3, 5, 9, 11, 15, 17 };
  /**
   * Static, so it is shared by every connection; readStatus stores a whole reply buffer here when
   * the reply contains a 27 byte.
   */
  private static byte[] lastResponse = null;
  Context context;
  /**
   * Written by PermissionReceiver when the broadcast arrives and read by the waiting thread in
   * requestPermission.
   */
  volatile boolean permissionGranted;
  boolean permissionHandled;

  /**
   * One receiver instance serves every request. It is registered in requestPermission and
   * unregisters itself when the matching broadcast arrives.
   */
  final BroadcastReceiver permissionReceiver = new PermissionReceiver(this);
  
  
  /**
   * Connects at once, so construction throws PrinterException when no suitable printer is found or
   * permission is refused.
   */
  public UsbConnection(final String deviceSpec, final String options, final Context context) throws PrinterException {
	  this.deviceSpec = deviceSpec;
	  this.options = options;
	  this.timeout = 10000;
	  this.context = context;
	  this.device = null;
	  this.connect();
  }
  
  
	/**
	 * Also works when no connection is open. Clearing device makes the next write or status call
	 * run the full connect again.
	 */
	@Override
	protected final void disconnect() {
		if (this.connection != null) {
			this.connection.releaseInterface(this.usbInterface);
			this.connection.close();
		}
		this.device = null;
		this.usbInterface = null;
		this.connection = null;
	}

	/**
	 * Sends size bytes starting at offset and keeps resending the unsent tail until everything is
	 * written. A transfer that moves 0 bytes ends the loop without an error, and a negative result
	 * throws. For example, size 100 with a first transfer of 64 bytes sends the last 36 bytes in a
	 * second transfer.
	 */
	@Override
	public final void write(final byte[] buffer, final int offset, final int size) throws PrinterException {
		this.connect();
		byte[] pending = new byte[size];
		for (int i = 0; i < size; ++i) {
			pending[i] = buffer[offset + i];
		}
		final int total = pending.length;
		int written = 0;
		while (written < total) {
			final int bulkTransfer = this.connection.bulkTransfer(outEndpoint, pending, pending.length, timeout);
			if (bulkTransfer == 0) {
				break;
			}
			if (bulkTransfer < 0) {
				throw new PrinterException("unable to claim write");
			}
			written = bulkTransfer + written;
			// the remainder is taken from the requested range
			pending = new byte[size - written];
			for (int k = 0; k < pending.length; ++k) {
				pending[k] = buffer[offset + k + written];
			}
		}
	}

	/**
	 * In StarLine mode, fewer than 7 reply bytes trigger an explicit status request and a second
	 * read after 200 ms. In ESCPOS mode, three one-byte status queries are sent and each reply is
	 * parsed by name. The cover and paper results are merged into the last reply, which is
	 * returned in place of printerStatus.
	 */
	@Override
	public final PrinterStatus getStatus() throws PrinterException {
		this.connect();
		final PrinterStatus printerStatus = new PrinterStatus();
		if (this.protocol == "StarLine") {
			final byte[] buffer = new byte[100];
			// The first read goes into a scratch buffer and is discarded; only the second read is
			// parsed.
			this.readResponse(buffer, buffer.length);
			printerStatus.bytesRead = this.readResponse(printerStatus.buffer, printerStatus.buffer.length);
			if (printerStatus.bytesRead >= 7) {
				StatusParser.parseExtendedStatus(printerStatus);
			}
			else {
				final byte[] statusRequest = { 27, 30, 97, 2 };
				this.write(statusRequest, 0, statusRequest.length);
				try {
					Thread.sleep(200L);
				}
				catch (InterruptedException e) {
					throw new PrinterException("Firmware check firmware");
				}
				this.readResponse(buffer, buffer.length);
				printerStatus.bytesRead = this.readResponse(printerStatus.buffer, printerStatus.buffer.length);
				// If the printer still answers with fewer than 7 bytes, status is unavailable and
				// the call fails.
				if (printerStatus.bytesRead < 7) {
					throw new PrinterException("unable to read status");
				}
				StatusParser.parseExtendedStatus(printerStatus);
			}
		}
		else if (this.protocol == "ESCPOS") {
			final byte[] coverRequest = { 27, 29, 3, 4, 0, 0, 16, 4, 2 };
			this.write(coverRequest, 0, coverRequest.length);
			final PrinterStatus coverStatus = this.readStatus();
			boolean coverOpen = false;
			if (coverStatus.bytesRead > 0) {
				StatusParser.parseNamedStatus(coverStatus, "CoverOpen");
				coverOpen = coverStatus.coverOpen;
			}
			try {
				Thread.sleep(100L);
			}
			catch (InterruptedException ignored) {}
			final byte[] paperRequest = { 27, 29, 3, 4, 0, 0, 16, 4, 4 };
			this.write(paperRequest, 0, paperRequest.length);
			final PrinterStatus paperStatus = this.readStatus();
			boolean paperEmpty = false;
			if (paperStatus.bytesRead > 0) {
				StatusParser.parseNamedStatus(paperStatus, "PaperEmpty");
				paperEmpty = paperStatus.paperEmpty;
				// paperStatus is not returned, so what matters is the merge into onlineStatus
				// below.
				if (coverOpen) {
					paperStatus.coverOpen = true;
				}
			}
			try {
				Thread.sleep(100L);
			}
			catch (InterruptedException ignored) {}
			final byte[] onlineRequest = { 27, 29, 3, 4, 0, 0, 16, 4, 1 };
			this.write(onlineRequest, 0, onlineRequest.length);
			final PrinterStatus onlineStatus = this.readStatus();
			if (onlineStatus.bytesRead > 0) {
				StatusParser.parseNamedStatus(onlineStatus, "Online/CashDrawer");
				// The four branches copy coverOpen and paperEmpty from the earlier replies onto
				// the online reply, replacing the values parseNamedStatus reset. If the online
				// read returns nothing, the returned status carries none of the earlier results.
				if (coverOpen && paperEmpty) {
					onlineStatus.coverOpen = true;
					onlineStatus.paperEmpty = true;
				}
				else if (!coverOpen && paperEmpty) {
					onlineStatus.coverOpen = false;
					onlineStatus.paperEmpty = true;
				}
				else if (coverOpen && !paperEmpty) {
					onlineStatus.coverOpen = true;
					onlineStatus.paperEmpty = false;
				}
				else {
					onlineStatus.coverOpen = false;
					onlineStatus.paperEmpty = false;
				}
			}
			return onlineStatus;
		}
		return printerStatus;
	}

	/**
	 * Does nothing while a device is held. Otherwise the prefix picks which product id lists are
	 * searched. A non-zero, all-digit suffix selects the nth matching device. Any other suffix,
	 * including "0", is a serial filter compared with a serial read from each candidate. An empty
	 * suffix selects the first match.
	 */
	private void connect() throws PrinterException {
		if (this.device == null) {
			int index = 0;
			String serialFilter = "";
			boolean allDigits = false;
			if (this.deviceSpec.toUpperCase().startsWith("USB:")) {
				this.deviceType = UsbPrinterType.EITHER;
			}
			else if (this.deviceSpec.toUpperCase().startsWith("USBVEN:")) {
				this.deviceType = UsbPrinterType.VENDOR;
			}
			else if (this.deviceSpec.toUpperCase().startsWith("USBPRN:")) {
				this.deviceType = UsbPrinterType.PRINTER;
			}
			// the part after the prefix is either a printer index or a serial number
			final int start = this.deviceSpec.indexOf(":") + 1;
			// With no colon, indexOf returns -1 and start is 0, so the whole spec becomes the
			// suffix.
			if (this.deviceSpec.length() > start) {
				serialFilter = this.deviceSpec.substring(start);
				try {
					allDigits = true;
					for (int i = 0; i < serialFilter.length(); ++i) {
						if (!Character.isDigit(serialFilter.charAt(i))) {
							allDigits = false;
							break;
						}
					}
					if (allDigits) {
						index = Integer.parseInt(serialFilter);
					}
					if (index != 0) {
						serialFilter = "";
					}
				}
				catch (NumberFormatException e) {
					index = 1;
				}
			}
			else {
				index = 1;
			}
			// Any 'e' after the first ';' selects ESCPOS, so "x;e" gives ESCPOS and "x;s" gives
			// StarLine. Without a ';', the protocol keeps its current value.
			if (this.options.contains(";")) {
				final int modeStart = this.options.indexOf(';') + 1;
				if (this.options.substring(modeStart).contains("e")) {
					this.protocol = "ESCPOS";
				}
				else {
					this.protocol = "StarLine";
				}
			}
			this.usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
			final HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
			if (deviceList.isEmpty()) {
				throw new PrinterException("Cannot find printer");
			}
			final Set<String> keySet = deviceList.keySet();
			final String[] keys = new String[keySet.size()];
			keySet.toArray(keys);
			UsbDevice device = null;
			// matchCount counts matching ids across the device map, checking printer ids before
			// vendor ids for each device, and stops when it reaches index. Which device comes nth
			// follows the key order of the HashMap.
			if (index > 0) {
				int matchCount = 0;
				for (int j = 0; j < keys.length; ++j) {
					device = deviceList.get(keys[j]);
					if (device.getVendorId() == 1305) {
						if (this.deviceType == UsbPrinterType.EITHER || this.deviceType == UsbPrinterType.PRINTER) {
							for (int k = 0; k < UsbConnection.printerProductIds.length; ++k) {
								if (UsbConnection.printerProductIds[k] == device.getProductId()) {
									++matchCount;
								}
								if (matchCount == index) {
									this.vendorMode = false;
									break;
								}
							}
						}
						if (matchCount == index) {
							break;
						}
						if (this.deviceType == UsbPrinterType.EITHER || this.deviceType == UsbPrinterType.VENDOR) {
							for (int l = 0; l < UsbConnection.vendorProductIds.length; ++l) {
								if (UsbConnection.vendorProductIds[l] == device.getProductId()) {
									++matchCount;
								}
								if (matchCount == index) {
									this.vendorMode = true;
									break;
								}
							}
						}
						if (matchCount == index) {
							break;
						}
					}
				}
				// When fewer than index devices match, nothing is selected and connect throws
				// below.
				if (matchCount != index) {
					device = null;
				}
				this.device = device;
			}
			else {
				// Each candidate needs permission and at least one interface. Interface 0 is
				// opened briefly, and a control transfer returns a reply whose bytes from index 2
				// onward are read as the serial text.
				boolean found = false;
				for (int j = 0; j < keys.length; ++j) {
					device = deviceList.get(keys[j]);
					if (device.getVendorId() == 1305) {
						if (this.deviceType == UsbPrinterType.EITHER || this.deviceType == UsbPrinterType.PRINTER) {
							for (int k = 0; k < UsbConnection.printerProductIds.length; ++k) {
								if (UsbConnection.printerProductIds[k] == device.getProductId() && this.requestPermission(device) && device.getInterfaceCount() > 0) {
									final UsbDeviceConnection probeConnection = this.usbManager.openDevice(device);
									if (probeConnection == null) {
										// A device that cannot be opened is passed over for this
										// product id, and the loop moves on to the next id.
										continue;
									}
									final UsbInterface probeInterface = device.getInterface(0);
									probeConnection.claimInterface(probeInterface, true);
									final byte[] response = new byte[257];
									final int controlTransfer = probeConnection.controlTransfer(161, 0, 0, 0, response, 257, 200);
									probeConnection.releaseInterface(probeInterface);
									probeConnection.close();
									String serialNumber = "";
									// A negative transfer count leaves the serial empty, and since
									// the filter is never empty here, the device does not match.
									for (int pos = 2; pos < controlTransfer; ++pos) {
										serialNumber += (char)response[pos];
									}
									// Printer-class devices match when the serial contains the
									// filter anywhere, while vendor devices below need the filter
									// as a prefix.
									if (serialNumber.contains(serialFilter)) {
										this.vendorMode = false;
										found = true;
										break;
									}
								}
							}
						}
						if (found) {
							break;
						}
						if (this.deviceType == UsbPrinterType.EITHER || this.deviceType == UsbPrinterType.VENDOR) {
							for (int k = 0; k < UsbConnection.vendorProductIds.length; ++k) {
								if (UsbConnection.vendorProductIds[k] == device.getProductId() && this.requestPermission(device) && device.getInterfaceCount() > 0) {
									final UsbDeviceConnection probeConnection = this.usbManager.openDevice(device);
									if (probeConnection == null) {
										continue;
									}
									final UsbInterface probeInterface = device.getInterface(0);
									probeConnection.claimInterface(probeInterface, true);
									final byte[] response = new byte[257];
									final int controlTransfer = probeConnection.controlTransfer(192, 0, 0, 0, response, 257, 200);
									probeConnection.releaseInterface(probeInterface);
									probeConnection.close();
									String serialNumber = "";
									for (int pos = 2; pos < controlTransfer; ++pos) {
										serialNumber += (char)response[pos];
									}
									if (serialNumber.startsWith(serialFilter)) {
										this.vendorMode = true;
										found = true;
										break;
									}
								}
							}
						}
						if (found) {
							break;
						}
					}
				}
				// Without a match, the last device examined must not be kept.
				if (!found) {
					device = null;
				}
				this.device = device;
			}
			if (this.device == null) {
				throw new PrinterException("Cannot find star micronics printer");
			}
			// Both endpoints are taken from interface 0, so a device without interfaces cannot be
			// used.
			if (this.device.getInterfaceCount() == 0) {
				this.device = null;
				throw new PrinterException("Cannot find printer");
			}
			this.usbInterface = this.device.getInterface(0);
			for (int endpointCount = this.usbInterface.getEndpointCount(), i = 0; i < endpointCount; ++i) {
				final UsbEndpoint endpoint = this.usbInterface.getEndpoint(i);
				// The last endpoint of each direction wins.
				if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
					this.inEndpoint = endpoint;
				}
				else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					this.outEndpoint = endpoint;
				}
			}
			if (this.inEndpoint == null || this.outEndpoint == null) {
				this.device = null;
				throw new PrinterException("Missing usb endpiont");
			}
			// The positional path never asked for permission, so it is requested here. The outcome
			// is checked through hasPermission rather than the return value.
			this.requestPermission(this.device);
			if (!this.usbManager.hasPermission(this.device)) {
				this.device = null;
				throw new PrinterException("Permission denied");
			}
			this.connection = this.usbManager.openDevice(this.device);
			if (this.connection == null) {
				this.device = null;
				throw new PrinterException("unable to connect to printer");
			}
			// Printer-class devices claim the interface with force set to true, while vendor
			// devices claim it without forcing, so a claim fails if another driver holds the
			// interface.
			if (this.vendorMode) {
				if (!this.connection.claimInterface(this.usbInterface, false)) {
					this.disconnect();
					throw new PrinterException("unable to claim interface");
				}
			}
			else if (!this.connection.claimInterface(this.usbInterface, true)) {
				this.disconnect();
				throw new PrinterException("unable to claim interface");
			}
		}
	}
	/**
	 * Returns the byte count of one bulk read, or 0. length only goes to the vendor query, while
	 * the bulk read always uses buffer.length. A two-byte vendor reply of zeros returns 0 without
	 * any bulk read.
	 */
	private int readResponse(final byte[] buffer, final int length) throws PrinterException {
		this.connect();
		byte[] available = new byte[2];
		int bulkTransfer = 0;
		// in vendor mode the device reports first whether data is waiting
		if (this.vendorMode) {
			this.connection.controlTransfer(192, 3, length, 0, available, available.length, this.timeout);
			if (available[0] == 0 && available[1] == 0) {
				return bulkTransfer;
			}
		}
		bulkTransfer = this.connection.bulkTransfer(this.inEndpoint, buffer, buffer.length, this.timeout);
		// Negative results become 0, so callers can use the value directly as a byte count.
		if (bulkTransfer < 0) {
			bulkTransfer = 0;
		}
		return bulkTransfer;
	}
	
 /**
  * Waits 100 ms, reads a reply and reduces it to a single status byte when it can. It reads a
  * second time unless the first pass, in vendor mode, produced a byte with bit 0 clear. A reply of
  * at least 8 bytes that contains a 27 byte is saved to lastResponse before reduction.
  */
 private PrinterStatus readStatus() throws PrinterException
 {
   PrinterStatus printerStatus = new PrinterStatus();
   try {
     Thread.sleep(100L);
   }
   catch (InterruptedException ignored) {
   }
   printerStatus.bytesRead = readResponse(printerStatus.buffer, printerStatus.buffer.length);
   if (printerStatus.bytesRead >= 8) {
     for (int i = 0; i < printerStatus.bytesRead; i++) {
       if (27 == printerStatus.buffer[i]) {
         lastResponse = printerStatus.buffer;
         break;
       }
     }
   }
   // Each 27 byte skips itself and the next 7 bytes. The first other byte with bits 1 and 4 both
   // set (mask 0x12) becomes the whole buffer. For example, 27 followed by seven bytes and then
   // 0x16 reduces to {0x16}.
   if (printerStatus.bytesRead > 8) {
     for (int i = 0; i < printerStatus.bytesRead; i++) {
       if (27 == printerStatus.buffer[i]) {
         i += 7; continue;
       }
       if (18 == (printerStatus.buffer[i] & 0x12)) {
         printerStatus.buffer = new byte[] { printerStatus.buffer[i] };
         printerStatus.bytesRead = printerStatus.buffer.length;
         break;
       }
     }
   }
   // An early return needs vendor mode, a non-empty read and bit 0 of buffer[0] clear. Otherwise
   // the reply is read again, and the second result replaces the first.
   if ((1 != (printerStatus.buffer[0] & 0x1)) && (printerStatus.bytesRead != 0) && (vendorMode)) {
     return printerStatus;
   }
   try
   {
     Thread.sleep(100L);
   }
   catch (InterruptedException ignored) {
   }
   // The buffer may now be the one-byte array from the reduction above, and readResponse reads up
   // to buffer.length, so this read can return at most 1 byte.
   printerStatus.bytesRead = readResponse(printerStatus.buffer, printerStatus.buffer.length);
   if (printerStatus.bytesRead >= 8) {
     for (int i = 0; i < printerStatus.bytesRead; i++) {
       if (27 == printerStatus.buffer[i]) {
         lastResponse = printerStatus.buffer;
         break;
       }
     }
   }
   if (printerStatus.bytesRead > 8) {
     for (int i = 0; i < printerStatus.bytesRead; i++) {
       if (27 == printerStatus.buffer[i]) {
         i += 7; continue;
       }
       if (18 == (printerStatus.buffer[i] & 0x12)) {
         printerStatus.buffer = new byte[] { printerStatus.buffer[i] };
         printerStatus.bytesRead = printerStatus.buffer.length;
         break;
       }
     }
   }
   return printerStatus;
 }
 /**
  * Returns true at once when permission is already held. Otherwise it waits about timeout ms
  * polling hasPermission, then up to another timeout ms until the receiver reports or permission
  * appears. If the receiver reported a grant, it polls every 100 ms with no time limit until
  * hasPermission is true. The return value is the final hasPermission.
  */
 private boolean requestPermission(UsbDevice usbDevice) throws PrinterException
 {
   boolean granted = true;
   if (!usbManager.hasPermission(usbDevice))
   {
     // Both flags are reset before registering, so only the broadcast for this request can end the
     // waits below.
     permissionHandled = false;
     permissionGranted = false;
     PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, 
       new Intent("com.StarMicronics.StarIO.USB_PERMISSION"), 0);
     IntentFilter intentFilter = new IntentFilter("com.StarMicronics.StarIO.USB_PERMISSION");
     context.registerReceiver(permissionReceiver, intentFilter);
     usbManager.requestPermission(usbDevice, pendingIntent);
     boolean hasPermission = usbManager.hasPermission(usbDevice);
     long start = System.currentTimeMillis();
     while ((!hasPermission) && (
       (System.currentTimeMillis() - start <= timeout) || (hasPermission))) {
       hasPermission = usbManager.hasPermission(usbDevice);
     }
     Calendar deadline = Calendar.getInstance();
     deadline.add(Calendar.MILLISECOND, timeout);
     while ((!permissionHandled) && (!usbManager.hasPermission(usbDevice))) {
       try {
         Thread.sleep(100L);
       } catch (InterruptedException e) {
         throw new PrinterException("Firmware check firmware");
       }
       if (deadline.before(Calendar.getInstance())) {
         break;
       }
     }
     if (permissionGranted) {
       while (!usbManager.hasPermission(usbDevice)) {
         try {
           Thread.sleep(100L);
         } catch (InterruptedException e) {
           throw new PrinterException("Firmware check firmware");
         }
       }
     }
     return usbManager.hasPermission(usbDevice);
   }
   return granted;
 }
 /**
  * Case-insensitive check for the three prefixes connect recognises; portName must not be null.
  */
 public static boolean isUsbAddress(String portName)
 {
   return (portName.toUpperCase().startsWith("USB:")) || (portName.toUpperCase().startsWith("USBVEN:")) || (portName.toUpperCase().startsWith("USBPRN:"));
 }
}
