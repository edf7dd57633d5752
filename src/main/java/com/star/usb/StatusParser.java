/*
 * Turns raw status bytes held in a PrinterStatus buffer into its flag and value fields, and
 * supplies fixed command byte arrays. parseBasicStatus, parseStatusBits and parseNamedStatus first
 * reset their flag fields to false and the two value fields to 0, then set a few flags from single
 * bits. parseExtendedStatus instead writes fields directly from buffer[2] through buffer[8].
 * Callers fill buffer, and for the extended form bytesRead, before calling.
 * UsbConnection.getStatus uses parseExtendedStatus for StarLine replies of 7 or more bytes and
 * parseNamedStatus for each one-byte ESCPOS reply.
 */
package com.star.usb;

final class StatusParser {
    /**
     * Builds a new array on each call, so a caller may change the returned bytes without affecting
     * later calls.
     */
    public static final byte[] getPollCommand() {
        return new byte[] { 16, 4, 4 };
    }
    
    /**
     * Reads only buffer[0]: bit 0 sets paperEmpty, bit 2 sets byte5Bit5 and bit 1 sets coverOpen,
     * and any of the three also sets offline. For example, buffer[0] = 0x03 gives offline,
     * paperEmpty and coverOpen true and byte5Bit5 false. bytesRead is forced to 1.
     */
    public static void parseBasicStatus(final PrinterStatus printerStatus) {
        // The reset runs first so that a PrinterStatus parsed before keeps no flag from the
        // earlier reply.
        printerStatus.bytesRead = 1;
        printerStatus.byte4Bit3 = false;
        printerStatus.cashDrawerSignal = false;
        printerStatus.coverOpen = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.hasByte8 = false;
        printerStatus.byte7Value = 0;
        printerStatus.secondByte3Bit2 = false;
        printerStatus.firstByte4Bit1 = false;
        printerStatus.firstByte3Bit2 = false;
        printerStatus.offline = false;
        printerStatus.byte3Bit6 = false;
        printerStatus.byte4Bit5 = false;
        printerStatus.secondByte6Bit1 = false;
        printerStatus.byte4Bit2 = false;
        printerStatus.firstByte6Bit1 = false;
        printerStatus.byte8Value = 0;
        printerStatus.byte5Bit5 = false;
        printerStatus.paperEmpty = false;
        printerStatus.byte5Bit2 = false;
        printerStatus.byte5Bit1 = false;
        printerStatus.byte4Bit6 = false;
        printerStatus.byte6Bit3Clear = false;
        printerStatus.byte6Bit2Clear = false;
        printerStatus.byte6Bit6Clear = false;
        printerStatus.thirdByte6Bit1 = false;
        printerStatus.byte3Bit5 = false;
        printerStatus.byte6Bit6NotBit5 = false;
        printerStatus.secondByte4Bit1 = false;
        if ((printerStatus.buffer[0] & 0x1) == 0x1) {
            printerStatus.offline = true;
            printerStatus.paperEmpty = true;
        }
        if ((printerStatus.buffer[0] & 0x4) == 0x4) {
            printerStatus.offline = true;
            printerStatus.byte5Bit5 = true;
        }
        if ((printerStatus.buffer[0] & 0x2) == 0x2) {
            printerStatus.offline = true;
            printerStatus.coverOpen = true;
        }
    }
    
    /**
     * Unlike parseBasicStatus, this leaves bytesRead unchanged and reads buffer[2] as well, so
     * buffer must hold at least three bytes. In buffer[0], bit 3 sets offline, bit 2 sets
     * cashDrawerSignal and bit 5 sets coverOpen.
     */
    public static void parseStatusBits(final PrinterStatus printerStatus) {
        printerStatus.byte4Bit3 = false;
        printerStatus.cashDrawerSignal = false;
        printerStatus.coverOpen = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.hasByte8 = false;
        printerStatus.byte7Value = 0;
        printerStatus.secondByte3Bit2 = false;
        printerStatus.firstByte4Bit1 = false;
        printerStatus.firstByte3Bit2 = false;
        printerStatus.offline = false;
        printerStatus.byte3Bit6 = false;
        printerStatus.byte4Bit5 = false;
        printerStatus.secondByte6Bit1 = false;
        printerStatus.byte4Bit2 = false;
        printerStatus.firstByte6Bit1 = false;
        printerStatus.byte8Value = 0;
        printerStatus.byte5Bit5 = false;
        printerStatus.paperEmpty = false;
        printerStatus.byte5Bit2 = false;
        printerStatus.byte5Bit1 = false;
        printerStatus.byte4Bit6 = false;
        printerStatus.byte6Bit3Clear = false;
        printerStatus.byte6Bit2Clear = false;
        printerStatus.byte6Bit6Clear = false;
        printerStatus.thirdByte6Bit1 = false;
        printerStatus.byte3Bit5 = false;
        printerStatus.byte6Bit6NotBit5 = false;
        printerStatus.secondByte4Bit1 = false;
        if ((printerStatus.buffer[0] & 0x8) == 0x8) {
            printerStatus.offline = true;
        }
        if ((printerStatus.buffer[0] & 0x4) == 0x4) {
            printerStatus.cashDrawerSignal = true;
        }
        if ((printerStatus.buffer[0] & 0x20) == 0x20) {
            printerStatus.coverOpen = true;
        }
        // Both bits must be set: buffer[2] = 0x08 leaves paperEmpty false, while 0x0C sets it.
        if ((printerStatus.buffer[2] & 0xC) == 0xC) {
            printerStatus.paperEmpty = true;
        }
    }
    
