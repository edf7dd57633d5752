/*
 * Confirmation dialog opened after the correct password is entered in RenovateMenuFragment. The
 * yes button starts the Synclocaldata activity and closes the dialog, and the no button only
 * closes it; both first reset GlobalParam's idle counter.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

public final class RenovateDialog extends Dialog implements
		View.OnClickListener {
	Context context;
	private ImageButton yesBtn;
	private ImageButton noBtn;
	private GlobalParam globalParam;

	public RenovateDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public final void onClick(View view) {
		// globalParam is assigned in onCreate, which also attaches this listener, so it is set by
		// the time a click arrives.
		this.globalParam.setIdleSeconds(0);
		switch (view.getId()) {
		case R.id.yesbtn:
			// There is no break here, so after starting the activity the yes case falls through to
			// dismiss.
			RenovateDialog.this.context.startActivity(new Intent(
					RenovateDialog.this.context, Synclocaldata.class));
		case R.id.nobtn:
			RenovateDialog.this.dismiss();
			break;
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_renovate);
		this.globalParam = ((GlobalParam) this.context.getApplicationContext());
		this.yesBtn = ((ImageButton) findViewById(R.id.yesbtn));
		this.noBtn = ((ImageButton) findViewById(R.id.nobtn));
		this.yesBtn.setOnClickListener(this);
		this.noBtn.setOnClickListener(this);
	}
}
