/*
 * Posts the orders JSON off the UI thread, and on the UI thread continues the upload with
 * fragment.uploadOrderDetails only when the reply is non-empty JSON whose error_msg is exactly
 * "Successes.". Any other reply stops the chain with nothing deleted, and a JSONException, such as
 * one from a missing error_msg, is printed.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadOrdersTask extends AsyncTask {
    final SyncSettingsFragment fragment;
    private final List params;

    UploadOrdersTask(SyncSettingsFragment fragment, List nameValuePairs) {
        this.fragment = fragment;
        params = nameValuePairs;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return fragment.apiClient.uploadOrders(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        if(response!= null && !response.isEmpty()) {
            try {
                JSONObject json = new JSONObject(response);
                String responseMsg = json.getString("error_msg");
                if(responseMsg.equals("Successes.")) {
                    fragment.uploadOrderDetails();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
