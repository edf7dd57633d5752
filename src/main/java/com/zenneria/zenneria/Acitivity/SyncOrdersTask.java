/*
 * Uploads the given orders through owner.apiClient.uploadOrders in the background and handles the
 * JSON reply on the main thread.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs orders. "Successes." goes on to the order's details upload; any other reply on an attached
 * fragment clears the data-loaded, printer-ready and discount flags and closes the activity.
 */
final class SyncOrdersTask extends AsyncTask<Object, Object, Object>
{
    final AccountFragment owner;
    private final List orders;

    SyncOrdersTask(AccountFragment fragment, List list)
    {
        super();
        owner = fragment;
        orders = list;
    }

    protected final Object doInBackground(Object params[])
    {
        return owner.apiClient.uploadOrders(orders);
    }

    protected final void onPostExecute(Object result)
    {
        String response = (String)result;
        // A null or empty reply, or a detached fragment, does nothing: no flags change and the
        // activity stays open.
        if (response != null && !response.isEmpty() && owner.isAdded())
        {
            try
            {
                // getString throws JSONException if error_msg is missing; the catch then performs
                // the same reset and finish as a non-success message.
                String errorMsg = (new JSONObject(response)).getString("error_msg");
                if (errorMsg.equals("Successes."))
                {
                    // The pay record for owner.orderId is deleted before the details upload
                    // starts, so a successful upload does not leave it stored.
                    owner.orderDb.deleteOrderPay(owner.orderId);
                    AccountFragment.uploadOrderDetails(owner);
                } else
                {
                    owner.globalParam.setDataLoaded(false);
                    owner.globalParam.setPrinterReady(false);
                    owner.globalParam.setDiscountEnabled(false);
                    owner.getActivity().finish();
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
                owner.globalParam.setDataLoaded(false);
                owner.globalParam.setPrinterReady(false);
                owner.globalParam.setDiscountEnabled(false);
                owner.getActivity().finish();
            }
        }
    }
}
