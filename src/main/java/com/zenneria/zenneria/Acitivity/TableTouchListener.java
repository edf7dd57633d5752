/*
 * Selects, deselects or opens tables when a table view is touched. Each ACTION_DOWN stores the raw
 * touch point in MainActivity. Every event then checks whether the view's left and top lie inside
 * a box around that point, sized by screenRate. If they do, the code acts on the TableInfo found
 * by the view's id and redraws the view with the new status.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.MotionEvent;
import android.view.View;

import com.zenneria.model.TableInfo;

final class TableTouchListener implements View.OnTouchListener {	
	final MainActivity mainActivity;
	
	private TableTouchListener(MainActivity activity) {
			mainActivity = activity;
		}

	// Non-private entry point for the owning activity
	TableTouchListener(MainActivity activity, byte accessFlag) {
		this(activity);
	}
	
		@Override
		public final boolean onTouch(View gdv, MotionEvent event) {
			
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    
					mainActivity.touchDownX = event.getRawX();
					mainActivity.touchDownY = event.getRawY();
			}
				
		String touchInfo = "OnTouch" + gdv.getId() + ";;;" + gdv.getLeft() + ":::"+mainActivity.touchDownX + ";;;"+gdv.getTop()+":::"+mainActivity.touchDownY;
			
			// the accepted touch area grows with the table scale
			int width0,height0;
			// The accepted box grows linearly with screenRate, using integer division. At 30 it
			// is 370 by 200. At 100 it is 70*110/70+370 = 480 by 70*50/70+200 = 250.
			width0=(mainActivity.screenRate-30)*110/70+370;
			height0=(mainActivity.screenRate-30)*50/70+200;
	
					// Both gaps must be strictly smaller than the box. At screenRate 30, a gap of
					// 369 by 199 passes, while 370 across does not.
					if (Math.abs(gdv.getLeft()-mainActivity.touchDownX)<width0&&Math.abs(gdv.getTop()-mainActivity.touchDownY)<height0) {
				
					
					mainActivity.view = gdv;
					// Every table view id must be a key of lsRoomTableInfoByName.
					TableInfo tableinfo=(TableInfo) mainActivity.lsRoomTableInfoByName.get(mainActivity.view.getId());
					
					
		     // Status 0 becomes 1 and the table is selected; status 1 becomes 0 and it is
		     // unselected. Any other status opens the table's group and keeps its status.
		     if ( tableinfo.getStatus()==0 ) {
					  
					tableinfo.setStatus(1);
					mainActivity.selectTable(tableinfo.getTableId());
					 	
				} else if ( tableinfo.getStatus()==1 ) {
					
				   tableinfo.setStatus(0);
				   mainActivity.unselectTable(tableinfo.getTableId());
				   
				} else {
					
				   mainActivity.openTable(tableinfo.getGroup());
				}
				
		         ((MytableView)mainActivity.view).setState(tableinfo.getStatus());
									
				  }
			// Returns false, so the touch is not consumed.
			return false;
		}
}
