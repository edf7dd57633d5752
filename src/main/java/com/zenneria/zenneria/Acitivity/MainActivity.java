/*
 * Drives the main screen of a restaurant point-of-sale app. It loads tables, rooms, menu time
 * slots, categories, bills, printers and settings from the database into the shared GlobalParam
 * object, then shows rooms, tables, occupied-table groups and takeaway orders. A table's status
 * goes from 0 to 1 when selectTable picks it, and to 2 when confirmTables seats it, opens a bill
 * and writes the change to the database. reloadTable and unselectTable move picks back to 0. Every
 * table edit is applied to both the full table list and the current room's list. onCreate loads
 * everything and starts a one-second timer; the first onResume is skipped, and later resumes
 * reload from the database.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Bill;
import com.zenneria.model.Category;
import com.zenneria.model.MenuTime;
import com.zenneria.model.Room;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.TableInfo;
import com.zenneria.model.Takeaway;
import com.zenneria.model.UiSettings;
import com.zenneria.printsample.ReceiptPrinter;
import com.zenneria.zenneria.util.GlobalParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	private static MainActivity activity;
	/**
	 * Back-press state: isExit is true between the first and second press of the back key in
	 * onKeyDown.
	 */
	static Boolean isExit = false;
	static Boolean hasTask = false;

	private DatabaseAccess dataManager;
	private DatabaseWriter orderRepository;
	private List lsRoom, lsChoosedTableInfo;
	View viewBar, viewBar1;
	GridView gvRoom;
	private GridView gvTable, gvTakeaway;
	private ListView mlvChoosedTable;
	private ImageButton room, set, takeoutbtn, lockbtn, cashboxbtn,
			sureTableButton, cancle, newtakeawaybtn;
	private LinearLayout screeex;
	private RelativeLayout roombar, takeawaybar;
	private AbsoluteLayout llayout;
	List rooms;
	long endofday;
	Timer timer;
	private List AllDish;
	private List menutimeList;
	private List listMenutimeSingle;
	private List lsShow;
	/**
	 * 0 shows tables in a grid; any other value draws them at their stored positions in the
	 * absolute layout. The value comes from the model clock setting.
	 */
	int roomviewmodel = 0;
	private int lastID; //现在点菜的桌子
	private boolean skipWhenResume = true;
	/**
	 * Passed unchanged to getOrderPayments whenever bills are loaded; nothing in this class
	 * changes it.
	 */
	private int payStyle = 0;
	GlobalParam globalValue;
	List lsRoomTableInfoByName;
	List lsTakeaway;
    private ShopInfo s;
    List choosedTableMaps;
	float touchDownX;
	private RelativeLayout takeawaySettingBar;
	float touchDownY;
	UiSettings sysSetting;
	int screenRate;
	int tableWidth;
	int tableHeight;
	View view;
	private MainActivity mainActivity;
	private boolean printFlag = false;
	private int defaultTableWidth = 150;
	private int defaultTableHeight = 107;
	private List configList;
	private List takeawayMaps;// 外卖列表
	/**
	 * Row maps for the table grid, cleared and refilled by getTableData.
	 */
	private List groupNoList = new ArrayList();
	private List lstableView = new ArrayList();
	int roomTemp = 0;
	/**
	 * Next takeaway id. It starts at 10000 and is kept above every loaded takeaway id by
	 * loadTakeawayGrid.
	 */
	private int currentTakeawayid = 10000;
	/**
	 * Group number for the next table confirmation, kept one past the highest group of any seated
	 * table.
	 */
	private int lastOrderNo = 1;
	String currentRoomName = "";
	/**
	 * True while no printers were found, so that resumes retry loading bills, staff and other
	 * data.
	 */
	private boolean noSettingsflag;
	int timerTick = 0;

	/**
	 * Timer and task for the two-second back-press window in onKeyDown; task_1 is the task that
	 * onCreate runs every second.
	 */
	Timer backTimer = new Timer();

	TimerTask backTimerTask = new ResetFlagTask(this);

	TimerTask task_1 = new ZeroTimeTask(this);

	/**
	 * Maps a menu day name to a number: "everyday" is 0, Monday through Sunday are 1 to 7, and
	 * null or any other text gives -1. The match is case-sensitive, so "monday" gives -1.
	 */
	private static int getNumber(String timeMode) {
		int number = -1;
		if (timeMode != null) {
			if (timeMode.equals("everyday"))
				number = 0;
			else if (timeMode.equals("Monday"))
				number = 1;
			else if (timeMode.equals("Tuesday"))
				number = 2;
			else if (timeMode.equals("Wednesday"))
				number = 3;
			else if (timeMode.equals("Thursday"))
				number = 4;
			else if (timeMode.equals("Friday"))
				number = 5;
			else if (timeMode.equals("Saturday"))
				number = 6;
			else if (timeMode.equals("Sunday"))
				number = 7;
		}
		return number;
	}

	/**
	 * Gets mainactivity instance.
	 * 
	 * @return the mainactivity instance
	 */
	public static MainActivity getInstance() {
		return activity;
	}

	/**
	 * converts an HH:mm time of today plus the given seconds to epoch seconds.
	 */
	private static Long toEpochSeconds(String hour, String minute) {
		// The hour argument carries the whole "HH:mm" text and the minute argument carries the
		// seconds. So ("23:59", "59") builds today's date, two spaces and 23:59:59, which matches
		// the two spaces in the pattern. Month and day are not zero-padded, and the parser still
		// accepts one digit for them. A null hour returns 0, and a parse failure is printed and
		// also returns 0 because tt keeps its initial value.
		long tt = 0;
		Date d2;
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		if(null == hour)
		{
			return 0L;
		}
		
		String ss = year + "-" + month + "-" + day + "  "
				+ hour + ":" + minute;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			d2 = df.parse(ss);
			tt = d2.getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Milliseconds are cut down to whole seconds and any remainder is dropped.
		return (tt / 1000);
	}

	/**
	 * the current day end time in epoch seconds.
	 * 
	 * @return
	 */
	private static long endOfDaySeconds() {
		// Today's 23:59:59 in epoch seconds, one second before the next midnight.
		return toEpochSeconds("23:59", "59");
	}

	private void setCurrencyStr() {
		// 设置货币单位
		String currencyStr = "";

        // The company info for the current order mode is loaded and stored as the shop config
        // before the currency check, so it is refreshed even when no symbol gets set.
        s = dataManager.getCompanyInfo(globalValue
                .getOrderMode());
        globalValue.setShopConfig(s);

		// Appending a null currency to a StringBuilder gives the text "null", so this returns
		// early and leaves the earlier currency symbol in place.
		if (new StringBuilder().append(s.getCurrency()).toString().equals("null")) {
			return;
		}

		else if (s.getCurrency().equals("USD")) {
			currencyStr = "$";
		} else if (s.getCurrency().equals("RMB")) {
			currencyStr = "￥";
		} else if (s.getCurrency().equals("HKD")) {
			currencyStr = "$";
		} else if (s.getCurrency().equals("GBP")) {
			currencyStr = "￡";
		} else if (s.getCurrency().equals("EURO")) {
			currencyStr = "€";
		} else {
			s.getCurrency();
		}

		// USD and HKD both map to "$". Any other code arrives here with currencyStr still empty,
		// so the stored symbol becomes the empty string.
		globalValue.setCurrencySymbol(currencyStr);

	}

	private void reloadTable() {
		// Cancels the current pick: each table with status 1 in either list goes back to 0, while
		// seated tables with status 2 keep their state. Nothing is written to the database.
		if (lsRoomTableInfoByName == null
				|| lsRoomTableInfoByName.size() == 0) {
			return;
		}
		for (int i = 0; i < lsRoomTableInfoByName.size(); i++) {
			TableInfo table = (TableInfo) lsRoomTableInfoByName.get(i);

			if (table.getStatus() == 1) {
				table.setStatus(0);
			}

		}

		for (int i = 0; i < lsRoom.size(); i++) {
			TableInfo table = (TableInfo) lsRoom.get(i);

			if (table.getStatus() == 1) {
				table.setStatus(0);
			}

		}

		// In grid mode the adapter is rebuilt from the current room's list. In layout mode the
		// room's tables are fetched again from the shared object and redrawn as positioned views.
		if (roomviewmodel == 0) {
			TableGridAdapter adapter = new TableGridAdapter(mainActivity,
					getTableData());
			gvTable.setAdapter(adapter);
			return;
		}

		lsRoomTableInfoByName = globalValue
				.getTablesByRoom(currentRoomName);
		drawTables(lsRoomTableInfoByName, tableWidth,
				tableHeight);

	}

	private List getTableData() {
		// Returns the groupNoList field itself, cleared and refilled on every call, rather than a
		// new list. Every value is stored as text, so the status reads "0", "1" or "2".
		groupNoList.clear();
		for (Object obj : lsRoomTableInfoByName) {
			TableInfo table = (TableInfo) obj;
			Map<String, String> map = new HashMap<String, String>();

			map.put("itemDeviceId",
					new StringBuilder().append(table.getTableId()).toString());
			map.put("itemName", table.getTableName());
			map.put("itemStatus", new StringBuilder().append(table.getStatus())
					.toString());
			map.put("itemGroupNo",
					new StringBuilder().append(table.getGroup()).toString());

			groupNoList.add(map);
		}
		return groupNoList;

	}

	/**
	 * 加载已点桌台列表
	 */
	private void loadChoosedTableList() {
		// 获取已点桌台list
		lsChoosedTableInfo = globalValue.getOccupiedTables();

		// Builds one row per group of occupied tables. The bill for a group is found through the
		// lowest table id in that group.
		choosedTableMaps = new ArrayList();
		// When the shared list is null, no adapter is set, so the list view keeps its old rows.
		if (lsChoosedTableInfo != null) {
			for (Object obj : lsChoosedTableInfo) {
				TableInfo tableTemp = (TableInfo) obj;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("group", tableTemp.getGroup());
				map.put("tablenames", tableTemp.getTableName());

				int firstTableId = globalValue.getMinTableId(tableTemp.getGroup());

				long orderId = globalValue.getOrderIdByTableId(firstTableId);
				Bill bill = globalValue
						.getBill(orderId, firstTableId);
				List orderdetailList = globalValue.getOrderDishesById(orderId);

				// The status text comes from the dish count and the bill status. No dishes with
				// bill 0 gives main_open, dishes with bill 0 gives main_order, dishes with bill 1
				// gives main_form, and anything else, such as no dishes with bill 1, gives
				// main_unknow.
				String status;

				if (orderdetailList.size() == 0
						&& bill.getStatus() == 0) {
					status = getString(R.string.main_open);
				} else if (orderdetailList.size() > 0
						&& bill.getStatus() == 0) {
					status = getString(R.string.main_order);
				} else if (orderdetailList.size() > 0
						&& bill.getStatus() == 1) {
					status = getString(R.string.main_form);
				} else {
					status = getString(R.string.main_unknow);
				}
				map.put("status", status);

				choosedTableMaps.add(map);
				// 同一组的桌台合并为一行
				if (choosedTableMaps.size() > 1) {
					// The new row is checked against each earlier row. At the first row with the
					// same group, the new table name is appended there and the new row is removed.
					// For example, tables A1 and then A2 in group 4 end up as a single row
					// "A1,A2". Rows merge as they arrive, so no two rows ever share a group.
					for (int i = 0; i < choosedTableMaps.size() - 1; i++) {
						Map<String, Object> data = (Map<String, Object>) choosedTableMaps
								.get(i);
						if (data.get("group").equals(map.get("group"))) {
							data.put("tablenames", data.get("tablenames")
									+ "," + map.get("tablenames"));
							choosedTableMaps.set(i, data);
							choosedTableMaps.remove(choosedTableMaps
									.size() - 1);
							break;
						}

					}
				}
			}

			String xy = new StringBuilder()
					.append(choosedTableMaps.size()).toString();

			// The three keys are bound in order to the group, table-names and status text views of
			// each row.
			SimpleAdapter mSchedule = new SimpleAdapter(this,
					choosedTableMaps, // 数据来源
					R.layout.listview_item_choosedtable,// 每一行的布局
					new String[] { "group", "tablenames", "status" },
					new int[] { R.id.listviewitem_choosedtable_group,
							R.id.listviewitem_choosedtable_no,
							R.id.listviewitem_choosedtable_status });
			mlvChoosedTable.setAdapter(mSchedule);
			mlvChoosedTable
					.setOnItemLongClickListener(new RoomItemLongClickListener(
							this));

		}
	}

	public final void openTable(int id) {
		// Opens the ordering screen for a dine-in group, with the group id as the GROUPID extra
		// and "room" as the cost type.
		Intent intent = new Intent(MainActivity.this,
				OrderFragmentActivity.class);
		intent.putExtra("COSTTYPE", "room");
		intent.putExtra("GROUPID", id);
		startActivity(intent);
	}

	/**
	 * 更换桌台
	 * 
	 */
	public final void exchangeDiskTable(int currentgroupno, int targetgroupno) {
		// Resets the idle counter. Then, in each list, only the first table whose id equals
		// targetgroupno gets currentgroupno written into its status. Nothing is written to the
		// database here.
		globalValue.setIdleSeconds(0);
		for (int j = 0; j < lsRoomTableInfoByName.size(); j++) {
			TableInfo tableTemp = (TableInfo) lsRoomTableInfoByName.get(j);
			if (tableTemp.getTableId() == targetgroupno) {
				tableTemp.setStatus(currentgroupno);
				break;
			}
		}

		for (int j = 0; j < lsRoom.size(); j++) {
			TableInfo tableTemp = (TableInfo) lsRoom.get(j);
			if (tableTemp.getTableId() == targetgroupno) {
				tableTemp.setStatus(currentgroupno);
				break;
			}
		}

	}

	/**
	 * 创建外卖单
	 * 
	 * @param peopleNum
	 * @param name
	 * @param tel
	 * @param address
	 */
	public final void createTakeaway(int peopleNum, String name, String tel, String address) {
		
		String serialNo;
		long currentMillis = new Date(System.currentTimeMillis()).getTime();
		// The current time in whole seconds, used as the tail of the order code.
		long id = currentMillis / 1000;

		long orderCode = 0;

		String orderNumText = new StringBuilder().append(globalValue.getOrderNum())
				.toString();
		String takeawayIdText = new StringBuilder().append(currentTakeawayid).toString();	
		// The order code joins three parts as digits: the order number, the takeaway id and the
		// seconds. Order number 3 and takeaway id 10000 give the prefix "310000", followed by the
		// ten-digit seconds value. The joined digits must fit in a long, or parseLong throws
		// NumberFormatException.
		serialNo = orderNumText + takeawayIdText
				+ id;

		orderCode = Long.parseLong(serialNo);

		Takeaway takeaway = new Takeaway();
		// The takeaway takes the current free id, and result 0 keeps it visible in the takeaway
		// grid.
		takeaway.setTableId(currentTakeawayid);
		// The people count is stored on both the takeaway and its bill.
		takeaway.setNumber(peopleNum);
		takeaway.setName(name);
		takeaway.setPhone(tel);
		takeaway.setAddress(address);
		takeaway.setResult(0);
		// The takeaway is added to the local list, the shared cache and the database.
		// loadTakeawayGrid then replaces the local list with a fresh database read.
		lsTakeaway.add(takeaway);
		// 更新缓存
		globalValue.addTakeaway(takeaway);
		// 外卖默认全场折扣率
		int percent = 100;
		// 记录外卖订单
		Bill bill = new Bill();
		bill.setTableId(currentTakeawayid);
		bill.setOrderId(orderCode);
		bill.setPeopleNum(peopleNum);
		bill.setStatus(0);
		// The discount is a percent, and 100 means full price.
		bill.setDiscount(percent);
		bill.setOrderDatetime("");
		globalValue.addBill(bill);
		orderRepository.insertTakeaway(takeaway);
		orderRepository.insertOrderPay(bill);
		// 更新外卖列表
		loadTakeawayGrid();
	}

	/**
	 * 加载外卖列表
	 */
	private void loadTakeawayGrid() {

		// Reloads takeaways from the database and shares them through the global object before the
		// grid is rebuilt.
		lsTakeaway = dataManager.getTakeaways();
		
		globalValue.setTakeaways(lsTakeaway);

		// With no takeaways, the grid is emptied and the id counter is left unchanged.

			takeawayMaps = new ArrayList();

			for (Object obj : lsTakeaway) {
				Takeaway takeaway = (Takeaway) obj;
				// Only takeaways with a result below 2 get a grid row, but every takeaway, shown
				// or not, pushes currentTakeawayid past its id. With ids 10000 and 10003 and the
				// counter at 10000, the counter ends at 10004.
				if (takeaway.getResult() < 2) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("takeawayImg", R.drawable.takeawayimg);
					map.put("id", "ID:" + (takeaway.getTableId()));
					map.put("phone", "Phone:" + takeaway.getPhone());
					takeawayMaps.add(map);
				}
				// 修改当前外卖id
				if (takeaway.getTableId() >= currentTakeawayid)
					currentTakeawayid = takeaway.getTableId() + 1;
			}
			SimpleAdapter mSchedule = new SimpleAdapter(this, takeawayMaps, // 数据来源
					R.layout.gridview_item_takeaway,
					new String[] { "takeawayImg", "id", "phone" }, new int[] {
							R.id.takeaway_ItemImage, R.id.takeaway_ItemTv_id,
							R.id.takeaway_ItemTv_phone });
			gvTakeaway.setAdapter(mSchedule);
	}

	/**
	 * 加载房间列表
	 */
	private void loadRoomGrid() {

		// With no rooms, nothing is bound, so the room grid keeps any earlier adapter and
		// listener.
		List list = new ArrayList();
		if (rooms.size() > 0) {
			for (int i = 0; i < rooms.size(); i++) {
				Room roomTemp = new Room();
				roomTemp = (Room) rooms.get(i);
				// 房间名称
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", roomTemp.getRoomName());
				list.add(map);
			}
			// 数据来源
			SimpleAdapter mSchedule = new SimpleAdapter(this, list,
					R.layout.gridview_room,
					new String[] { "name" }, new int[] { R.id.interface_room_tv });
			gvRoom.setAdapter(mSchedule);
			// The highlight is queued on the UI thread, so it runs after the current work, once
			// the new adapter has been set.
			gvRoom.post(new RoomHighlightRunnable(this));
			gvRoom.setOnItemClickListener(new MainRoomSelectListener(this));
		}
	}

	@Override
	public void onClick(View v) {

		// Any click resets the shared idle counter.
		globalValue.setIdleSeconds(0);
		switch (v.getId()) {
		// 房间按钮被点击
		case R.id.room:
			// The tab that is not active gets the pressed drawable. The room panels are shown and
			// both takeaway panels are hidden; the takeaway case does the reverse.
			room.setBackgroundResource(R.drawable.roombtn);
			takeoutbtn.setBackgroundResource(R.drawable.takeoutbtn_pressed);
			screeex.setVisibility(View.VISIBLE);
			roombar.setVisibility(View.VISIBLE);
			takeawaybar.setVisibility(View.GONE);
			takeawaySettingBar.setVisibility(View.GONE);
			break;
		// 外卖按钮被点击
		case R.id.takeoutbtn:
			takeoutbtn.setBackgroundResource(R.drawable.takeoutbtn);
			room.setBackgroundResource(R.drawable.roombtn_pressed);
			takeawaybar.setVisibility(View.VISIBLE);
			takeawaySettingBar.setVisibility(View.VISIBLE);
			screeex.setVisibility(View.GONE);
			roombar.setVisibility(View.GONE);
			break;
		// 收银盒被点击
		case R.id.cashboxbtn: {
			// The PIN dialog opens only when printers are loaded, a main printer is chosen, and
			// that printer has both an IP and a type. A missing main printer, IP or type shows the
			// set-main-printer toast, and having no printers at all shows the reload-data toast.
			if (globalValue.getPrinters() != null
					&& globalValue.getPrinters().size() != 0) {
				if (globalValue.getTargetPrinter() == null) {
					Toast toast = Toast.makeText(this,
							getString(R.string.toast_pleaseSetMainPrint),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();
					break;
				}
				if (globalValue.getTargetPrinter().getPrinterIp() != null
						&& globalValue.getTargetPrinter().getPrinterType() != null) {
					// 跳转到输入密码界面
					new CashboxPinDialog(this).show();
					break;
				}
				Toast toast = Toast.makeText(this,
						getString(R.string.toast_pleaseSetMainPrint),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
						toast.getYOffset() / 2);
				toast.show();
				break;
			}
			Toast toast = Toast.makeText(this,
					getString(R.string.toast_printset_reloadData),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			break;
		}
		// 锁按钮被点击，进入保护界面
		case R.id.lockbtn:
			startActivity(new Intent(MainActivity.this, ProtectionActivity.class));
			break;
		// 更改设置被点击
		case R.id.set:
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		// 订座
		case R.id.makesuretable:
			// The people-count dialog opens once, and only if the current room has at least one
			// picked table with status 1. Otherwise the click does nothing.
			if (lsRoomTableInfoByName != null
					&& lsRoomTableInfoByName.size() != 0) {
				for (int i = 0; i < lsRoomTableInfoByName.size(); i++) {
					TableInfo table = (TableInfo) lsRoomTableInfoByName.get(i);
					if (table.getStatus() == 1) {
						new PeopleNumDialog(this).show();
						break;
					}
				}
			}
			break;
		// 返回
		case R.id.cancle:
			reloadTable();
			break;
		// 新建外卖单
		case R.id.newtakeawaybtn: {
			// A new takeaway needs at least one table, a category for order mode 0 and a printer.
			// Order mode 0 is checked here whatever the current mode is.
			if (lsRoom.size() != 0 && dataManager.getCategories(0).size() != 0
					&& dataManager.getPrinters().size() != 0) {
				new NewTakeawayDialog(this).show();
				break;
			}
			Toast toast = Toast.makeText(this,
					getString(R.string.toast_printset_reloadData),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			break;
		}
		default:
			break;
		}
	}

	public final void loadTodaysTimeSlots() {
		// Recomputes the end of today before the slots are filtered.
		endofday = endOfDaySeconds();				
		listMenutimeSingle = new ArrayList();

		Calendar c = Calendar.getInstance();
		// Calendar numbers Sunday as 1 and Saturday as 7. This maps them to getNumber's numbering,
		// where Monday is 1 and Sunday is 7; a Wednesday gives DAY_OF_WEEK 4 and WW 3.
		String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		int WW = 0;
		if ("1".equals(week)) {
			WW = 7;
		} else if ("2".equals(week)) {
			WW = 1;
		} else if ("3".equals(week)) {
			WW = 2;
		} else if ("4".equals(week)) {
			WW = 3;
		} else if ("5".equals(week)) {
			WW = 4;
		} else if ("6".equals(week)) {
			WW = 5;
		} else if ("7".equals(week)) {
			WW = 6;
		}
		
		for (Object obj : menutimeList) {
			
			MenuTime menutime = (MenuTime) obj;
			

			String fromDayStr = menutime.getFromDay();
			String endDayStr = menutime.getToDay();
			
			String msg = "fromDayStr:" + fromDayStr + "--toDayStr:" + endDayStr;
			
			
			// A Monday-to-Friday slot (1 to 5) is kept on that Wednesday because 1 <= 3 <= 5. A
			// range whose start number is above its end, such as Saturday to Monday (6 to 1),
			// matches no day.
			int fromDayNumber = getNumber(fromDayStr);
			int toDayNumber = getNumber(endDayStr);
			// 判断时间段是否在有效期内, 主要由周来判断
			if ((fromDayNumber == 0 && toDayNumber == 0) /* The period matches every day */
					|| (fromDayNumber <= WW && WW <= toDayNumber) /*
											 * The match is not every day but
											 * today within its range
											 */) {
				/* data is effective, add it to the list */
				listMenutimeSingle.add(menutime);
			}
		}

		String show = new StringBuilder().append(listMenutimeSingle.size()).toString();

	}

	public final void confirmTables(int peopleNum) {
		globalValue.setIdleSeconds(0);
		String tableNos = "";
		int count = 1;
		// Each picked table (status 1) is seated: it joins group lastOrderNo, gets status 2, and
		// the change is written to the database at once.
		for (int i = 0; i < lsRoom.size(); i++) {
			TableInfo table = (TableInfo) lsRoom.get(i);
			if (table.getStatus() == 1) {
				int tableNo = table.getTableId();
				table.setGroup(lastOrderNo);
				table.setStatus(2);
				lastID = table.getTableId();
				orderRepository.updateTableStatus(table.getTableId(), 2,
						table.getGroup());
				tableNos = tableNos + tableNo + ",";
				// 只为第一张桌台创建消费单
				if (count == 1) {
					count++;
					// Only the first seated table gets a bill, and only when no order id is stored
					// for it yet (0). Its order id joins the order number, table id and seconds as
					// digits; order number 3 and table 12 give "312" followed by the seconds.
					if (globalValue.getOrderIdByTableId(lastID).longValue() == 0L) {
						Date date = new Date(System.currentTimeMillis());
						long seconds = date.getTime() / 1000L;
						long serialNo = Long.parseLong(String.valueOf(globalValue
								.getOrderNum()) + lastID + seconds);
						String startTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(date);
						String msg = "long:" + seconds + ";starttime" + startTime;
						Bill bill = new Bill();
						bill.setTableId(lastID);
						bill.setOrderId(serialNo);
						bill.setPeopleNum(peopleNum);
						bill.setStatus(0);
						bill.setDiscount(100);
						bill.setStartTime(startTime);
						bill.setOrderDatetime("");
						globalValue.addBill(bill);
						orderRepository.insertOrderPay(bill);
					}
				}
			}
		}
		// The group number goes up once per confirmation, so the next confirmation opens a new
		// group, even when no table was picked.
		lastOrderNo++;
		globalValue.setTables(lsRoom);
		if (roomviewmodel == 0) {
			TableGridAdapter adapter = new TableGridAdapter(mainActivity,
					getTableData());
			gvTable.setAdapter(adapter);
		} else {
			drawTables(lsRoomTableInfoByName, tableWidth, tableHeight);
		}
		// The occupied-table list is rebuilt so the new group shows up.
		loadChoosedTableList();
	}

	public final void refreshTableGrid() {
		// Grid mode only; nothing is rebuilt when there are no tables at all.
		if (lsRoom.size() > 0) {
			TableGridAdapter adapter = new TableGridAdapter(mainActivity,
					getTableData());
			gvTable.setAdapter(adapter);
		}
	}

	public final void selectTable(int id) {
		// Marks every table with this id as picked in both lists, not just the first match, then
		// shares the full list.
		for (Object obj : lsRoom) {
			TableInfo table = (TableInfo) obj;
			if (table.getTableId() == id) {
				table.setStatus(1);
			}
		}
		for (Object obj : lsRoomTableInfoByName) {
			TableInfo table = (TableInfo) obj;
			if (table.getTableId() == id) {
				table.setStatus(1);
			}
		}
		globalValue.setTables(lsRoom);
	}

	public final void unselectTable(int id) {
		// The same walk as selectTable, but it resets status to 0. Neither method touches the
		// database.
		for (Object obj : lsRoom) {
			TableInfo table = (TableInfo) obj;
			if (table.getTableId() == id) {
				table.setStatus(0);
			}
		}
		for (Object obj : lsRoomTableInfoByName) {
			TableInfo table = (TableInfo) obj;
			if (table.getTableId() == id) {
				table.setStatus(0);
			}
		}
		globalValue.setTables(lsRoom);
	}

	public final void filterTimeSlots(long time) {

		List lsMenutime = new ArrayList();

		for (Object obj : listMenutimeSingle) {
			MenuTime menutime = (MenuTime) obj;
			// 用到的时间的配置格式，需要要转化
			long fromTime = toEpochSeconds(menutime.getFromTime(), "00");
			long toTime = toEpochSeconds(menutime.getToTime(), "00");

			// 说明这个时间段没有跨越零点
			if (fromTime <= toTime) {
				// The end of a same-day slot is exclusive: an 11:00 to 14:00 slot matches 13:59:59
				// but not 14:00:00. A slot whose start equals its end matches at any time.
				if ((fromTime <= time && time < toTime)
						|| (fromTime == toTime)) {
					lsMenutime.add(menutime);
				}
			} else /*
					 * entry spanned over midnight. There are 2 sub ranges, one
					 * yesterday, one today
					 */
			{
				// For a slot from 22:00 to 02:00 the end comes before the start. So the slot
				// matches from today's midnight up to 02:00, and from 22:00 up to 23:59:59, which
				// the strict comparison itself excludes.
				long today0H = toEpochSeconds("00:00", "00");
				long today24H = endOfDaySeconds();
				/* we care about range (current timeslot) is today 0H to 24H */
				if ((today0H <= time && time < toTime)
						|| (fromTime <= time && time < today24H)) {
					lsMenutime.add(menutime);
				}
			}

			String msg = "fromTime:" + fromTime + "--time:" + time
					+ "--toTime:" + toTime;
		}

		// Each category whose linked menu time id equals the id of a kept slot is collected, in
		// slot order. The result replaces the shared category selection.
		lsShow = new ArrayList();

		for (Object obj : lsMenutime) {
			MenuTime menutime = (MenuTime) obj;

			for (Object obj1 : AllDish) {
				Category category = (Category) obj1;

				if (category.getLinkedMenuTime() == menutime.getId()) {
					lsShow.add(category);
				}
			}
		}

		globalValue.setCategorySelectionList(lsShow);

		String xy = new StringBuilder().append(lsMenutime.size())
				.toString();
	}

	public final void openCashDrawer(String portName, String portSettings) {
		ReceiptPrinter.openCashDrawer(this, portName, portSettings);
	}

	public final void drawTables(List list, int mytableWidth, int mytableHeight) {

		// The layout and the view list are cleared first, so each call draws the given tables from
		// scratch.
		llayout.removeAllViews();
		lstableView.clear();
		for (int i = 0; i < list.size(); i++) {
			TableInfo table = new TableInfo();
			table = (TableInfo) list.get(i);
			MytableView view = new MytableView(MainActivity.this,
					((TableInfo) list.get(i)).getStatus());
			String s = "table.getM_tableid():" + table.getTableId();
			// A view's id is its index in the given list, not the table id.
			view.setId(i);

			view.setLabels(table.getTableName(),
					new StringBuilder().append(table.getGroup()).toString());
			view.setSize(mytableWidth, mytableHeight);
			int left = (int) table.getX();
			int top = (int) table.getY();
			// A table stored at (0, 0) gets no absolute position and keeps the layout's default
			// params; any other x or y places it at those coordinates.
			if (left != 0 || top != 0) {
				view.setLayoutParams(new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, left, top));
			}
			llayout.addView(view);
			// 桌台触摸监听事件
			view.setOnTouchListener(new TableTouchListener(this, (byte) 0));
			lstableView.add(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is the only key handled, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			globalValue.setIdleSeconds(0);
			/*
			 * 双击返回，第一次发起定时，两秒后自动取消，第二次在2秒内按下back就真正做关页面动作 防止用户不小心误操作
			 */
			if (!isExit) {
				// The first press sets the exit flag, shows a toast and, unless hasTask is set,
				// schedules backTimerTask to run once after 2000 ms.
				isExit = true;
				Toast.makeText(this,
						getString(R.string.toast_doubleback_close),
						Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					backTimer.schedule(backTimerTask, 2000);
				}
			} else {
				// A second press while the flag is still set finishes the activity, calls
				// onDestroy directly so the timer is cancelled, and ends the process.
				finish();
				onDestroy();
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already loaded everything, so the resume that follows it is skipped. Later
		// resumes reload tables, rooms and menus from the database.
		if (skipWhenResume) {
			skipWhenResume = false;
			return;
		}

		globalValue.setIdleSeconds(0);
		lsRoom = dataManager.getTables();
		rooms = dataManager.getRooms();
		
		globalValue.setTables(lsRoom);
		globalValue.setRooms(rooms);
		
		menutimeList = dataManager.getMenuTimes(globalValue.getOrderMode());
		if (menutimeList != null) {
			AllDish = dataManager.getCategories(globalValue
					.getOrderMode());
			loadTodaysTimeSlots();
		}

		// While no printers were found, each resume reloads bills, dishes, printers, cash, staff,
		// payment types and currency. The flag clears once a printer exists.
		if (noSettingsflag) {
			globalValue.setBills(dataManager
					.getOrderPayments(payStyle));

			globalValue.setOrderDishes(dataManager
					.getOrderDetails());
			List printers = dataManager.getPrinters();
			globalValue.setPrinters(printers);

			globalValue.setCashFlow(dataManager.getCashLevel());
			
			globalValue.setStaffList(dataManager.getStaff());

			globalValue.setPaymentTypes(dataManager.getPayments());

			setCurrencyStr();
			globalValue.setShopConfig(s);
			if (printers.size() > 0)
				noSettingsflag = false;
		}
		
		// The next group number is set one past the highest group of any seated table: groups 2
		// and 5 make it 6. It never goes down.
		for (int i = 0; i < lsRoom.size(); i++) {
			if(((TableInfo) lsRoom.get(i)).getStatus()==2)
			{
				if(((TableInfo) lsRoom.get(i)).getGroup()>=lastOrderNo)
					lastOrderNo = ((TableInfo) lsRoom.get(i)).getGroup() + 1;
			}
		}
		sysSetting = globalValue.getSettings();

		roomviewmodel = sysSetting.getModelClock();

		String modelClock = "modelclock:" + roomviewmodel;

		if (sysSetting.getClock() == 0)
			globalValue.setProtectionOn(true);
		else
			globalValue.setProtectionOn(false);

		// Table size scales the 150 x 107 default by the percent setting, using integer division;
		// 80 percent gives 120 x 85.
		screenRate = sysSetting.getTableSizePercent();
		tableWidth = defaultTableWidth * screenRate / 100;
		tableHeight = defaultTableHeight * screenRate / 100;

		if (sysSetting.getMainPrinterId() != -1)
			globalValue.setTargetPrinter(sysSetting.getMainPrinterId());
		loadTakeawayGrid();

		// 设置房间与桌台信息

		if (rooms.size() > 0 && lsRoom.size() > 0) {
			// roomTemp chooses which room is current after a resume.
			currentRoomName = ((Room) rooms.get(roomTemp)).getRoomName();
			lsRoomTableInfoByName = globalValue
					.getTablesByRoom(currentRoomName);

			loadRoomGrid();

			modelClock = "modelclock:" + roomviewmodel;

			String msg = "lsTableInfoByRoom:" + lsRoomTableInfoByName.size();

			if (roomviewmodel == 0) {
				llayout.setVisibility(View.GONE);
				gvTable.setVisibility(View.VISIBLE);
				refreshTableGrid();
			} else {
				gvTable.setVisibility(View.GONE);
				llayout.setVisibility(View.VISIBLE);
				drawTables(lsRoomTableInfoByName, tableWidth,
						tableHeight);
			}

			loadChoosedTableList();
		}

		timerTick = 0;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A touch that reaches the activity hides the soft keyboard from whichever view has focus,
		// then passes the event on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// 关闭软键盘
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The static instance is set here, so getInstance returns null until the first onCreate
		// and the newest activity after that, until it is destroyed.
		activity = this;
		endofday = endOfDaySeconds();

		// 初始化DatabaseInfoData
		orderRepository = new DatabaseWriter(this);
		// The application object is the shared GlobalParam store that every method here reads and
		// writes.
		globalValue = ((GlobalParam) getApplicationContext());

		Configuration config = getResources().getConfiguration();
		globalValue.setIdleSeconds(0);

		String country = config.locale.getCountry();

		// A TW or CN locale selects order mode 1, and any other locale selects mode 0. The mode
		// decides which company info, menu times and categories are loaded.
		if (country.equalsIgnoreCase("TW")
				|| country.equalsIgnoreCase("CN"))

			globalValue.setOrderMode(1);
		else
			globalValue.setOrderMode(0);
		// 初始化数据库管理类
		dataManager = DatabaseAccess.getInstance(this);

		rooms = new ArrayList();

		configList = dataManager.getPrinters();
		String xx = new StringBuilder().append(configList.size()).toString();
		// An empty printer list at start sets noSettingsflag, so later resumes retry the data
		// loads.
		if (configList.size() == 0)
			noSettingsflag = true;
		else
			noSettingsflag = false;

		globalValue.setPrinters(configList);

		lsRoom = dataManager.getTables();

		globalValue.setTables(lsRoom);
		

		for (int i = 0; i < lsRoom.size(); i++) {
			if(((TableInfo) lsRoom.get(i)).getStatus()==2)
			{
				if(((TableInfo) lsRoom.get(i)).getGroup()>=lastOrderNo)
					lastOrderNo = ((TableInfo) lsRoom.get(i)).getGroup() + 1;
			}
		}
		rooms = dataManager.getRooms();
		globalValue.setRooms(rooms);

		// The first room becomes current. With no rooms, the current room's table list stays
		// unset.
		if (rooms.size() > 0) {
			currentRoomName = ((Room) rooms.get(0)).getRoomName();
			lsRoomTableInfoByName = globalValue
					.getTablesByRoom(currentRoomName);
		}
		sysSetting = dataManager.getUiSettings();

		roomviewmodel = sysSetting.getModelClock();

		String modelClock = "modelclock:" + roomviewmodel;

		if (sysSetting.getClock() == 0)
			globalValue.setProtectionOn(true);
		else
			globalValue.setProtectionOn(false);

		if (sysSetting.getMainPrinterId() != -1) {
			globalValue.setTargetPrinter(sysSetting.getMainPrinterId());
			String msg = new StringBuilder().append(
					sysSetting.getMainPrinterId()).toString();
		}

		menutimeList = dataManager.getMenuTimes(globalValue.getOrderMode());
		// Menu slots and categories load only when the menu time list is not null.
		if (menutimeList != null) {
			AllDish = dataManager.getCategories(globalValue
					.getOrderMode());
			loadTodaysTimeSlots();
		}

		screenRate = sysSetting.getTableSizePercent();
		tableWidth = defaultTableWidth * screenRate / 100;
		tableHeight = defaultTableHeight * screenRate / 100;

		globalValue.setSettings(sysSetting);
		globalValue.setCashFlow(dataManager.getCashLevel());

		globalValue.setBills(dataManager
				.getOrderPayments(payStyle));
		globalValue.setOrderDishes(dataManager.getOrderDetails());

		globalValue.setStaffList(dataManager.getStaff());

		globalValue.setPaymentTypes(dataManager.getPayments());

		setCurrencyStr();

		mainActivity = this;

		screeex = (LinearLayout) findViewById(R.id.mainLayout_room);
		roombar = (RelativeLayout) findViewById(R.id.main_roomBottomRelativeLayout);
		takeawaybar = (RelativeLayout) findViewById(R.id.mainLayout_takeaway);
		takeawaySettingBar = (RelativeLayout) findViewById(R.id.main_takeawayBottomRelativeLayout);
		llayout = (AbsoluteLayout) findViewById(R.id.main_llayout);

		room = (ImageButton) findViewById(R.id.room);
		set = (ImageButton) findViewById(R.id.set);

		takeoutbtn = (ImageButton) findViewById(R.id.takeoutbtn);
		lockbtn = (ImageButton) findViewById(R.id.lockbtn);
		cashboxbtn = (ImageButton) findViewById(R.id.cashboxbtn);
		sureTableButton = (ImageButton) findViewById(R.id.makesuretable);
		cancle = (ImageButton) findViewById(R.id.cancle);

		newtakeawaybtn = (ImageButton) findViewById(R.id.newtakeawaybtn);

		mlvChoosedTable = (ListView) findViewById(R.id.mainactivity_choosedtable_listView);
		gvRoom = (GridView) findViewById(R.id.main_roomgridview);

		gvTable = (GridView) findViewById(R.id.tablegridview);

		// The views are found before the load methods below, which bind adapters and listeners to
		// them.
		loadChoosedTableList();
		gvTakeaway = (GridView) findViewById(R.id.takeawaygridview);
		gvTakeaway
				.setOnItemClickListener(new TakeawayItemClickListener(this));
		loadRoomGrid();
		if (roomviewmodel == 0) {
			llayout.setVisibility(View.GONE);
			gvTable.setVisibility(View.VISIBLE);
			refreshTableGrid();
		} else {
			gvTable.setVisibility(View.GONE);
			llayout.setVisibility(View.VISIBLE);

			drawTables(lsRoomTableInfoByName, tableWidth,
					tableHeight);// 绘制桌台
		}

		loadTakeawayGrid();

		room.setOnClickListener(this);
		set.setOnClickListener(this);

		sureTableButton.setOnClickListener(this);
		cancle.setOnClickListener(this);
		takeoutbtn.setOnClickListener(this);
		lockbtn.setOnClickListener(this);
		cashboxbtn.setOnClickListener(this);
		newtakeawaybtn.setOnClickListener(this);

		// The timer thread is a daemon. task_1 runs once at once and then every 1000 ms.
		timer = new Timer(true);
		/* 每秒执行一次 */
		timer.schedule(task_1, 0, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The one-second timer ends with the activity, and getInstance no longer returns it.
		timer.cancel();
		if (activity == this)
			activity = null;
	}

}
