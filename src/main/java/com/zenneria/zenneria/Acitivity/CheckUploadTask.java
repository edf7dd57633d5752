/*
 * Sends a prepared attendance upload for ManageFragment off the UI thread and, on a success reply,
 * removes the uploaded records from local storage. The request fields come from the constructor,
 * and the reply string is parsed on the UI thread in onPostExecute.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import com.zenneria.model.Attendance;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUploadTask extends AsyncTask {
	final ManageFragment manageFragment;
	private final List params;
	
	CheckUploadTask(ManageFragment manageFragment, List params) {
		super();
		this.manageFragment = manageFragment;
		this.params = params;
	}
	
	@Override
    protected final Object doInBackground(Object... params) {
        // Any arguments passed to execute are ignored; the list given to the constructor is what
        // gets sent.
        return manageFragment.apiClient.uploadAttendance(this.params);
    }

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		
		if (response!=null && !response.isEmpty()) {
			JSONObject jObject;
			try {
				jObject = new JSONObject(response);
				String returnMsg = jObject.getString("error_msg");		
				// Only the exact error_msg text "Successes." counts as success. Any other text, a
				// null or empty reply, a reply that does not parse, or a missing key (getString
				// throws, and the exception is caught) leaves the records stored.
				if (returnMsg.equals("Successes.")) {
					for (Attendance item: (List<Attendance>)manageFragment.checkRecords) {
						// Deletes exactly the records that uploadChecks put in checkRecords, each
						// found by its uid and dateIn.
						manageFragment.databaseWriter.deleteAttendance(item.getUid(), item.getDateIn());
					}
					
		    		// Reloads GlobalParam's attendance from the database so that memory matches
		    		// the rows that remain.
		    		manageFragment.globalParam.setAttendances(manageFragment.databaseAccess.getAttendance());
		    		
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}		
	}
}
