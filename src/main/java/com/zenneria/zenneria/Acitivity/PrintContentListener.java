/*
 * Keeps PrintContentDialog.contentType in step with its radio group: the part button sets 1, the
 * all button sets 0, and any other id leaves the value unchanged.
 */
package com.zenneria.zenneria.Acitivity;

import android.widget.RadioGroup;

final class PrintContentListener implements RadioGroup.OnCheckedChangeListener {
	final PrintContentDialog dialog;

	PrintContentListener(PrintContentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == dialog.partButton.getId()) {
			dialog.contentType = 1;
		}
		if (checkedId == dialog.allButton.getId()) {
			dialog.contentType = 0;
		}

	}
}