    /**
     * The name chooses which bits of buffer[0] are read. An unknown name leaves the fields at
     * their reset values. s must not be null, because equals is called on it. bytesRead is forced
     * to 1.
     */
    public static void parseNamedStatus(final PrinterStatus printerStatus, final String s) {
        printerStatus.bytesRead = 1;
        printerStatus.byte4Bit3 = false;
        printerStatus.cashDrawerSignal = false;
        printerStatus.coverOpen = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.byte3Bit3 = false;
        printerStatus.hasByte8 = false;
        printerStatus.byte7Value = 0;
        printerStatus.secondByte3Bit2 = false;
        printerStatus.firstByte4Bit1 = false;
        printerStatus.firstByte3Bit2 = false;
        printerStatus.offline = false;
        printerStatus.byte3Bit6 = false;
        printerStatus.byte4Bit5 = false;
        printerStatus.secondByte6Bit1 = false;
        printerStatus.byte4Bit2 = false;
        printerStatus.firstByte6Bit1 = false;
        printerStatus.byte8Value = 0;
        printerStatus.byte5Bit5 = false;
        printerStatus.paperEmpty = false;
        printerStatus.byte5Bit2 = false;
        printerStatus.byte5Bit1 = false;
        printerStatus.byte4Bit6 = false;
        printerStatus.byte6Bit3Clear = false;
        printerStatus.byte6Bit2Clear = false;
        printerStatus.byte6Bit6Clear = false;
        printerStatus.thirdByte6Bit1 = false;
        printerStatus.byte3Bit5 = false;
        printerStatus.byte6Bit6NotBit5 = false;
        printerStatus.secondByte4Bit1 = false;
        if (true == s.equals("PaperEmpty")) {
            // Bits 5 and 6 must both be set, so 0x60 or 0x7E counts as paper empty and 0x20 alone
            // does not.
            if ((printerStatus.buffer[0] & 0x60) == 0x60) {
                printerStatus.offline = true;
                printerStatus.paperEmpty = true;
            }
        }
        else if (true == s.equals("CoverOpen")) {
            // The same bit 2 means cover open here but drawer signal under Online/CashDrawer. The
            // name passed by getStatus, which matches the query sent, decides the meaning.
            if ((printerStatus.buffer[0] & 0x4) == 0x4) {
                printerStatus.offline = true;
                printerStatus.coverOpen = true;
            }
        }
        else if (true == s.equals("Online/CashDrawer")) {
            // A reply of 0x0C therefore sets both offline and cashDrawerSignal.
            if ((printerStatus.buffer[0] & 0x8) == 0x8) {
                printerStatus.offline = true;
            }
            if ((printerStatus.buffer[0] & 0x4) == 0x4) {
                printerStatus.cashDrawerSignal = true;
            }
        }
    }
    
