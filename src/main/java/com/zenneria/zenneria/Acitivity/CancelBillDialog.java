/*
 * Shows a two-button confirmation dialog in the MyDialog style. The confirm button asks the
 * hosting OrderFragmentActivity to close the order and then dismisses the dialog. The cancel
 * button only dismisses it.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;

public final class CancelBillDialog extends Dialog implements View.OnClickListener
{
    private Context context;
    private ImageButton cancelButton;
    private ImageButton confirmCancelButton;

    public CancelBillDialog(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId()) {
            // The context given to the constructor must be an OrderFragmentActivity, or this cast
            // throws ClassCastException when confirm is pressed.
            case R.id.makesure_canclebill_btn:
                ((OrderFragmentActivity)this.context).closeOrder();
                // falls through to close the dialog
            case R.id.cancle_canclebill_btn:
                dismiss();
                break;
        }
        dismiss();

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_canclebill);
        // setContentView must run first; before it, findViewById finds nothing and the listener
        // calls below would throw.
        this.confirmCancelButton = ((ImageButton)findViewById(R.id.makesure_canclebill_btn));
        this.cancelButton = ((ImageButton)findViewById(R.id.cancle_canclebill_btn));
        this.confirmCancelButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }
}
