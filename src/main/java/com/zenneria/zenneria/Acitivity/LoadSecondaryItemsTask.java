package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the rooms and stores them with insertRooms. It then always calls loadStaffItems, so
 * an empty result does not stop the chain.
 */
final class LoadSecondaryItemsTask extends AsyncTask {
    final Synclocaldata activity;

    LoadSecondaryItemsTask(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchRooms();
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out!= null && !out.isEmpty()) {
            activity.waiters = out;
            activity.localDb.insertRooms(activity.waiters);
            Synclocaldata.loadStaffItems(activity);
        } else {
            Synclocaldata.loadStaffItems(activity);
        }
    }
}
