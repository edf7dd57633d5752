/*
 * Lets the user arrange one room's tables by dragging them, resize all tables with a seek bar, and
 * save the result. onCreate caches tables and rooms from the local database in GlobalParam, fills
 * the room grid, and draws the first room's tables as MytableView children of an AbsoluteLayout.
 * While dragging is set, touch moves selectedView; on release its new left/top is written back
 * into tableList and tables. The confirm button refuses to save if any two tables overlap;
 * otherwise it stores each placed table's position and the size percent.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Room;
import com.zenneria.model.TableInfo;
import com.zenneria.zenneria.util.GlobalParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity used to manage the table layout.
 */
public class InterfaceModelSetActivity extends Activity implements View.OnClickListener{

	private ImageButton confirmButton;
	private ImageButton backButton;
	private SeekBar sizeSeekBar;
	
	private List tables;
	private List roomMaps = new ArrayList();
	GridView roomGrid;
	
	// Determines whether the table is being dragged or not
	boolean dragging = false;
	AbsoluteLayout tableLayout;
	int screenWidth;
	int screenHeight;
	List tableViews = new ArrayList();
	View selectedView;
	float dragStartX, dragStartY;
	View overlayView;
	View footerView;
	
	/**
	 * Percentage applied to baseWidth and baseHeight: at 100 a table is 150 by 107 pixels, at 50
	 * it is 75 by 53 after integer division.
	 */
	int tableScale = 100; 
	int baseWidth=150;
	int baseHeight=107;
	List rooms;
	/**
	 * Tables of the room drawn in onCreate, in the same order as the ids drawTables gives their
	 * views.
	 */
	List tableList = new ArrayList();
	GlobalParam globalParam;
	
	private DatabaseAccess dataStore;
	private DatabaseWriter layoutDao;
	
	/**
	 * Overrides default onCreate.
	 * Initializes persistence services.
	 * Determines the dimensions, and issues appropriate dimension to seek/move the tables.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interfacemodelset);
		globalParam = (GlobalParam) getApplicationContext();
		//get data from local database
		dataStore=DatabaseAccess.getInstance(this);
		layoutDao = new DatabaseWriter(this);
		
		// Gets tableScale value and caches tables and rooms in global param.
		tableScale = globalParam.getSettings().getTableSizePercent();		
		String log = tableScale+"";
		// Tables and rooms are cached here. Rooms are read back from getRooms, and the
		// first room's tables from getTablesByRoom.
		globalParam.setTables(dataStore.getTables());
		globalParam.setRooms(dataStore.getRooms());
		tables = dataStore.getTables();
		
		confirmButton = (ImageButton) findViewById(R.id.interface_makesure);
		backButton = (ImageButton) findViewById(R.id.interface_back);
		sizeSeekBar = (SeekBar) findViewById(R.id.seekBar_tablesize);
		roomGrid = (GridView) findViewById(R.id.roomgridview);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Progress is the scale minus 30, so a scale of 100 shows as progress 70.
		sizeSeekBar.setProgress(tableScale-30);
		sizeSeekBar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
		
		rooms = globalParam.getRooms();
	
		loadRooms();	
				
		// Posted rather than run directly, so the task runs after onCreate has returned and the
		// adapter has been set.
		roomGrid.post(new RoomHighlightTask(this));
		// With no rooms, tableList stays empty, tableLayout stays null and no tables are drawn.
		if(rooms.size()>0){
			tableList = globalParam.getTablesByRoom(((Room)rooms.get(0)).getRoomName());
		    DisplayMetrics dm = getResources().getDisplayMetrics();

			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels - 50;
			
			tableLayout = (AbsoluteLayout) findViewById(R.id.llayout);
			// With scale 80 each view is 120 by 85 pixels (150*80/100 and 107*80/100).
			drawTables(tableList, baseWidth * tableScale/100, baseHeight * tableScale/100);
		}
	}

	/**
	 * Builds one map per room, holding its name under the key "name", which the adapter binds to
	 * interface_room_tv in each grid cell. With no rooms the grid gets no adapter and no click
	 * listener.
	 */
	private void loadRooms() {
		if(rooms.size()>0){
			for (int i = 0; i < rooms.size(); i++) {
				Room room = new Room();
				room = (Room) rooms.get(i);
				Map roomList = new HashMap();
				roomList.put("name", room.getRoomName());
				roomMaps.add(roomList);
			}

			SimpleAdapter adapter = new SimpleAdapter(this, 
					roomMaps,R.layout.gridview_room,
					new String[] { "name" },
					new int[] {R.id.interface_room_tv});

			roomGrid.setAdapter(adapter);
			roomGrid.setOnItemClickListener(new InterfaceRoomSelectListener(this));
		}

	}
	
