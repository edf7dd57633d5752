/*
 * Yes/no confirmation for checkout: any click resets GlobalParam's idle counter, yes calls
 * checkOut on the hosting SettingActivity and then falls through to dismiss, and no only
 * dismisses.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

public final class CheckoutDialog extends Dialog implements View.OnClickListener {

private ImageButton yesButton,noButton;
private GlobalParam globalParam;
Context context;

public CheckoutDialog(Context paramContext) {
super(paramContext, R.style.MyDialog);
context = paramContext;
}

public void onClick(View v) {
// Runs before the id switch, so a click on either button counts as activity.
globalParam.setIdleSeconds(0);
switch(v.getId()){
case R.id.checkout_yesbtn:
((SettingActivity) context).checkOut();
case R.id.checkout_nobtn:dismiss();
}
} 

protected void onCreate(Bundle paramBundle){
super.onCreate(paramBundle);
setContentView(R.layout.dialog_checkout);
globalParam = (GlobalParam) context.getApplicationContext();
yesButton = (ImageButton) findViewById(R.id.checkout_yesbtn);
noButton = (ImageButton) findViewById(R.id.checkout_nobtn);
yesButton.setOnClickListener(this);
noButton.setOnClickListener(this);
}  
}
