/*
 * Confirmation dialog for printing the order form: confirm calls printOrder(0) on the hosting
 * OrderFragmentActivity and then closes, while cancel only closes. The context must be that
 * activity for the cast to work.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;

public final class OrderFormDialog extends Dialog implements View.OnClickListener{
	private ImageButton cancelButton, confirmButton;
	Context context;

	public OrderFormDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// printOrder receives 0, the same value PrintContentListener uses for its "all" choice.
		case R.id.d_orderform_confirmbtn:
			
			((OrderFragmentActivity) context).printOrder(0);
			// falls through to dismiss the dialog
		case R.id.d_orderform_canclebtn:
			dismiss();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_orderform);
		confirmButton = (ImageButton) findViewById(R.id.d_orderform_confirmbtn);
		cancelButton = (ImageButton) findViewById(R.id.d_orderform_canclebtn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
