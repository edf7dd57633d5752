/*
 * Keeps a password prompt in front until the stored UI password is typed. The confirm button
 * checks the input: an empty field or a wrong password only shows a centred toast, and the right
 * one resets GlobalParam's idle counter and finishes. The static isLocked flag is set in onCreate
 * and cleared in onDestroy, so it stays true for as long as this screen exists.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

/**
 * Lock screen, opened by MainActivity's lock button and by ZeroTimeTask when the screen
 * protection time has passed without a tap. Only the UI password (set with SetUiPwdDialog)
 * closes it; Back does not.
 */
public class ProtectionActivity extends Activity implements View.OnClickListener {

	/**
	 * True from the moment a lock screen is asked for until it is destroyed. ZeroTimeTask sets it
	 * before starting one and reads it so that no second lock screen is stacked on the first.
	 */
	static volatile boolean isLocked = false;

	private EditText pwdInput;
	private ImageButton confirmBtn;
	private GlobalParam globalParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protection);
		// Set here too, so the flag is true whichever caller started this screen.
		isLocked = true;
		globalParam = (GlobalParam) getApplicationContext();
		pwdInput = (EditText) findViewById(R.id.protection_pwd);
		confirmBtn = (ImageButton) findViewById(R.id.protection_confirm);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Toast toast;
		// Because of trim, input made only of spaces also counts as empty.
		if (pwdInput.getText().toString().trim().equals("")) {
			toast = Toast.makeText(this, getString(R.string.toast_protectuipwd_inputpwd),
					Toast.LENGTH_SHORT);
			// Centres the toast while keeping half of its default offsets.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
			return;
		}
		// Compared as typed, the way SetUiPwdDialog stores it.
		if (pwdInput.getText().toString().equals(globalParam.getSettings().getPassword())) {
			// The idle time starts again from the unlock.
			globalParam.setIdleSeconds(0);
			finish();
		} else {
			toast = Toast.makeText(this, getString(R.string.toast_protectionactivity_pwderror),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}
	}

	/** Back must not leave the lock screen, so it is ignored. */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// Cleared here rather than on unlock, so the flag stays true until the activity is really
		// gone.
		isLocked = false;
		super.onDestroy();
	}
}
