/*
 * Runnable that paints red the name, quantity, price and subtotal text of each cost-list row whose
 * index is stored in the activity's cancelItems list. It reads the list and the row views from the
 * activity only when it runs, so it sees whatever cancelItems holds at that moment.
 */
package com.zenneria.zenneria.Acitivity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

final class CostListColorizer implements Runnable {
	final OrderFragmentActivity activity;

	CostListColorizer(OrderFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.cancelItems.size() > 0) {
			for (int i = 0; i < activity.cancelItems.size(); i++) {
				String msg = "" + activity.cancelItems.get(i);

				// Each entry is cast to Integer and used as a child index of costListView, so
				// entries must be Integers within the list's current child range.
				View view = activity.costListView
						.getChildAt((Integer) activity.cancelItems.get(i));
				TextView tvName = (TextView) view
						.findViewById(R.id.cost_listview_item_dishName);
				TextView tvNumber = (TextView) view
						.findViewById(R.id.cost_listview_item_dishNumber);
				TextView tvPrice = (TextView) view
						.findViewById(R.id.cost_listview_item_dishPrice);
				TextView tvSubtotal = (TextView) view
						.findViewById(R.id.cost_listview_item_dishSubtotal);
				tvName.setTextColor(Color.RED);
				tvNumber.setTextColor(Color.RED);
				tvPrice.setTextColor(Color.RED);
				tvSubtotal.setTextColor(Color.RED);
			}
		}
	}
}
