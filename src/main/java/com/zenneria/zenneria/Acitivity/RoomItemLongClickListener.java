/*
 * Long-pressing a room entry opens OrderFragmentActivity for the group stored at that position in
 * MainActivity.choosedTableMaps, with cost type "room".
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class RoomItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MainActivity mainActivity;


	RoomItemLongClickListener(MainActivity activity) {
		mainActivity = activity;
	}
	
		@Override
		public final boolean onItemLongClick(AdapterView parent, View view, int pos,
				long id) {
			
			Intent intent = new Intent(mainActivity,OrderFragmentActivity.class);	
			HashMap groupmap = (HashMap) mainActivity.choosedTableMaps.get(pos);
			
			intent.putExtra("COSTTYPE", "room");//把请求的类型放入
			// The map's "group" value must be an Integer.
			intent.putExtra("GROUPID", (Integer)groupmap.get("group"));
			
			mainActivity.startActivity(intent);
			// Returning false leaves the long press unconsumed.
			return false;
		}
		
}
