/*
 * Selects which product id lists connect searches when choosing a USB printer.
 */
package com.star.usb;

enum UsbPrinterType
{
  PRINTER, 
  VENDOR, 
  EITHER;
}
