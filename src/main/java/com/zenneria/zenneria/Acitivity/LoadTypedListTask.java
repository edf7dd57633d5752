/*
 * Fetches the dish additions for one mode in the background. A non-empty list is kept in
 * owner.payments and saved with insertDishAdditionals under that mode. Afterwards, mode 0 calls
 * loadTypedList(owner, 1) for the second pass, and any other mode calls onTypedSyncFinished.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.ArrayList;

final class LoadTypedListTask extends AsyncTask<Object, Object, Object> {

    final Synclocaldata owner;
    private final int mode;

    LoadTypedListTask(Synclocaldata owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.owner.syncHelper.fetchDishAdditions(this.mode);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList list = (ArrayList) result;
        // A null or empty list skips the save but follows the same mode branch, so mode 0 still
        // moves on to mode 1.
        if ((list == null) || (list.isEmpty()))
            if (this.mode == 0)
                Synclocaldata.loadTypedList(this.owner, 1);
            else
                Synclocaldata.onTypedSyncFinished(this.owner);
        else {
            this.owner.payments = list;
            this.owner.localDb.insertDishAdditionals(this.owner.payments, this.mode);
            if (this.mode == 0)
                Synclocaldata.loadTypedList(this.owner, 1);
            else
                Synclocaldata.onTypedSyncFinished(this.owner);
        }
    }
}
