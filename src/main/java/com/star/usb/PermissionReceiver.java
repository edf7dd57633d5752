/*
 * Handles the broadcast that answers a USB permission request. It records in the owning
 * UsbConnection whether permission was granted and unregisters itself when the action matches. It
 * always sets permissionHandled, which lets the waiting loop in requestPermission stop.
 */
package com.star.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class PermissionReceiver extends BroadcastReceiver {
    final UsbConnection owner;
    
    PermissionReceiver(final UsbConnection owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A grant counts only when the intent also carries a device, while a denial clears the
        // flag in every case.
        if (true == "com.StarMicronics.StarIO.USB_PERMISSION".equals(intent.getAction())) {
            final UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
            if (intent.getBooleanExtra("permission", false)) {
                if (usbDevice != null) {
                    this.owner.permissionGranted = true;
                }
            }
            else {
                this.owner.permissionGranted = false;
            }
            this.owner.context.unregisterReceiver(this.owner.permissionReceiver);
        }
        this.owner.permissionHandled = true;
    }
}
