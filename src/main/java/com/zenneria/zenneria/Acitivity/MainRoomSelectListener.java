/*
 * Switches MainActivity to the tapped room: it resets the idle counter, moves the pressed
 * background to the tapped label, stores the room's index and name, loads its tables from
 * GlobalParam and redraws them. RoomHighlightRunnable stores the label itself in viewBar while
 * this stores the grid item; findViewById works on both because a view also matches its own id.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.AdapterView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Room;

/**
 * Room tabs of MainActivity: moves the highlight to the room tapped and shows its tables, as a
 * grid or as the floor plan depending on the view mode.
 */
final class MainRoomSelectListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainRoomSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap counts as activity, so the idle time toward the lock screen starts over.
		activity.globalValue.setIdleSeconds(0);
		activity.viewBar1 = view;
		// viewBar is the highlighted label (or the grid item that holds it); it is null until
		// a room has been highlighted.
		if (activity.viewBar != null)
			activity.viewBar.findViewById(R.id.interface_room_tv)
					.setBackgroundResource(R.drawable.dishtype_bg);
		activity.viewBar1.findViewById(R.id.interface_room_tv)
				.setBackgroundResource(R.drawable.dishtype_pressed_bg);
		activity.viewBar = activity.viewBar1;

		// The grid was filled from rooms in list order, so position indexes rooms.
		activity.roomTemp = position;
		activity.currentRoomName = ((Room) activity.rooms.get(position)).getRoomName();
		activity.lsRoomTableInfoByName = activity.globalValue
				.getTablesByRoom(activity.currentRoomName);
		// roomviewmodel 0 shows the table grid; any other value draws the floor plan at tableWidth
		// by tableHeight.
		if (activity.roomviewmodel == 0)
			activity.refreshTableGrid();
		else
			activity.drawTables(activity.lsRoomTableInfoByName, activity.tableWidth,
					activity.tableHeight);
	}
}
