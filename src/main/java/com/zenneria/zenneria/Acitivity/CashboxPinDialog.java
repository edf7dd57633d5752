/*
 * PIN dialog that opens the cash drawer of the currently targeted printer. onCreate takes the
 * printer address from GlobalParam, and a confirm click checks the entered PIN against the
 * settings password before asking the hosting MainActivity to open the drawer. Cancel just closes
 * the dialog, and refusals keep it open. The context must be a MainActivity whose application is a
 * GlobalParam.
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
import com.zenneria.model.Printer;
import com.zenneria.zenneria.util.GlobalParam;

public final class CashboxPinDialog extends Dialog implements View.OnClickListener {

	private Printer deviceInfo;
	/**
	 * Stays empty when GlobalParam has no target printer, and that empty address is still passed
	 * to openCashDrawer.
	 */
	private String address = "";
	private EditText pinInput;
	private ImageButton confirmButton, cancelButton;
	private String pin;
	private GlobalParam globalParam;
	Context context;

	public CashboxPinDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.d_makesure_cashbox:
				if (pinInput.getText().toString().trim().equals("")) {
					Toast toast = Toast.makeText(context, context
							.getString(R.string.toast_protectuipwd_inputpwd),Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();
					return;
				}
				pin = pinInput.getText().toString();
				// An entry longer than four characters skips the password check and reaches the
				// return below with no message.
				if (pin.length() <= 4) {
					// The whole untrimmed entry must equal the settings password, so a leading or
					// trailing space makes it fail.
					if (pin.equals(globalParam.getSettings().getPassword())) {
						// TCP and Bluetooth printers are both opened without extra port settings
						String portNumber = "";
						String address = this.address;
						StringBuilder sb;
						if (address.toUpperCase().startsWith("TCP:")) {
							sb = new StringBuilder(String.valueOf(portNumber));
							sb.append("");
							portNumber = sb.toString();
						}else if (address.toUpperCase().startsWith("BT:")) {
							sb = new StringBuilder(String.valueOf(portNumber));
							sb.append("");
							portNumber = sb.toString();
						}
						((MainActivity) context).openCashDrawer(this.address,portNumber);
						// Only this path breaks out to dismiss; a wrong or over-long PIN returns
						// with the dialog still open.
						break;
					}else {
						Toast toast = Toast.makeText(context,
								context.getString(R.string.toast_protectionactivity_pwderror),Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER,toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
					}
				}
				return;
			case R.id.d_cancle_cashbox:
				break;
			default:
				return;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cashbox_pin);
		globalParam = (GlobalParam) context.getApplicationContext();
		// Without a target printer, deviceInfo stays null and address stays empty.
		if (globalParam.getTargetPrinter() != null) {
			deviceInfo = globalParam.getTargetPrinter();
			address = deviceInfo.getPrinterIp();
		}

		pinInput = (EditText) findViewById(R.id.et_cashbox);
		confirmButton = (ImageButton) findViewById(R.id.d_makesure_cashbox);
		cancelButton = (ImageButton) findViewById(R.id.d_cancle_cashbox);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}
}
