/*
 * Keeps RetreatFoodDialog's reason field in step with its radio group by turning the checked
 * button id into the matching localized text from the dialog's context.
 */
package com.zenneria.zenneria.Acitivity;

import android.widget.RadioGroup;

import com.zenneria.asia.zenneria.R;

final class RetreatReasonListener implements RadioGroup.OnCheckedChangeListener {
	RetreatReasonListener(RetreatFoodDialog paramRetreatFoodDialog) {
		this.dialog = paramRetreatFoodDialog;
	}

	/**
	 * Each check is a separate if on its own id. An id that matches none, such as the -1 a
	 * RadioGroup reports when its selection is cleared, leaves the previous reason in place.
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_outofstock) {
			this.dialog.reason = this.dialog.context
					.getString(R.string.dialog_retreatfood_outofstock);
		}
		if (checkedId == R.id.rb_customerrequest) {
			this.dialog.reason = this.dialog.context
					.getString(R.string.dialog_retreatfood_customerrequest);
		}
		if (checkedId == R.id.rb_changeorder) {
			this.dialog.reason = this.dialog.context
					.getString(R.string.dialog_retreatfood_changeorder);
		}
		if (checkedId == R.id.rb_notsuiltable) {
			this.dialog.reason = this.dialog.context
					.getString(R.string.dialog_retreatfood_notsuiltable);
		}
		if (checkedId == R.id.rb_badheygiene) {
			this.dialog.reason = this.dialog.context
					.getString(R.string.dialog_retreatfood_badheygiene);
		}
	}

	final RetreatFoodDialog dialog;
}
