/*
 * Long-press handler for rows of the activity's order list: it resets the idle counter, then opens
 * RetreatFoodDialog for an order detail whose status is 1 and DishCountDialog for any other
 * status.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.model.OrderDetail;

public final class OrderItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final OrderFragmentActivity activity;

	public OrderItemLongClickListener(OrderFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.globalParam.setIdleSeconds(0);
		String msg="第"+(position+1)+"项被点击";
		msg=""+activity.orderList.size();
		// The position indexes orderList directly, so the list must match the rows shown.
		OrderDetail orderDetail=(OrderDetail) activity.orderList.get(position);
		if(orderDetail.getStatus()==1){
			new RetreatFoodDialog(activity,orderDetail).show();
		}else {
			new DishCountDialog(activity,orderDetail).show();
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
}