    /**
     * Assigns each of its fields straight from one bit, so no reset is needed. It reads up to
     * buffer[8] whatever bytesRead says, so buffer must hold at least nine bytes. cashDrawerSignal
     * is inverted and is true when bit 2 of buffer[2] is clear. Several fields copy the same bit:
     * bit 2 of buffer[3], bit 1 of buffer[4] and bit 1 of buffer[6].
     */
    public static void parseExtendedStatus(final PrinterStatus printerStatus) {
        printerStatus.coverOpen = ((printerStatus.buffer[2] & 0x20) != 0x0);
        printerStatus.offline = ((printerStatus.buffer[2] & 0x8) != 0x0);
        printerStatus.cashDrawerSignal = ((printerStatus.buffer[2] & 0x4) == 0x0);
        printerStatus.byte3Bit6 = ((printerStatus.buffer[3] & 0x40) != 0x0);
        printerStatus.byte3Bit5 = ((printerStatus.buffer[3] & 0x20) != 0x0);
        printerStatus.byte3Bit3 = ((printerStatus.buffer[3] & 0x8) != 0x0);
        printerStatus.firstByte3Bit2 = ((printerStatus.buffer[3] & 0x4) != 0x0);
        printerStatus.secondByte3Bit2 = ((printerStatus.buffer[3] & 0x4) != 0x0);
        printerStatus.byte4Bit6 = ((printerStatus.buffer[4] & 0x40) != 0x0);
        printerStatus.byte4Bit5 = ((printerStatus.buffer[4] & 0x20) != 0x0);
        printerStatus.byte4Bit3 = ((printerStatus.buffer[4] & 0x8) != 0x0);
        printerStatus.byte4Bit2 = ((printerStatus.buffer[4] & 0x4) != 0x0);
        printerStatus.firstByte4Bit1 = ((printerStatus.buffer[4] & 0x2) != 0x0);
        printerStatus.secondByte4Bit1 = ((printerStatus.buffer[4] & 0x2) != 0x0);
        printerStatus.byte5Bit5 = ((printerStatus.buffer[5] & 0x20) != 0x0);
        printerStatus.paperEmpty = ((printerStatus.buffer[5] & 0x8) != 0x0);
        printerStatus.byte5Bit2 = ((printerStatus.buffer[5] & 0x4) != 0x0);
        printerStatus.byte5Bit1 = ((printerStatus.buffer[5] & 0x2) != 0x0);
        printerStatus.firstByte6Bit1 = ((printerStatus.buffer[6] & 0x2) != 0x0);
        printerStatus.secondByte6Bit1 = ((printerStatus.buffer[6] & 0x2) != 0x0);
        printerStatus.thirdByte6Bit1 = ((printerStatus.buffer[6] & 0x2) != 0x0);
        printerStatus.byte6Bit1Clear = ((printerStatus.buffer[6] & 0x2) == 0x0);
        printerStatus.byte6Bit2Clear = ((printerStatus.buffer[6] & 0x4) == 0x0);
        printerStatus.byte6Bit3Clear = ((printerStatus.buffer[6] & 0x8) == 0x0);
        // Bits 6 and 5 of buffer[6] become two flags. With bit 6 clear, only byte6Bit6Clear is
        // set. With bit 6 set and bit 5 clear, only byte6Bit6NotBit5 is set. With both bits set,
        // both flags are false. For example, 0x40 gives NotBit5 true and 0x60 gives both false.
        if (((printerStatus.buffer[6] & 0x40) == 0x0 && (printerStatus.buffer[6] & 0x20) == 0x0) || ((printerStatus.buffer[6] & 0x40) == 0x0 && (printerStatus.buffer[6] & 0x20) != 0x0)) {
            printerStatus.byte6Bit6Clear = true;
            printerStatus.byte6Bit6NotBit5 = false;
        }
        else if ((printerStatus.buffer[6] & 0x40) != 0x0 && (printerStatus.buffer[6] & 0x20) == 0x0) {
            printerStatus.byte6Bit6Clear = false;
            printerStatus.byte6Bit6NotBit5 = true;
        }
        else if ((printerStatus.buffer[6] & 0x40) != 0x0 && (printerStatus.buffer[6] & 0x20) != 0x0) {
            printerStatus.byte6Bit6Clear = false;
            printerStatus.byte6Bit6NotBit5 = false;
        }
        // This depends on bytesRead, which the caller must set before the call; 9 or more bytes
        // read means buffer[8] came from the reply.
        printerStatus.hasByte8 = (printerStatus.bytesRead >= 9);
        // Packs bits 6, 5, 3, 2 and 1 of buffer[7] into a five-bit value. Bits 6 and 5 shift down
        // two places, and bits 3, 2 and 1 shift down one. For example, 0x6E gives 16+8+4+2+1 = 31,
        // and 0x40 gives 16.
        printerStatus.byte7Value = ((printerStatus.buffer[7] & 0x40) >> 2 | (printerStatus.buffer[7] & 0x20) >> 2 | (printerStatus.buffer[7] & 0x8) >> 1 | (printerStatus.buffer[7] & 0x4) >> 1 | (printerStatus.buffer[7] & 0x2) >> 1);
        // Bits 3, 2 and 1 of buffer[8] give a value from 0 to 7; for example, 0x0A gives 4+1 = 5.
        printerStatus.byte8Value = ((printerStatus.buffer[8] & 0x8) >> 1 | (printerStatus.buffer[8] & 0x4) >> 1 | (printerStatus.buffer[8] & 0x2) >> 1);
    }
    
    /**
     * A single shared array, unlike the getter methods, which build a new array on every call.
     */
    public static final byte[] initCommand = { 27, 66, 27, 42, 114, 66, 0 };
    
    public static byte[] getStatusPrefix() {
        return new byte[] { 27, 29 };
    }
    
    /**
     * Maps byte 15 to 7, and the odd bytes 33 through 47 in steps of 2 to 8 through 15. For
     * example, 41 gives 12. Any other byte, negative ones included, returns 0.
     */
    public static int toIndex(final byte b) {
        int n = 0;
        switch (b) {
            case 15: {
                n = 7;
                break;
            }
            case 33: {
                n = 8;
                break;
            }
            case 35: {
                n = 9;
                break;
            }
            case 37: {
                n = 10;
                break;
            }
            case 39: {
                n = 11;
                break;
            }
            case 41: {
                n = 12;
                break;
            }
            case 43: {
                n = 13;
                break;
            }
            case 45: {
                n = 14;
                break;
            }
            case 47: {
                n = 15;
                break;
            }
        }
        return n;
    }
    
    public static String getModelPrefix() {
        return "SM-";
    }
    
}
