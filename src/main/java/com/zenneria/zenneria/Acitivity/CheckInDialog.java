/*
 * Staff check-in dialog. Confirm requires both fields to be non-blank, looks up the staff id for
 * the name and password through GlobalParam, and on a match passes the id and name to the hosting
 * SettingActivity's checkIn before closing. A failed lookup shows an error and keeps the dialog
 * open, while cancel closes it.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

public final class CheckInDialog extends Dialog implements View.OnClickListener {
	private ImageButton confirmButton, cancelButton;
	private EditText usernameInput, pwdInput;
	private String username = "", pwd = "";
	private GlobalParam globalParam;
	Context context;

	public CheckInDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.d_makesure_checkin:
				// Trimming applies only to this blank check; the raw strings, spaces included, go
				// to the lookup.
				if (usernameInput.getText().toString().trim().equals("")
						|| pwdInput.getText().toString().trim().equals("")) {
					Toast toast = Toast.makeText(context, context.getString(R.string.dialog_login_prompt),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					return;
				}
				username = usernameInput.getText().toString();
				pwd = pwdInput.getText().toString();
				int id = globalParam.getStaffId(username, pwd);
				// -1 is the value treated as no matching staff member.
				if (id != -1) {
					((SettingActivity) context).checkIn(globalParam.getStaffId(username, pwd), username);
				}else {
					Toast toast = Toast.makeText(context, context.getString(R.string.toast_logindialog_idorpassword_error),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					return;
				}
				break;
			case R.id.d_cancle_checkin:
				break;
			default:
				return;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkin);
		// Must be assigned before any click, since onClick uses it for the staff lookup.
		globalParam = (GlobalParam) context.getApplicationContext();
		confirmButton = (ImageButton) findViewById(R.id.d_makesure_checkin);
		cancelButton = (ImageButton) findViewById(R.id.d_cancle_checkin);
		usernameInput = (EditText) findViewById(R.id.et_checkin_username);
		pwdInput = (EditText) findViewById(R.id.et_checkin_pwd);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
