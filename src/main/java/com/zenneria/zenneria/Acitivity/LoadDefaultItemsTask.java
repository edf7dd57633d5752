/*
 * Runs fetchPrinters off the UI thread, and onPostExecute on the UI thread keeps a non-empty
 * result in images before writing it to localDb. Whether or not data came back, it starts a new
 * thread on syncRunnable only when paymentList is non-null; otherwise the chain ends here.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fetches the printers (type 0) and stores them with insertPrinters.
 */
final class LoadDefaultItemsTask extends AsyncTask {
    final Synclocaldata activity;
    private final int type = 0;

    LoadDefaultItemsTask(Synclocaldata synclocaldata) {
        this.activity = synclocaldata;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return activity.syncHelper.fetchPrinters(type);
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList out = (ArrayList) result;
        if(out!= null && !out.isEmpty()) {
            activity.images = out;
            activity.localDb.insertPrinters(activity.images);
            if(activity.paymentList != null) {
                Thread destThread = new Thread(activity.syncRunnable);
                destThread.start();
            }
        } else if(activity.paymentList != null) {
            Thread destThread = new Thread(activity.syncRunnable);
            destThread.start();
        }
    }
}
