/*
 * Fetches the menu times for mode in the background, then on the UI thread keeps a non-empty list
 * in pendingOrders and writes it to localDb under the same mode. Mode 0 continues with
 * loadDefaultItems(activity, 1) and every other mode with loadRoomItems, whether or not data came
 * back, so an empty fetch does not stop the chain.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

final class LoadItemsByModeTask extends AsyncTask {
    final Synclocaldata activity;
    private final int mode;

    LoadItemsByModeTask(Synclocaldata synclocaldata, int type) {
        this.activity = synclocaldata;
        mode = type;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchMenuTimes(mode);
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out!= null && !out.isEmpty()) {
            activity.pendingOrders = out;
            activity.localDb.insertMenuTimes(activity.pendingOrders, mode);
            if(mode == 0) {
                Synclocaldata.loadDefaultItems(activity, 1);
            } else {
                Synclocaldata.loadRoomItems(activity);
            }
        } else if(mode == 0) {
            Synclocaldata.loadDefaultItems(activity, 1);
        } else {
            Synclocaldata.loadRoomItems(activity);
        }
    }
}
