/*
 * Tapping a takeaway entry opens OrderFragmentActivity for that takeaway's table id, with cost
 * type "takeaway".
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenneria.model.Takeaway;

public final class TakeawayItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity mainActivity;
	

	public TakeawayItemClickListener(MainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos,
			long id) {
		// The position indexes lsTakeaway directly, so the list must match the adapter's order.
		Takeaway groupmap1 = (Takeaway) mainActivity.lsTakeaway.get(pos);
		
		Intent intent = new Intent(mainActivity,OrderFragmentActivity.class);
		intent.putExtra("TABLEID", groupmap1.getTableId());
		intent.putExtra("COSTTYPE", "takeaway");
		// The title extra is built from the id, so a table id of 7 gives "Takeaway 7".
		intent.putExtra("NAME", "Takeaway "+groupmap1.getTableId());
		String tag = groupmap1.getTableId()+"";
		
		mainActivity.startActivity(intent);
	}

}
