/*
 * Manager-gated dialog for entering a money amount whose kind is set by the type string. onCreate
 * reads the current cash level from the GlobalParam application object, picks the hint text for
 * the type and wires both buttons. onClick then checks the manager entry, parses the amount,
 * refuses a withdrawal above the stored level and hands the amount to the hosting SettingActivity.
 * The host context must be a SettingActivity and its application a GlobalParam, or the casts
 * throw.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

public final class CashLevelDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set by the constructor; onCreate compares it against "cashlevel", "drawmoney", "creditcard"
	 * and "tips" to choose the hint, and onClick treats only "drawmoney" specially.
	 */
	private String type = "";
	private TextView hintText;
	private EditText cashLevelInput, managerPinInput;
	private ImageButton confirmButton, cancelButton;
	private double inputMoney;
	private GlobalParam globalParam;
	/**
	 * Snapshot of the cash level taken once in onCreate; the withdrawal limit uses this value, not
	 * a fresh read at click time.
	 */
	private double cashLevelTotal = 0.00;
	Context context;

	public CashLevelDialog(Context context, String type) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.type = type;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.d_makesure_cashlevelbtn:
				// A blank or all-space entry is refused before any comparison, and the dialog
				// stays open.
				if (managerPinInput.getText().toString().trim().equals("")) {
					Toast toast = Toast.makeText(context, context.getString(R.string.toast_protectuipwd_inputpwd), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					return;
				}
				// The manager entry must equal globalParam.getLoginPassword() exactly; only the empty
				// check trims, so surrounding spaces fail here.
				if (managerPinInput.getText().toString().equals(globalParam.getLoginPassword())) {
					if (cashLevelInput.getText().toString().trim().equals("")) {
						Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_inputmoney), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
						return;
					}

					try {
						inputMoney = Double.parseDouble(cashLevelInput.getText().toString());
					} catch (NumberFormatException e) {
						// Not a number, such as a lone ".": asked for again, like a blank amount.
						Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_inputmoney), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
						return;
					}
					// A withdrawal may not exceed the current cash level
					if (type.equals("drawmoney") && inputMoney > cashLevelTotal) {
						// Only strictly greater amounts are refused: with a level of 100.0,
						// drawing 100.0 passes and 100.01 lands here.
						Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_updateinputmoney), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
						return;
					}

					((SettingActivity) context).adjustCashLevel(type, inputMoney);

				} else {
					Toast toast = Toast.makeText(context, context.getString(R.string.toast_protectionactivity_pwderror), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					return;
				}
				// Dismiss is reached only after adjustCashLevel; every refusal returns and
				// keeps the dialog open with its input.
				break;
			// Cancel falls to the shared dismiss without reading either input.
			case R.id.d_cancle_cashlevelbtn:
				break;
			// Clicks from any other view are ignored and do not close the dialog.
			default:
				return;
		}
		dismiss();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cashlevel);
		// Must be assigned here before any click, because onClick reads the login password from
		// it.
		globalParam = (GlobalParam) context.getApplicationContext();

		cashLevelTotal = globalParam.getCashFlow().getCashLevel();

		String total = "cashLevelTotal:" + cashLevelTotal;

		hintText = (TextView) findViewById(R.id.tv_cashlevel);
		// Any other type leaves the layout's own hint text in place.
		if (type.equals("cashlevel")) {
			hintText.setText(context.getString(R.string.dialog_managerFragment_inputcash));
		} else if (type.equals("drawmoney")) {
			hintText.setText(context.getString(R.string.dialog_managerFragment_inputdraw));
		} else if (type.equals("creditcard")) {
			hintText.setText(context.getString(R.string.dialog_managerFragment_inputcreditcard));
		} else if (type.equals("tips")) {
			hintText.setText(context.getString(R.string.dialog_managerFragment_inputtips));
		}
		managerPinInput = (EditText) findViewById(R.id.et_manager_cashlevel);
		cashLevelInput = (EditText) findViewById(R.id.et_cashlevel);
		confirmButton = (ImageButton) findViewById(R.id.d_makesure_cashlevelbtn);
		cancelButton = (ImageButton) findViewById(R.id.d_cancle_cashlevelbtn);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
