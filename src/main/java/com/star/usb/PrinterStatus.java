/*
 * Plain holder for one status reply. It has public fields and no logic, so whatever reads the
 * printer fills them directly, and every flag stays false and every number 0 until then.
 */
package com.star.usb;

/**
 * One status reply of the printer: the raw bytes and the flags StatusParser decodes from them.
 * The buffer is replaced when a long reply is cut down to its status byte, so it is not final.
 * It must hold at least 9 bytes, since parseExtendedStatus reads buffer[2] to buffer[8].
 */
public class PrinterStatus {
	/**
	 * The array is allocated at 100 bytes before any reply arrives, so its length says nothing
	 * about the reply; bytesRead is kept as a separate count for that.
	 */
	public byte[] buffer = new byte[100];
	public int bytesRead;
	public boolean offline;
	public boolean coverOpen;
	public boolean paperEmpty;
	public boolean cashDrawerSignal;
	public boolean hasByte8;
	public int byte7Value;
	public int byte8Value;
	public boolean byte3Bit3;
	public boolean byte3Bit5;
	public boolean byte3Bit6;
	public boolean firstByte3Bit2;
	public boolean secondByte3Bit2;
	public boolean byte4Bit2;
	public boolean byte4Bit3;
	public boolean byte4Bit5;
	public boolean byte4Bit6;
	public boolean firstByte4Bit1;
	public boolean secondByte4Bit1;
	public boolean byte5Bit1;
	public boolean byte5Bit2;
	public boolean byte5Bit5;
	public boolean firstByte6Bit1;
	public boolean secondByte6Bit1;
	public boolean thirdByte6Bit1;
	public boolean byte6Bit1Clear;
	public boolean byte6Bit2Clear;
	public boolean byte6Bit3Clear;
	public boolean byte6Bit6Clear;
	public boolean byte6Bit6NotBit5;
}
