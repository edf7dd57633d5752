/*
 * Handles a tap on a dish cell: it resets the idle counter, takes the Dish at the tapped position
 * from the fragment's dishItems, records it in GlobalParam and rebuilds the right-hand panel.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.model.Dish;

final class DishItemClickListener implements
AdapterView.OnItemClickListener {
	final OrderDishFragment fragment;

	DishItemClickListener(OrderDishFragment dishFragment) {
		this.fragment = dishFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		fragment.globalParam.setIdleSeconds(0);
		// The position indexes dishItems directly because loadDishes builds the grid rows in the
		// same order as that list.
		fragment.selectedDish = (Dish) fragment.dishItems
				.get(position);
		String msg = "" + fragment.selectedDish.getDishName();
		// Each tap stores the dish in GlobalParam, then redraws the right panel.
		fragment.globalParam.setSelectedDish(fragment.selectedDish);
		fragment.showOrderRightPanel();
	}
}
