package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads order details. Local details are deleted only when the server answers "Successes.", but
 * finishUpload runs for any JSON reply.
 */
final class UploadOrderDetailsTask extends AsyncTask<Object, Object, Object> {

    final AccountFragment owner;
    private final List orders;

    UploadOrderDetailsTask(AccountFragment fragment, List list) {
        super();
        owner = fragment;
        orders = list;
    }

    protected final Object doInBackground(Object params[]) {
        return owner.languageHelper.uploadOrders(orders);
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // A null or empty response, or a detached fragment, leaves everything unchanged.
        if (response != null && response != "") {
            if (owner.isAttached())
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    if (jsonobject.getString("error_msg").equals("Successes.")) {
                        owner.orderDb.deleteOrderDetails(owner.orderId);
                        AccountFragment.finishUpload(owner);
                    } else {
                        AccountFragment.finishUpload(owner);
                    }
                } catch (JSONException jsonexception) {
                    // A reply that is not JSON clears the three global flags and closes the
                    // activity without calling finishUpload.
                    jsonexception.printStackTrace();
                    owner.globalParam.setDataLoaded(false);
                    owner.globalParam.setPrinterReady(false);
                    owner.globalParam.setDiscountEnabled(false);
                    owner.getActivity().finish();
                }
        }
    }
}
