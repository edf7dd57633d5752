/*
 * Ends the sync flow on the messages sent by the download runnables. Message 1 starts loadRunnable
 * on a new thread when orders is non-null, and otherwise hides loadingView and finishes the
 * activity. Message 0 hides the view and finishes, and any other what value is ignored.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SyncResultHandler extends Handler {
    final Synclocaldata activity;

    SyncResultHandler(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(msg.what == 1) {
            if(this.activity.orders != null) {
                Thread destThread = new Thread(this.activity.loadRunnable);
                destThread.start();
            } else {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.finish();
            }
        } else {
            if(msg.what == 0) {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.finish();
            }

        }
    }
}
