package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the staff and stores them with insertStaff. It then always calls
 * loadDefaultItems(activity, 0), so an empty or failed fetch does not stop the sync chain.
 */
final class LoadItemsTask extends AsyncTask {
    final Synclocaldata activity;

    LoadItemsTask(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchUsers();
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out!= null && !out.isEmpty()) {
            activity.categories = out;
            activity.localDb.insertStaff(activity.categories);
            Synclocaldata.loadDefaultItems(activity, 0);
        } else {
            Synclocaldata.loadDefaultItems(activity, 0);
        }
    }
}
