package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the dishes for type and stores them as dishes. Type 0 keeps the returned list in
 * paymentList for the "en" download. Type 1 keeps it in orders for the "cn" download.
 */
final class LoadImageItemsTask extends AsyncTask {
    final Synclocaldata activity;
    private final int type;

    LoadImageItemsTask(Synclocaldata synclocaldata, int type) {
        this.activity = synclocaldata;
        this.type = type;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchDishes(type);
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out != null && !out.isEmpty()) {
            activity.printers = out;
            if(type == 0) {
                activity.paymentList = activity.localDb.insertDishes(activity.printers, 0);
                Synclocaldata.loadImageItems(activity, 1);
            } else {
                activity.orders = activity.localDb.insertDishes(activity.printers, 1);
                Synclocaldata.loadTypedList(activity, 0);
            }
        } else if(type == 0) {
            Synclocaldata.loadImageItems(activity, 1);
        } else {
            Synclocaldata.loadTypedList(activity, 0);
        }
    }
}
