/*
 * Dialog for returning a dish from an order with a chosen reason. RetreatReasonListener updates
 * the reason field as the radio selection changes. Confirm passes the item's number, order id,
 * dish id and that reason to updateItemRemark on the hosting activity and closes the dialog;
 * cancel only closes it.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.OrderDetail;

public final class RetreatFoodDialog extends Dialog implements
		View.OnClickListener {
	Context context;
	private RadioGroup reasonGroup;
	/**
	 * Replaced by the out-of-stock text in onCreate, so confirming without touching the radio
	 * group sends that reason.
	 */
	String reason = "";
	private ImageButton confirmBtn;
	private ImageButton cancelBtn;
	private OrderDetail retreatItem;

	public RetreatFoodDialog(Context context, OrderDetail retreatItem) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.retreatItem = retreatItem;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// The context must be an OrderFragmentActivity or this cast throws, and getOrderId is
		// unboxed, so the item needs a non-null order id.
		case R.id.d_makesure_retreatfood:
			((OrderFragmentActivity) this.context).updateItemRemark(
					this.retreatItem.getNum(), this.retreatItem.getOrderId()
							.longValue(), this.retreatItem.getDishId(),
					this.reason);
		// Also reached by fall-through from confirm, so both buttons dismiss the dialog.
		case R.id.d_cancle_retreatfood:
			RetreatFoodDialog.this.dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_retreatfood);
		reasonGroup = ((RadioGroup) findViewById(R.id.d_retreatfoodRg));
		confirmBtn = ((ImageButton) findViewById(R.id.d_makesure_retreatfood));
		cancelBtn = ((ImageButton) findViewById(R.id.d_cancle_retreatfood));
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		reason = this.context
				.getString(R.string.dialog_retreatfood_outofstock);
		reasonGroup.setOnCheckedChangeListener(new RetreatReasonListener(this));
	}
}
