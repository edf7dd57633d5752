package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the categories for type and stores them with insertCategories. Type 0 goes on to type 1, and
 * any other type to loadImageItems(activity, 0). This happens whether or not data came back.
 */
final class LoadItemsOfTypeTask extends AsyncTask {
    final Synclocaldata activity;
    private final int type;

    LoadItemsOfTypeTask(Synclocaldata synclocaldata, int type) {
        this.activity = synclocaldata;
        this.type = type;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchCategories(type);
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out != null && !out.isEmpty()) {
            activity.types = out;
            activity.localDb.insertCategories(activity.types, type);
            if(type == 0) {
                Synclocaldata.loadItemsOfType(activity, 1);
            } else {
                Synclocaldata.loadImageItems(activity, 0);
            }
        } else if(type == 0) {
            Synclocaldata.loadItemsOfType(activity, 1);
        } else {
            Synclocaldata.loadImageItems(activity, 0);
        }
    }
}
