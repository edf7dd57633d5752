package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the tables and stores them with insertTables. It then always calls
 * loadItemsOfType(activity, 0), so an empty result does not stop the chain.
 */
final class LoadFirstItemsTask extends AsyncTask {
    final Synclocaldata activity;

    LoadFirstItemsTask(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchTables();
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out!= null && !out.isEmpty()) {
            activity.dishes = out;
            activity.localDb.insertTables(activity.dishes);
            Synclocaldata.loadItemsOfType(activity, 0);
        } else {
            Synclocaldata.loadItemsOfType(activity, 0);
        }
    }
}
