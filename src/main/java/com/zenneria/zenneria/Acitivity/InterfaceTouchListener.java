/*
 * Records where a drag on a table view starts and which view it is, then leaves the gesture
 * unconsumed so the activity goes on to move it.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a table of the layout editor: picks that table up. The drag itself is done by
 * InterfaceModelSetActivity.onTouchEvent.
 */
final class InterfaceTouchListener implements View.OnTouchListener {
	final InterfaceModelSetActivity activity;

	InterfaceTouchListener(InterfaceModelSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates, so the start point does not depend on the table's own
			// position while it moves.
			activity.dragStartX = event.getRawX();
			activity.dragStartY = event.getRawY();
			// onTouchEvent uses selectedView whenever dragging is true, so both are set together.
			activity.selectedView = v;
			activity.dragging = true;
		}
		// Not consumed: the rest of the gesture then goes to the activity's onTouchEvent.
		return false;
	}
}
