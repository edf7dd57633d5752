/*
 * Records a manual cash payment or income behind a password. The type passed in, "pay" or
 * "income", picks the title in onCreate and is forwarded with the amount and reason to the hosting
 * SettingActivity. On confirm the checks run in a fixed order: password not blank, password
 * matches, amount and reason not blank, amount parses, and for pay the amount stays within the
 * cash level read when the dialog was created. Any failed check shows a short toast and leaves the
 * dialog open.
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
import com.zenneria.model.CashFlow;
import com.zenneria.zenneria.util.GlobalParam;

public final class PayOrIncomeDialog extends Dialog implements android.view.View.OnClickListener {
    String managerPassword;
    String enteredPassword;
    /**
     * The last parsed amount and reason, set during confirm just before they are forwarded.
     */
    double amount;
    String reason;
    /**
     * Either "pay" or "income". Any other value keeps the layout's own title and never triggers
     * the cash-level cap.
     */
    String type;
    private EditText passwordInput;
    private EditText cashInput;
    private EditText reasonInput;
    private ImageButton confirmButton;
    private ImageButton cancelButton;
    private TextView titleText;
    private Context context;
    private GlobalParam globalParam;

    private CashFlow cashFlow;
    /**
     * Copied from the shared CashFlow in onCreate and not refreshed while the dialog stays open.
     */
    private double cashLevel;

    public PayOrIncomeDialog(Context context, String s) {
        super(context, R.style.MyDialog);
        managerPassword = "";
        enteredPassword = "";
        amount = 0.0D;
        reason = "";
        cashLevel = 0.0D;
        this.context = context;
        type = s;
    }

    public final void onClick(View v)
    {
        // The default case comes first, but it only matches ids other than the two buttons, and
        // those ids are ignored.
        switch (v.getId())
        {
        	default:
        		return;
        		
            case R.id.d_cancle_manager: 
                dismiss();
                return;
            case R.id.d_makesure_manager: 
                // The blank test trims, but the comparison below uses the text as typed, so a
                // trailing space makes the password fail to match.
                if(passwordInput.getText().toString().trim().equals(""))
                {
                	Toast toast = Toast.makeText(context, context.getString(R.string.toast_protectuipwd_inputpwd), 0);
        			toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
        			toast.show();
                    return;
                }
                enteredPassword = passwordInput.getText().toString();
                // The entry must equal the sign-in password held in GlobalParam, as in CashLevelDialog.
                if(enteredPassword.equals(globalParam.getLoginPassword()))
                {
                    if(cashInput.getText().toString().trim().equals("") || reasonInput.getText().toString().trim().equals(""))
                    {
                    	Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_inputcashorreason), 0);
            			toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
            			toast.show();
                        return;
                    }
                    try {
                        amount = Double.parseDouble(cashInput.getText().toString());
                    } catch (NumberFormatException e) {
                        // Not a number, such as a lone ".": asked for again, like a blank amount.
                        Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_inputcashorreason), 0);
                        toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
                        toast.show();
                        return;
                    }
                    // Only payouts are capped. With a cash level of 100, an amount of 120 is
                    // refused and 100 is accepted; income has no cap.
                    if(type.equals("pay") && amount > cashLevel)
                    {
                    	Toast toast = Toast.makeText(context, context.getString(R.string.toast_managerFragment_inputcasherror), 0);
            			toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
            			toast.show();
                        return;
                    }
                    reason = reasonInput.getText().toString();
                    
                    ((SettingActivity)context).recordCashMovement(type, amount, reason);
                }
                else
                {
                    Toast toast = Toast.makeText(context, context.getString(R.string.toast_protectionactivity_pwderror), 0);
        			toast.setGravity(Gravity.CENTER,toast.getXOffset()/2,toast.getYOffset()/2);
        			toast.show();
                    return;
                }
                // Reached only after recordCashMovement has run; every failed check returns
                // earlier with the dialog still showing.
                dismiss();
            return;
        }
    }

    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_managerpayorincome);
        titleText = (TextView)findViewById(R.id.tv_manager);
        passwordInput = (EditText)findViewById(R.id.et_manager);
        cashInput = (EditText)findViewById(R.id.et_manager_cash);
        reasonInput = (EditText)findViewById(R.id.et_manager_reason);
        confirmButton = (ImageButton)findViewById(R.id.d_makesure_manager);
        cancelButton = (ImageButton)findViewById(R.id.d_cancle_manager);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // The application context must be the app's GlobalParam class for this cast to succeed.
        globalParam = (GlobalParam)context.getApplicationContext();

        managerPassword = globalParam.getSettings().getPassword();
        
        cashFlow = globalParam.getCashFlow();
        cashLevel = cashFlow.getCashLevel();
        
        String typeInfo = "payOrIncome:" + type;
		String cashLevelInfo = "cash_level:" + cashLevel;
		
        // The title follows the type; an unknown type keeps whatever the layout shows.
        if(type.equals("pay"))
            titleText.setText(context.getString(R.string.dialog_managerFragment_payout));
        else
        if(type.equals("income"))
        	titleText.setText(context.getString(R.string.dialog_managerFragment_payin));
    }
}
