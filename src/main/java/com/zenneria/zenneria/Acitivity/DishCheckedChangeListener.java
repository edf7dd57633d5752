package com.zenneria.zenneria.Acitivity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenneria.model.DishAddition;

import java.util.List;

/**
 * Adds a checked addition to the fragment's selection, removes an unchecked one and keeps at most
 * one per group checked.
 */
final class DishCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	final ChoosedDishInfoFragment dishFragment;

	DishCheckedChangeListener(ChoosedDishInfoFragment choosedDishInfoFragment) {
		super();
		dishFragment = choosedDishInfoFragment;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked) {

		if (ischecked) {

			DishAddition additionDish = dishFragment.globalParam
					.getDishAdditionByLabel(compoundbutton.getText().toString());
			dishFragment.selectedDishes.add(additionDish);
			if (dishFragment.selectedDishes.size() > 1) {
				// Only one addition of the same group may stay checked
				CheckBox findbox = null;
				// Starts as a blank addition, so the remove below changes nothing when no other
				// member of the group was selected.
				DishAddition selectedDish = new DishAddition();
				for (DishAddition dish : (List<DishAddition>) dishFragment.selectedDishes) {
					if (dish.getSubdishGroup() != additionDish.getSubdishGroup()
							|| dish.getSubdishId() == additionDish.getSubdishId())
						continue;

					// Unchecking the other box calls this listener again with false, which removes
					// it from the selection. At most one other was selected, so the loop stops here.
					findbox = (CheckBox) dishFragment.additionLayout.findViewWithTag(dish.getSubdishId());
					findbox.setChecked(false);
					selectedDish = dish;
					break;
				}
				dishFragment.selectedDishes.remove(selectedDish);
			}
		} else {
			dishFragment.selectedDishes.remove(dishFragment.globalParam
					.getDishAdditionByLabel(compoundbutton.getText().toString()));
		}

	}
}
