/*
 * Asks for a tip amount. Confirming a valid number passes it to the hosting
 * OrderFragmentActivity's setServiceFee and closes the dialog; cancel only closes it.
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

public final class TipsInputDialog extends Dialog implements View.OnClickListener {
    Context context;
    private ImageButton cancelButton;
    private ImageButton confirmButton;
    private EditText amountEdit;

    /**
     * Holds the last value parsed on confirm; it is written only after parsing succeeds.
     */
    private double amount;

    public TipsInputDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // The context must be an OrderFragmentActivity, because confirm casts it before
            // calling setServiceFee.
            case R.id.d_makesure_tips:
                // Blank input, or text that is not a number such as a lone ".", shows a hint and
                // keeps the dialog open.
                if (this.amountEdit.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(this.context,this.context.getString(R.string.dialog_tips), Toast.LENGTH_LONG);
                    // Centers the toast, keeping half of its default offsets.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    return;
                }
                try {
                    // Parsing uses the untrimmed text, but Double.parseDouble ignores surrounding
                    // whitespace, so " 12.5 " gives 12.5. Forms such as "1e2" (100.0) and negative
                    // numbers also pass.
                    this.amount = Double.parseDouble(this.amountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast toast = Toast.makeText(this.context,this.context.getString(R.string.dialog_tips), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    return;
                }
                ((OrderFragmentActivity)this.context).setServiceFee(this.amount);
                // falls through to close the dialog
            case R.id.d_cancle_tips:
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById returns null and
        // setOnClickListener throws.
        setContentView(R.layout.dialog_tips);
        this.amountEdit = ((EditText)findViewById(R.id.et_tips));
        this.confirmButton = ((ImageButton)findViewById(R.id.d_makesure_tips));
        this.cancelButton = ((ImageButton)findViewById(R.id.d_cancle_tips));
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }
}
