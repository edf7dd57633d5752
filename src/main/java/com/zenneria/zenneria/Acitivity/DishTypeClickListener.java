/*
 * Handles a tap on a category cell. It moves the pressed background from the previously selected
 * cell to the tapped one and remembers the tapped cell as selectedTypeView. It then reloads the
 * dish grid for the category at that position in the fragment's current language.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Category;

final class DishTypeClickListener implements AdapterView.OnItemClickListener {
	final OrderDishFragment fragment;

	DishTypeClickListener(OrderDishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.globalParam.setIdleSeconds(0);
		fragment.clickedTypeView = view;
		// On the first tap, when no cell has been recorded yet, only the tapped cell's background
		// changes.
		if (fragment.selectedTypeView == null) {
			TextView selectedTV = (TextView) fragment.clickedTypeView.findViewById(R.id.dishtypeitem_tv);
			selectedTV.setBackgroundResource(R.drawable.dishtype_pressed_bg);
		} else {
			// selectedTypeView may be a whole cell, or the TextView itself when
			// FirstTypeHighlighter set it; findViewById returns the view itself when its own id
			// matches, so both cases resolve.
			TextView selectedTV = (TextView) fragment.selectedTypeView.findViewById(R.id.dishtypeitem_tv);
			TextView currentTV = (TextView) fragment.clickedTypeView.findViewById(R.id.dishtypeitem_tv);

			selectedTV.setBackgroundResource(R.drawable.dishtype_bg);
			currentTV.setBackgroundResource(R.drawable.dishtype_pressed_bg);
		}
		fragment.selectedTypeView = fragment.clickedTypeView;
		String msg = "\ufffd\ufffd"+(position+1)+"\ufffd\ufffd\ufffd\ufffd\ud887\udef5\ufffd\ufffd";
		// The position indexes dishCategorys because the category adapter was built from that list
		// in the same order.
		int categoryId = ((Category) fragment.dishCategorys.get(position)).getCategoryId();
		fragment.loadDishes(fragment.language,categoryId);
	}
}
