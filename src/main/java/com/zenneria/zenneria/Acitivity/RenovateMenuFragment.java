/*
 * Password screen that guards the RenovateDialog. It inflates a password field and an OK button
 * and hands itself to PasswordOkListener, which reads pwdInput and globalParam from it.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

public final class RenovateMenuFragment extends Fragment {
	/**
	 * Package-private so that PasswordOkListener can read the typed text.
	 */
	EditText pwdInput;
	private ImageButton okBtn;
	GlobalParam globalParam;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_renovatemenu, container,
				false);
		// The application object is cast to GlobalParam, which supplies the sign-in password the
		// input is compared against.
		globalParam = (GlobalParam) getActivity().getApplicationContext();
		pwdInput = (EditText) view.findViewById(R.id.password_et);
		okBtn = (ImageButton) view.findViewById(R.id.okbtn);
		okBtn.setOnClickListener(new PasswordOkListener(this));
		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
