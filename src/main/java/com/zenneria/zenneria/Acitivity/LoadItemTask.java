/*
 * Fetches one ShopInfo for the given mode in the background and saves it with insertCompany under
 * that mode. Afterwards, mode 0 starts the next fetch through loadNextItem(owner, 1), and any
 * other mode ends this step with onItemSyncFinished.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import com.zenneria.model.ShopInfo;

final class LoadItemTask extends AsyncTask<Object, Object, Object> {

    final Synclocaldata owner;
    private final int mode;


    LoadItemTask(Synclocaldata owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.owner.syncHelper.fetchContact(this.mode);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ShopInfo shopInfo = (ShopInfo) result;
        // A null result skips the save but takes the same next step as a success, so mode 0 still
        // leads on to mode 1.
        if (shopInfo == null) {
            if (this.mode == 0) {
                Synclocaldata.loadNextItem(this.owner, 1);
            } else {
                Synclocaldata.onItemSyncFinished(this.owner);
            }
        } else {
            this.owner.orderData = shopInfo;
            this.owner.localDb.insertCompany(this.owner.orderData, this.mode);

            if (this.mode == 0) {
                Synclocaldata.loadNextItem(this.owner, 1);
            } else {
                Synclocaldata.onItemSyncFinished(this.owner);
            }

        }
    }
}
