/*
 * Confirms an order upload. The confirm button calls uploadOrders on the hosting SettingActivity
 * and closes the dialog; the cancel button only closes it.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zenneria.asia.zenneria.R;

public final class UploadDataDialog extends Dialog implements View.OnClickListener
{
    Context context;
    private ImageButton confirmUploadButton;
    private ImageButton cancelUploadButton;

    public UploadDataDialog(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            // The context given to the constructor must be a SettingActivity, or this cast throws
            // ClassCastException when confirm is pressed.
            case R.id.makesure_upload_data_btn:
                ((SettingActivity)this.context).uploadOrders();
                // falls through to close the dialog
            case R.id.cancle_upload_data_btn:
                dismiss();
        }

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content must be set before the buttons are looked up; otherwise findViewById returns
        // null and the listener calls throw.
        setContentView(R.layout.dialog_upload_data);
        this.confirmUploadButton = ((ImageButton)findViewById(R.id.makesure_upload_data_btn));
        this.cancelUploadButton = ((ImageButton)findViewById(R.id.cancle_upload_data_btn));
        this.confirmUploadButton.setOnClickListener(this);
        this.cancelUploadButton.setOnClickListener(this);
    }
}
