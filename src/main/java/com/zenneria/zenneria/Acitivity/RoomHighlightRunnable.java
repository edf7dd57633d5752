/*
 * Gives the room label at index roomTemp of MainActivity's room grid the pressed background, and
 * does nothing while the grid has no children.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;

import com.zenneria.asia.zenneria.R;

/**
 * Posted to MainActivity's room grid so it runs after the grid has laid out its items. It
 * highlights the label of the room shown (roomTemp) and keeps it in viewBar, so that
 * MainRoomSelectListener can restore its background later.
 */
final class RoomHighlightRunnable implements Runnable {
	final MainActivity activity;

	RoomHighlightRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.gvRoom.getChildCount() > 0) {
			// getChildAt returns null when roomTemp is past the children laid out, and the check
			// below then skips the highlight.
			View v = activity.gvRoom.getChildAt(activity.roomTemp);
			if (v != null) {
				activity.viewBar = v.findViewById(R.id.interface_room_tv);
				activity.viewBar.setBackgroundResource(R.drawable.dishtype_pressed_bg);
			}
		}
	}
}
