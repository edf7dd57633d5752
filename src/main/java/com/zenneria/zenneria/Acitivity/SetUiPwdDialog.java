/*
 * Accepts a new UI protection password. Text that is empty after trimming shows a prompt and
 * leaves the dialog open; otherwise the text is saved and the dialog closes. Cancel just closes
 * it. The GlobalParam and DatabaseWriter it writes to are obtained in onCreate, before the buttons
 * get their listener.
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
import com.zenneria.database.DatabaseWriter;
import com.zenneria.zenneria.util.GlobalParam;

/**
 * Dialog for setting the UI protection password. It stores the value through setSettingsPassword and
 * updatePassword.
 */
public final class SetUiPwdDialog extends Dialog implements
		View.OnClickListener {
	Context context;
	private EditText pwdInput;
	private ImageButton confirmBtn;
	private ImageButton cancelBtn;
	private String pwd;
	private GlobalParam globalParam;
	private DatabaseWriter settingDb;

	public SetUiPwdDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.d_makesure_uipwd:
			// The blank check uses the trimmed text, so "  " is rejected. The saved value is the
			// untrimmed text, so " ab " is stored with its spaces.
			if (this.pwdInput.getText().toString().trim().equals("")) {
				Toast t = Toast.makeText(this.context,
						this.context
								.getString(R.string.toast_protectuipwd_inputpwd),
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
				t.show();
				// Breaking here skips the dismiss, so the user can type again.
				break;
			}
			this.pwd = this.pwdInput.getText().toString();
			// GlobalParam's copy is updated first for the running app, then the database copy.
			this.globalParam.setSettingsPassword(this.pwd);
			this.settingDb.updatePassword(this.pwd);
		// Reached by fall-through after a successful save, so confirming also closes the dialog.
		case R.id.d_cancle_uipwd:
			SetUiPwdDialog.this.dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_protectuisetpwd);
		this.globalParam = ((GlobalParam) this.context.getApplicationContext());
		this.settingDb = new DatabaseWriter(this.context);
		this.pwdInput = ((EditText) findViewById(R.id.et_newuipwd));
		this.confirmBtn = ((ImageButton) findViewById(R.id.d_makesure_uipwd));
		this.cancelBtn = ((ImageButton) findViewById(R.id.d_cancle_uipwd));
		this.confirmBtn.setOnClickListener(this);
		this.cancelBtn.setOnClickListener(this);
	}
}
