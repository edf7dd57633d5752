/*
 * Dialog for choosing how the bill is delivered: billType 1 is email only, 2 is print only (the
 * default), 3 is email and print, and 4 is an email choice that was refused. PrintBillTypeListener
 * updates billType as the radio buttons change. On confirm, the dialog requires a target printer
 * for types 2 and 3 and a well-formed email for types 1 and 3, and it blocks type 4. It then hands
 * billType and email to OrderFragmentActivity.updateRightPanelItem and closes. The email options
 * are hidden when no network is available.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PrintBillDialog extends Dialog implements View.OnClickListener{
	private RadioGroup billTypeGroup;
	private ImageButton confirmButton, cancelButton;
	RelativeLayout emailLayout;
	private EditText emailEdit;
	RadioButton emailBillButton;
	RadioButton printBillButton;
	private RadioButton emailAndPrintButton;
	private GlobalParam globalParam;
	/**账单类型，默认为仅打印*/
	int billType = 2;
	/**
	 * Stays empty for print-only bills, which is what updateRightPanelItem receives in that case.
	 */
	private String email = "";
	Context context;
	 //权限判断。
	 int userLevel;

	public PrintBillDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.d_printbill_confirmbtn://确定
		
			// Types 2 and 3 print, so they need a target printer whose address is set; otherwise a
			// centred long toast appears and the dialog stays open.
			if (billType==2||billType==3) {
				if (globalParam.getTargetPrinter()==null||globalParam.getTargetPrinter().getPrinterIp() == null) {
					Toast toast=Toast.makeText(context, context.getString(R.string.toast_pleaseSetPrint), 1);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);

					toast.show();
					return;
				}
			}
			// Types 1 and 3 send mail, so an empty email field stops here with a prompt.
			if (billType == 1||billType==3) {
				if (emailEdit.getText().toString().trim() == null
						|| emailEdit.getText().toString().equals("")) {
					
					Toast toast=Toast.makeText(context, context.getString(R.string.dialog_printbill_inputreceiveEmail), 1);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);

					toast.show();
					return;

				}else {
					email = String.valueOf(emailEdit.getText().toString());
					
		    		String regEx1 = "[ _A-Za-z0-9-]+(\\.[ _A-Za-z0-9-]+)*";           

		    		/*邮箱名称组成：小写字母 ~ 大写字母 ~ 阿拉伯数字 ~ 下划线 ~ 空格 ~ 小数点 ~ 横线*/

					String regEx2 = "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*";                

					/*邮箱网址组成：小写字母 ~ 大写字母 ~ 阿拉伯数字 ~ 小数点*/

					String regEx3 = "(\\.[A-Za-z]{2,4})";                //@后面的最后一部分，如.com，2-4个字母

		    		final Pattern pattern = Pattern.compile((new StringBuilder("^(?:")).append(regEx1).append("@").append(regEx2).append(regEx3).append("\\s*;\\s*)*").append(regEx1).append("@").append(regEx2).append(regEx3).append("$").toString());
		    		if(email.equals(""))
		    		{
		    			Toast toast=Toast.makeText(context, context.getString(R.string.toast_printbilldialog_emailerror), 0);
		    			toast.show();
		    			return;
		    		}
		    		else
		    		{
		    			final Matcher mat = pattern.matcher(email);
		    			if(mat.matches()){
	
		    			}else{
		    				
		    				Toast toast=Toast.makeText(context, context.getString(R.string.toast_printbilldialog_emailerror), 0);
		    				toast.show();
		    				return;
		    			}
		    		}
		    		
		
		    		((OrderFragmentActivity)context).updateRightPanelItem(billType, email);
					dismiss();
					// Email types finish here, so the checks and the call below run only for types
					// 2 and 4.
					return;
					
				}
			}
			
			// Type 4 is set by PrintBillTypeListener when userLevel is not 1; nothing is sent and
			// the dialog stays open until another type is chosen.
			if (billType == 4 ) {
				Toast toast=Toast.makeText(context, context.getString(R.string.toast_email_no_allow),1);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				return;
			}
			((OrderFragmentActivity)context).updateRightPanelItem(billType, email);
			dismiss();
			
			break;
		case R.id.d_printbill_canclebtn:
			
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_printbill);
		globalParam=(GlobalParam) context.getApplicationContext();
		emailLayout=(RelativeLayout)findViewById(R.id.recieveEmailLayout);
		
		billTypeGroup = (RadioGroup) findViewById(R.id.d_billtype_radiogroup);
		emailEdit = (EditText) findViewById(R.id.emailEt);
		emailBillButton = (RadioButton) findViewById(R.id.emailbillRbtn);
		printBillButton = (RadioButton) findViewById(R.id.printbillRbtn);
		emailAndPrintButton = (RadioButton) findViewById(R.id.emailandprintbillRbtn);
		confirmButton = (ImageButton) findViewById(R.id.d_printbill_confirmbtn);
		cancelButton = (ImageButton) findViewById(R.id.d_printbill_canclebtn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// PrintBillTypeListener allows the email bill types only when this value equals 1.
		userLevel=globalParam.getShopId();
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = conn.getActiveNetworkInfo();
    	// Without an available network, both email options are hidden, leaving print only;
    	// billType keeps its default of 2.
    	if(null==netInfo||!netInfo.isAvailable()) 
		{
    		emailBillButton.setVisibility(View.INVISIBLE);	
    		emailAndPrintButton.setVisibility(View.INVISIBLE);
		}
		
		// Attached after the views are looked up, because the listener reads emailBillButton,
		// printBillButton and emailLayout from this dialog.
		billTypeGroup.setOnCheckedChangeListener(new PrintBillTypeListener(this));
	}
}
