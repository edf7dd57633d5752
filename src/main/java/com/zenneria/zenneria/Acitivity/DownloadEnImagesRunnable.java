/*
 * Downloads the image for each entry of the activity's paymentList and saves it under the "en/"
 * folder, then sends message 1 to syncHandler. Entries missing a path or file name are skipped,
 * and a failed download only logs the file name. An empty list sends message 1 at once. An
 * exception ends the run with its stack trace printed and no message sent.
 */
package com.zenneria.zenneria.Acitivity;

import android.graphics.Bitmap;

import com.zenneria.zenneria.util.StringPair;

final class DownloadEnImagesRunnable implements Runnable {
    final Synclocaldata activity;

    DownloadEnImagesRunnable(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    public final void run() {
        try {
            if(this.activity.paymentList.size() != 0 && this.activity.paymentList != null) {
                for(int i = 0; i < this.activity.paymentList.size(); ++i) {
                    StringPair pair = (StringPair)this.activity.paymentList.get(i);
                    if(pair.getFirst() != null && !pair.getFirst().equals("") && pair.getSecond() != null && !pair.getSecond().equals("")) {
                        String fileName = pair.getSecond();
                        String path = pair.getFirst();
                        String url = "http://" + path.replace("\\", "");
                        String count = String.valueOf(this.activity.paymentList.size());
                        // Logged as total/position, e.g. the 2nd of 5 entries logs "5/2**", then
                        // the file name and the unstripped path.
                        String progress = count + "/" + (i + 1) + "**" + pair.getSecond() + "EN::::" + "http://" + pair.getFirst();
                        System.out.println(progress);
                        Bitmap bitmap = Synclocaldata.downloadBitmap(url);
                        if(bitmap == null) {
                            System.out.println("fail = " + pair.getSecond());
                        } else {
                            Synclocaldata.saveBitmap(bitmap, fileName, "en/");
                        }
                    }

                    // Signal the end also when the last entry has no image
                    if(i == this.activity.paymentList.size() - 1) {
                        this.activity.syncHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                this.activity.syncHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
