/*
 * Fetches the payment list off the main thread through owner.syncHelper. On the main thread, a
 * non-empty result is kept in owner.tables and saved with insertPayments, and then the owner's
 * sync continues with loadNextItem(owner, 0).
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

final class LoadAllListTask extends AsyncTask<Object, Object, Object> {
    final Synclocaldata owner;

    LoadAllListTask(Synclocaldata owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.owner.syncHelper.fetchPayments();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList list = (ArrayList) result;
        // A null or empty result skips the save but still continues the chain, so one empty fetch
        // does not stall the sync.
        if ((list == null) || (list.isEmpty()))
            Synclocaldata.loadNextItem(this.owner, 0);
        else {
            this.owner.tables = list;
            this.owner.localDb.insertPayments(this.owner.tables);
            Synclocaldata.loadNextItem(this.owner, 0);
        }
    }
}
