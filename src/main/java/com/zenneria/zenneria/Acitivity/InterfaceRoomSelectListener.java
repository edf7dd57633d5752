/*
 * Handles a tap on a room tab in the table layout editor: the pressed background moves from the
 * previously highlighted label to the tapped one, and that room's tables are loaded from
 * GlobalParam and redrawn. It reads and writes InterfaceModelSetActivity's fields directly, so
 * those fields are the state it shares with the activity.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Room;

/**
 * Room tabs of the table layout editor: moves the highlight to the room tapped and draws its
 * tables at the current scale.
 */
final class InterfaceRoomSelectListener implements AdapterView.OnItemClickListener {
	final InterfaceModelSetActivity activity;

	InterfaceRoomSelectListener(InterfaceModelSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.footerView = view;
		// overlayView is the highlighted label, set by RoomHighlightTask or by an earlier tap.
		if (activity.overlayView != null)
			activity.overlayView.setBackgroundResource(R.drawable.dishtype_bg);
		// overlayView now holds the new label, so the next tap resets this one.
		activity.overlayView = activity.footerView.findViewById(R.id.interface_room_tv);
		activity.overlayView.setBackgroundResource(R.drawable.dishtype_pressed_bg);

		// The grid was filled from rooms in list order, so position indexes rooms.
		activity.tableList = activity.globalParam.getTablesByRoom(
				((Room) activity.rooms.get(position)).getRoomName());
		// Table size is the base size scaled by tableScale as a percentage, e.g. a base width of
		// 200 at tableScale 75 gives 150.
		activity.drawTables(activity.tableList, activity.baseWidth * activity.tableScale / 100,
				activity.baseHeight * activity.tableScale / 100);
	}
}
