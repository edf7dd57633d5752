/*
 * Dialog for printing part or all of the order. PrintContentListener sets contentType from the
 * radio group, 1 for part and 0 for all. Confirm passes contentType to the hosting
 * OrderFragmentActivity's printOrder and then closes, while cancel only closes. Because
 * contentType starts at 0, confirming without touching the radio group prints with 0.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenneria.asia.zenneria.R;

public final class PrintContentDialog extends Dialog implements View.OnClickListener{
	private RadioGroup contentGroup;
	private ImageButton confirmButton, cancelButton;
	int contentType=0;
	RadioButton partButton;
	RadioButton allButton;
	Context context;

	public PrintContentDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The context must be an OrderFragmentActivity, or this cast fails.
		case R.id.d_printcontent_confirmbtn:

			((OrderFragmentActivity) context).printOrder(contentType);
			// falls through to dismiss the dialog
		case R.id.d_printcontent_canclebtn:
			dismiss();
			
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chooseprintcontent);
		contentGroup = (RadioGroup) findViewById(R.id.d_printcontent_radiogroup);
		partButton = (RadioButton) findViewById(R.id.partRbtn);
		allButton = (RadioButton) findViewById(R.id.allRbtn);
		confirmButton = (ImageButton) findViewById(R.id.d_printcontent_confirmbtn);
		cancelButton = (ImageButton) findViewById(R.id.d_printcontent_canclebtn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Attached after partButton and allButton are found, because the listener compares checked
		// ids against them.
		contentGroup.setOnCheckedChangeListener(new PrintContentListener(this));
	}
}
