/*
 * Maps the checked radio button of PrintBillDialog to its billType: the email button gives 1, the
 * print button 2, and any other id 3. Both email choices become 4, with a warning toast, when the
 * dialog's userLevel is not 1. The email field is shown for types 1 and 3 and hidden for type 2.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;

final class PrintBillTypeListener implements RadioGroup.OnCheckedChangeListener {
	final PrintBillDialog dialog;

	PrintBillTypeListener(PrintBillDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == dialog.emailBillButton.getId()) {
			if(dialog.userLevel==1){
				dialog.billType = 1;
				dialog.emailLayout.setVisibility(View.VISIBLE);
			}else{
				// Type 4 leaves emailLayout as it was, and the dialog's confirm button then
				// refuses the bill.
				dialog.billType = 4;
				Toast toast=Toast.makeText(dialog.context, dialog.context.getString(R.string.toast_email_no_allow),1);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
			}
		}
		else if (checkedId == dialog.printBillButton.getId()) {
			dialog.billType = 2;
			dialog.emailLayout.setVisibility(View.GONE);
		}
		else {
			if(dialog.userLevel==1) {
				dialog.billType = 3;
				dialog.emailLayout.setVisibility(View.VISIBLE);
			}else {
				dialog.billType = 4;
				Toast toast=Toast.makeText(dialog.context, dialog.context.getString(R.string.toast_email_no_allow),1);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
			}
		}
	}
}
