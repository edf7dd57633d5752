/*
 * Collects a takeaway order's party size, name, phone and address in a dialog. Confirm accepts the
 * input only when all four fields are non-blank, hands the values to MainActivity.createTakeaway
 * and closes the dialog; cancel just closes it.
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

public class NewTakeawayDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * Found in onCreate, which runs before the dialog first shows, so onClick can rely on these
	 * views.
	 */
	private EditText peopleNumInput;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText addressInput;
	private ImageButton confirmButton;
	private ImageButton cancelButton;
	private int peopleNum;
	private String name = "";
	private String phone = "";
	private String address = "";
	
	/**
	 * Used for the toasts and for the MainActivity callback on confirm.
	 */
	Context context;
	
	public NewTakeawayDialog(Context context) {
		super(context ,R.style.MyDialog);
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.d_takeaway_makesure_people_numbtn:
			// The tests trim the text, so a field holding only spaces counts as empty. Any empty
			// field shows a long toast (duration 1 is Toast.LENGTH_LONG) and leaves the dialog
			// open.
			if(peopleNumInput.getText().toString().trim().equals("")||nameInput.getText().toString().trim().equals("")||phoneInput.getText().toString().trim().equals("")||addressInput.getText().toString().trim().equals("")){
				Toast toast = Toast.makeText(context, context.getString(R.string.toast_newtakeaway_inputallinfo), 1);
				toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
				toast.show();
				return;
			}
			// The people count is read trimmed, the other values as typed. The context must be a
			// MainActivity for the call below.
			peopleNum = Integer.parseInt(peopleNumInput.getText().toString().trim());
			name = nameInput.getText().toString();
			phone = phoneInput.getText().toString();
			address = addressInput.getText().toString();
			((MainActivity)context).createTakeaway(peopleNum, name, phone, address);
			// The dialog closes only after the order has been handed over.
			dismiss();
			break;
		case R.id.d_takeaway_cancle_people_numbtn:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be looked up after setContentView, because they do not exist before it.
		setContentView(R.layout.dialog_newtakeaway);
		
		peopleNumInput = (EditText)this.findViewById(R.id.et_takeaway_peoplenum);
		nameInput = (EditText)this.findViewById(R.id.et_takeaway_name);
		phoneInput = (EditText)this.findViewById(R.id.et_takeaway_phone);
		addressInput = (EditText)this.findViewById(R.id.et_takeaway_address);
		confirmButton = (ImageButton)this.findViewById(R.id.d_takeaway_makesure_people_numbtn);
		cancelButton = (ImageButton)this.findViewById(R.id.d_takeaway_cancle_people_numbtn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
