package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import com.zenneria.model.Attendance;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the upload chain: posts the finished attendance records. Deletion runs only when
 * the reply is non-empty JSON whose error_msg is "Successes.".
 */
final class UploadPaymentsTask extends AsyncTask {
    final SyncSettingsFragment fragment;
    private final List params;

    UploadPaymentsTask(SyncSettingsFragment syncSettingsFragment, List nameValuePairs) {
        this.fragment = syncSettingsFragment;
        this.params = nameValuePairs;
    }

    @Override
    protected Object doInBackground(java.lang.Object[] objects) {
        return this.fragment.apiClient.uploadAttendance(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        if(response!= null && !response.isEmpty()) {
            try {
                JSONObject json = new JSONObject(response);
                String responseMsg = json.getString("error_msg");
                boolean succeeded = responseMsg.equals("Successes.");
                // Uploaded records are removed locally only when the server stored them
                Iterator record = this.fragment.unsyncedUsages.iterator();

                while(succeeded && record.hasNext()) {
                    Attendance usage = (Attendance)record.next();
                    // A record is identified for deletion by uid together with its check-in time.
                    this.fragment.syncRecordDatabase.deleteAttendance(usage.getUid(), usage.getDateIn());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
