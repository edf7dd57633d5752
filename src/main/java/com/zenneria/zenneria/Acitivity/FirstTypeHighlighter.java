/*
 * Runnable posted to the category grid that marks the first category cell as pressed and stores
 * its TextView as selectedTypeView, so the first later tap can reset it.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

final class FirstTypeHighlighter implements Runnable {
	final OrderDishFragment dishFragment;

	FirstTypeHighlighter(OrderDishFragment dishFragment) {
		this.dishFragment = dishFragment;
	}

	@Override
	public void run() {
		// When the grid has no children, for example with an empty category list, nothing is
		// marked.
		if (dishFragment.dishTypeGridView.getChildCount() > 0) {
			View view = dishFragment.dishTypeGridView.getChildAt(0);
			if (view != null) {
				dishFragment.selectedTypeView = ((TextView) view.findViewById(R.id.dishtypeitem_tv));
				// 更改所选择项样式
				dishFragment.selectedTypeView.setBackgroundResource(R.drawable.dishtype_pressed_bg);
			}
		}
	}
}
