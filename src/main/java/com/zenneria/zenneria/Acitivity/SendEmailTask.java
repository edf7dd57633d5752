/*
 * Posts the given items through owner.apiClient.postEmail in the background and handles the reply
 * on the main thread. If the JSON reply's error_msg equals the exact success text, a success toast
 * is shown, and payAction 1 or 3 goes on to checkout. Any other message, or unparseable JSON,
 * clears the discount flag and shows a failure toast. A null or empty reply clears the flag
 * without a toast.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SendEmailTask extends AsyncTask<Object, Object, Object> {

    final AccountFragment owner;
    private final List items;

    SendEmailTask(AccountFragment fragment, List list) {
        super();
        owner = fragment;
        items = list;
    }

    protected final Object doInBackground(Object params[]) {
        return owner.apiClient.postEmail(items);
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        if (response != null && response != "") {
            // When the fragment is detached, a non-empty reply is ignored entirely, because
            // getActivity and getString need an attached fragment.
            if (owner.isAdded())
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // getString throws JSONException when error_msg is absent, so that case lands
                    // in the failure handling of the catch below.
                    if (jsonobject.getString("error_msg").equals("send email successful.")) {
                        owner.toast.cancel();
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.toast_accountFragment_sendEmailSuccess), 0).show();
                        // Only payAction 1 or 3 continues to checkout after a successful send;
                        // other values stop after the toast.
                        if (owner.payAction == 1 || owner.payAction == 3) {
                            owner.checkout();
                        }
                    } else {
                        owner.toast.cancel();
                        owner.globalParam.setDiscountEnabled(false);
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.toast_accountFragment_sendEmailfail), 0).show();
                    }
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    owner.toast.cancel();
                    owner.globalParam.setDiscountEnabled(false);
                    Toast.makeText(owner.getActivity(), owner.getString(R.string.toast_accountFragment_sendEmailfail), 0).show();
                }
        } else {
            owner.toast.cancel();
            owner.globalParam.setDiscountEnabled(false);
        }
    }
}
