/*
 * Downloads the image of each entry in the activity's orders list and saves it under the "cn/"
 * folder, then sends message 0 to syncHandler once every entry has been passed. Entries with a
 * null or empty path or file name are skipped, and a failed download only logs the file name. Any
 * exception, including one from a null orders list, ends the loop without sending the message.
 */
package com.zenneria.zenneria.Acitivity;

import android.graphics.Bitmap;

import com.zenneria.zenneria.util.StringPair;

final class DownloadCnImagesRunnable implements Runnable {
    final Synclocaldata activity;

    DownloadCnImagesRunnable(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    public final void run() {
        try {
            int i = 0;

            while(true) {
                if(i >= this.activity.orders.size()) {
                    this.activity.syncHandler.sendEmptyMessage(0);
                    break;
                }

                StringPair pair = (StringPair)this.activity.orders.get(i);
                if(pair.getFirst() != null && !pair.getFirst().equals("") && pair.getSecond() != null && !pair.getSecond().equals("")) {
                    String fileName = pair.getSecond();
                    String path = pair.getFirst();
                    String url = "http://" + path.replace("\\", "");
                    String count = String.valueOf(this.activity.orders.size());
                    String progress = count + "/" + (i + 1) + "**" + pair.getSecond() + "CN::::" + "http://" + pair.getFirst();
                    System.out.println(progress);
                    Bitmap bitmap = Synclocaldata.downloadBitmap(url);
                    if(bitmap == null) {
                        System.out.println("fail = " + pair.getSecond());
                    } else {
                        Synclocaldata.saveBitmap(bitmap, fileName, "cn/");
                    }
                }

                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
