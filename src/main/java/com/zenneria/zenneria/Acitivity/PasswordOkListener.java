/*
 * Checks the password typed into RenovateMenuFragment when its OK button is tapped. Blank input
 * shows a prompt toast, input equal to GlobalParam's sign-in password opens a RenovateDialog, and
 * any other input shows a wrong-password toast. It reads the fragment's pwdInput and globalParam
 * fields, so those must be set before the button can be tapped.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;

final class PasswordOkListener implements View.OnClickListener {
	PasswordOkListener(RenovateMenuFragment paramRenovateMenuFragment) {
		this.fragment = paramRenovateMenuFragment;
	}

	public final void onClick(View view) {
		// Trimming makes input of only spaces count as blank, so "   " gets the prompt rather than
		// the error.
		if (this.fragment.pwdInput.getText().toString().trim().equals("")) {
			Toast t = Toast.makeText(this.fragment
					.getActivity(), this.fragment
					.getActivity().getString(R.string.toast_protectuipwd_inputpwd),
					Toast.LENGTH_LONG);
			t.setGravity(17, t.getXOffset() / 2, t.getYOffset() / 2);
			t.show();
		}else if (this.fragment.pwdInput.getText()
				.toString().equals(this.fragment.globalParam.getLoginPassword())) {
			// Reached only when the untrimmed input equals the sign-in password exactly.
			new RenovateDialog(this.fragment
					.getActivity()).show();
		}else {
			String str_Tag = "Et:" + this.fragment.pwdInput.getText()
					.toString() + "**pwd:" + this.fragment.globalParam
					.getLoginPassword();
			Toast t = Toast.makeText(this.fragment
					.getActivity(), this.fragment
					.getActivity().getString(R.string.toast_protectionactivity_pwderror),
					Toast.LENGTH_LONG);
			t.setGravity(17, t.getXOffset() / 2, t.getYOffset() / 2);
			t.show();
		}
	}

	/**
	 * The owning fragment, kept so each click reads its current field text.
	 */
	final RenovateMenuFragment fragment;
}