	/**
	 *  Updates the cached position of the table with the given id.
	 */
	private void updateTablePosition(int id, double d, double e) {
		// Changes x and y in place on every entry of tables with a matching id; an unknown id
		// changes nothing.
		for (Iterator itr = tables.iterator(); itr.hasNext();) {
            TableInfo dr = (TableInfo) itr.next();
            if (dr.getTableId()==id) {            	
                dr.setX(d);
                dr.setY(e);                 
            } 
		}
		
	}
	
	/**
	 * Redraws tables with the selected floor; the size of the tables also considered.
	 * Determines the location of tables using x and y values (for AbsoluteLayout).
	 * Holds the tableViews.
	 */
	public final void drawTables(List tables, int width, int height){
		// Clears the previous room's views so only the given tables are shown.
		tableLayout.removeAllViews();
		for(int i=0;i<tables.size();i++){
			TableInfo table = new TableInfo();
			table = (TableInfo) tables.get(i);
			MytableView tableView = new MytableView(this, table.getStatus());
			String log = "table.getM_tableid():"+table.getTableId();
			// The view id is the table's index in the given list; onTouchEvent uses it to fetch
			// the table from tableList.
			tableView.setId(i);
			tableView.setLabels(table.getTableName(), table.getGroup() + "");
			tableView.setSize(width, height);			
			int x = (int) table.getX();
			int y = (int) table.getY();
			// A table at (0,0) gets no explicit params, so the layout's default params place it at
			// the top-left corner.
			if (x!=0 || y!=0){
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT,
		                x,
		                y);    
		        tableView.setLayoutParams(params);
    
			}	
			tableLayout.addView(tableView);
			tableView.setOnTouchListener(new InterfaceTouchListener(this));
			tableViews.add(tableView);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interface_back:
			finish();// Finish the interface activity
			break;
		case R.id.interface_makesure:
			List posList = tableList;
			boolean isOverlapping = false;
			// Overlap box for one table: at scale 100, W is (150-10)*100/100 = 140 and H is 107 +
			// 30 = 137.
			int W =(baseWidth - 10) * tableScale / 100; 
			int H = baseHeight  * tableScale / 100;
			H += 30;
			for (int i = 0; i < tableList.size(); i++) {
				TableInfo t1 = (TableInfo) tableList.get(i);    
				double x1 = t1.getX();
				double y1 = t1.getY();
				for (int j = i + 1; j < tableList.size(); j++) {
					TableInfo t2 = (TableInfo) tableList.get(j);
					double x2 = t2.getX();
					double y2 = t2.getY();					
					String indexLog = "==i=" + i + "==";					
					String log = "x1:" + x1 + ",x2:" + x2 + ",y1:" + y1
							+ ",y2:" + y2 + ",W:" + W + ",H:" + H;					
					Boolean overlaps=false;					
	
					// All four branches reduce to one test: two tables overlap when the horizontal
					// gap between their origins is under W and the vertical gap is under H. At
					// scale 100, (0,0) and (100,50) give gaps of 100 < 140 and 50 < 137, so they
					// overlap; (0,0) and (150,0) do not.
					if (x2>= x1) {
						if (y2>= y1) {					
							if (Math.abs(W+W) > Math.abs(x2+W-x1) && Math.abs(H+H) > Math.abs(y2+H-y1)) {							
								overlaps = true;
							}
						} else {
							if (Math.abs(W+W) > Math.abs(x2+W-x1) && Math.abs(H+H) > Math.abs(y1+H-y2)){							
								overlaps = true;
							}
						}
					}
				
					if (x2 < x1) {
						if (y2 >= y1) {						
							if (Math.abs(W+W) > Math.abs(x1+W-x2) && Math.abs(H+H) > Math.abs( y2+H-y1)) {							
								overlaps = true;
							}
						} else {
							if (Math.abs(W+W) > Math.abs(x1+W-x2)&& Math.abs(H+H) > Math.abs(y1+H-y2)) {							
								overlaps = true;
							}
						}
					}
				
					// The first overlapping pair ends both loops, so isOverlapping is still true
					// for the check below.
					if(overlaps){
						isOverlapping = true;
						break;
					}else{
						isOverlapping = false;
					}
				}
				if (isOverlapping) {
					break;
				}
			}
			if (isOverlapping){
				Toast toast = Toast.makeText(this, getString(R.string.toast_uisetFragment_tableisoverlapping), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
						toast.getYOffset() / 2);
				toast.show();
				return;
			}
			// posList is the same list as tableList. Tables still at (0,0) are skipped, so their
			// stored positions stay as they were.
			for (Iterator itr = posList.iterator(); itr.hasNext();) {
				TableInfo dr = (TableInfo) itr.next();
				if(dr.getX() ==0 && dr.getY() == 0) continue;
				
				String log = "tableid:"+dr.getTableId()+",X:"+dr.getX()+",Y:"+dr.getY();			
				layoutDao.updateTablePosition(dr.getTableId(), dr.getX(), dr.getY());					
					
			}
					
			// The size percent goes to both the database and GlobalParam, even when no table
			// position was written.
			layoutDao.updateTableSizePercent(tableScale);//update setting	
			globalParam.setSettingsTableSizePercent(tableScale);
			Toast toast = Toast.makeText(this, getString(R.string.toast_uisetFragment_savesuccessful), Toast.LENGTH_SHORT);			
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			break;
		}
	}
	
	/**
	 *  Override
	 *  Moves the dragged table with the touch point; on ACTION_UP stores
	 *  its new position and ends dragging.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only acts while dragging is true, and then relies on selectedView being set. The view's
		// top-left is the touch point minus offsets that grow with the scale: 335 and 170 at scale
		// 30, 385 and 195 at scale 100.
		if (dragging)
		{
			int X = (int) e.getX();
			int Y = (int) e.getY();
			
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT,
	                X - (335 +  50 * (tableScale - 30) / 70), 
	                Y - (170 + 25 * (tableScale - 30) / 70));
	        selectedView.setLayoutParams(params);
	        
			int left = selectedView.getLeft();
			int right = selectedView.getTop();	
			String log = left+":"+right;				
			
		}
		
		// On release the dragged view's left and top become the table's x and y in both tableList
		// and tables. Dragging is cleared even if no drag was in progress.
		if (e.getAction() == MotionEvent.ACTION_UP) 
		{
			if (dragging)
			{				
				String log = "id:"+selectedView.getId()+",X:"+e.getX()+",Y:"+e.getY();
				TableInfo table = (TableInfo) tableList.get(selectedView.getId());
				table.setX((double)selectedView.getLeft());
				table.setY((double) selectedView.getTop());	
				tableList.set(selectedView.getId(), table);	
				updateTablePosition(table.getTableId(), selectedView.getLeft(), selectedView.getTop());
			}
			dragging = false;
		}
		return super.onTouchEvent(e);
	}

	
}
