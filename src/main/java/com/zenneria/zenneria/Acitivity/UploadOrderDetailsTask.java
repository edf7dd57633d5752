/*
 * Posts the order details off the UI thread, and on the UI thread acts only on a non-empty JSON
 * reply whose error_msg is "Successes.". It then sets the fragment's uploading flag and deletes
 * the local detail and payment rows of every uploaded order. If any attendance records have a
 * check-out time, it serialises them and starts UploadPaymentsTask with them. A null, empty or
 * different reply changes nothing, and unparsable JSON or a missing error_msg is printed as a
 * stack trace.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import com.zenneria.model.Attendance;
import com.zenneria.model.Bill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadOrderDetailsTask extends AsyncTask {
    final SyncSettingsFragment fragment;
    private final List params;

    UploadOrderDetailsTask(SyncSettingsFragment syncSettingsFragment, List nameValuePairs) {
        this.fragment = syncSettingsFragment;
        params = nameValuePairs;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return fragment.apiClient.uploadOrderDetails(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        if(response!= null && !response.isEmpty()) {
            try {
                JSONObject json = new JSONObject(response);
                String responseMsg = json.getString("error_msg");
                if(responseMsg.equals("Successes.")) {
                    // Stops later presses of the upload button from opening the dialog again.
                    fragment.uploading = true;
                    String ordersSize = String.valueOf(fragment.ordersToSync.size());
                    Iterator billsIterator = fragment.ordersToSync.iterator();

                    while(billsIterator.hasNext()) {
                        Bill summary = (Bill)billsIterator.next();
                        long orderId = summary.getOrderId();
                        // Rows are deleted by the order ids in ordersToSync, the same list the
                        // orders JSON was built from in onCreateView.
                        fragment.syncRecordDatabase.deleteOrderDetails(orderId);
                        fragment.syncRecordDatabase.deleteOrderPay(orderId);
                    }

                    // Only finished attendance records (with a check-out time) are uploaded
                    if(fragment.usages.size() != 0) {
                        // A fresh list each time, so UploadPaymentsTask later deletes only the
                        // records sent in this pass.
                        fragment.unsyncedUsages = new ArrayList();
                        Iterator usageRecords = fragment.usages.iterator();

                        while(usageRecords.hasNext()) {
                            Attendance usage = (Attendance)usageRecords.next();
                            if(usage.getDateOut() != 0L) {
                                fragment.unsyncedUsages.add(usage);
                            }
                        }

                        if(fragment.unsyncedUsages.size() != 0) {
                            String usageJson = "";
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Iterator unsyncedIterator = fragment.unsyncedUsages.iterator();

                            while(unsyncedIterator.hasNext()) {
                                Attendance record = (Attendance)unsyncedIterator.next();
                                // Times are stored in seconds; multiplying by 1000 gives the
                                // milliseconds Date expects, and the format uses the device's
                                // default time zone.
                                Date dateIn = new Date(record.getDateIn() * 1000L);
                                Date dateOut = new Date(record.getDateOut() * 1000L);
                                String timeIn = dateFormat.format(dateIn);
                                String timeOut = dateFormat.format(dateOut);
                                usageJson = usageJson + ",{\"uid\":\"" + record.getUid() + "\",\"date_in\":\"" + timeIn + "\",\"date_out\":\"" + timeOut + "\"}";
                            }

                            // The list is non-empty here, so substring(1) removes the leading
                            // comma before the brackets are added, e.g. ",{A},{B}" becomes
                            // "[{A},{B}]".
                            usageJson = "[" + usageJson.substring(1) + "]";
                            List uploadParams = new ArrayList();
                            uploadParams.add(new BasicNameValuePair("user", fragment.user));
                            uploadParams.add(new BasicNameValuePair("pwd", fragment.pwd));
                            uploadParams.add(new BasicNameValuePair("data", usageJson));
                            (new UploadPaymentsTask(fragment, uploadParams)).execute(new Void[0]);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
