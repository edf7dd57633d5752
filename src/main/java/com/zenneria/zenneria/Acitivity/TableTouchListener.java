package com.zenneria.zenneria.Acitivity;

import android.view.MotionEvent;
import android.view.View;

import com.zenneria.bean.TableInfo;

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
			
		// Only ACTION_DOWN stores the press point. Later events in the same gesture are tested
		// against that stored position.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    
					mainActivity.gridWidth = event.getRawX();
					mainActivity.gridHeight = event.getRawY();
			}
				
		String touchInfo = "OnTouch" + gdv.getId() + ";;;" + gdv.getLeft() + ":::"+mainActivity.gridWidth + ";;;"+gdv.getTop()+":::"+mainActivity.gridHeight;
			
			// the accepted touch area grows with the table scale
			int width0,height0;
			// The accepted box grows linearly with scalePercent, using integer division. At 30 it
			// is 370 by 200. At 100 it is 70*110/70+370 = 480 by 70*50/70+200 = 250.
			width0=(mainActivity.scalePercent-30)*110/70+370;
			height0=(mainActivity.scalePercent-30)*50/70+200;
	
					if (Math.abs(gdv.getLeft()-mainActivity.gridWidth)<width0&&Math.abs(gdv.getTop()-mainActivity.gridHeight)<height0) {
				
					
					mainActivity.emptyView = gdv;
					TableInfo tableinfo=(TableInfo) mainActivity.roomTables.get(mainActivity.emptyView.getId());
					
					
		     // State 0 and state 1 toggle each other. Any other state leaves the state as it is
		     // and opens that table's room order.
		     if ( tableinfo.getState()==0 ) {
					  
					tableinfo.setState(1);
					mainActivity.setTablesOccupied(tableinfo.getTableId());
					 	
				} else if ( tableinfo.getState()==1 ) {
					
				   tableinfo.setState(0);
				   mainActivity.setTablesFree(tableinfo.getTableId());
				   
				} else {
					
				   mainActivity.openRoomOrder(tableinfo.getGroupId());
				}
				
		         ((MytableView)mainActivity.emptyView).setState(tableinfo.getState());
									
				  }
			// Returning false never consumes the touch, so other handlers on the view still
			// receive it.
			return false;
		}
}
