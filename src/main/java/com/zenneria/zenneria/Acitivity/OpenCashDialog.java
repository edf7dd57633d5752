/*
 * Dialog that asks whether to open the cash drawer before billing. onCreate reads the target
 * printer's address from GlobalParam when one is set. Confirm passes that address to the hosting
 * OrderFragmentActivity's openCashDrawer. Either button then opens a PrintBillDialog and closes
 * this dialog, and the context must be an OrderFragmentActivity for the confirm cast to work.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Printer;
import com.zenneria.zenneria.util.GlobalParam;

public final class OpenCashDialog extends Dialog implements View.OnClickListener {
	private ImageButton cancelButton, confirmButton;
	/**
	 * Stays empty when GlobalParam has no target printer, so neither prefix check below matches.
	 */
	private String printerAddress = "";
	private GlobalParam globalParam;
	private Printer printer;
	Context context;

	public OpenCashDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.d_opencash_confirmbtn:
			String printerType = "";
			// Both the TCP: and BT: branches leave printerType empty, so openCashDrawer receives
			// an empty type whatever the prefix is.
			if(printerAddress.toUpperCase().startsWith("TCP:")){
				printerType="";
			}else if(printerAddress.toUpperCase().startsWith("BT:")){
				printerType="";
			}
			((OrderFragmentActivity)context).openCashDrawer(printerAddress, printerType);
			new PrintBillDialog(context).show();
			dismiss();
			break;
		case R.id.d_opencash_canclebtn:
			new PrintBillDialog(context).show();
			dismiss();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_opencash);
		
		globalParam = (GlobalParam) context.getApplicationContext();
		if(globalParam.getTargetPrinter()!=null){
			printer = globalParam.getTargetPrinter();
			printerAddress = printer.getPrinterIp();
		}
		confirmButton = (ImageButton) findViewById(R.id.d_opencash_confirmbtn);
		cancelButton = (ImageButton) findViewById(R.id.d_opencash_canclebtn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
