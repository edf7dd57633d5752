/*
 * Wraps one writable SQLiteDatabase taken from ZenneRiaDbHelper and gives one method per write the
 * app makes: updates built from ContentValues, deletes with a where clause, and INSERTs with bound
 * parameters run inside explicit transactions. Callers get a shared instance through getInstance,
 * and that instance keeps the handle opened when it was first built, so every method writes
 * through the same database. Updates on uiset carry no where clause and so touch every row, while
 * the cash_level updates touch only the row with id 1. Bulk inserts loop over a list inside one
 * transaction, so a failure partway through keeps none of that list's rows. Several inserts choose
 * an _en or _cn table from a language flag.
 */
package com.zenneria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenneria.model.Admin;
import com.zenneria.model.Attendance;
import com.zenneria.model.Bill;
import com.zenneria.model.CashMovement;
import com.zenneria.model.Category;
import com.zenneria.model.Dish;
import com.zenneria.model.DishAddition;
import com.zenneria.model.MenuTime;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Payment;
import com.zenneria.model.Printer;
import com.zenneria.model.Room;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.Staff;
import com.zenneria.model.TableInfo;
import com.zenneria.model.Takeaway;
import com.zenneria.zenneria.util.StringPair;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseWriter {
	/**
	 * Shared copy handed out by getInstance; it is created on the first call and kept afterwards,
	 * so Context arguments passed on later calls are not used.
	 */
	private static DatabaseWriter instance = null;
	/**
	 * Source of the database handle and, through releaseDb, of clearAllTables.
	 */
	private ZenneRiaDbHelper dbHelper;
	/**
	 * Writable handle fetched once in the constructor with getDatabase(true); every method writes
	 * through this field.
	 */
	private SQLiteDatabase database;

	/**
	 * Fetches the helper and its writable database right away, so each instance holds its handle
	 * from creation on.
	 */
	public DatabaseWriter(Context context) {
		dbHelper = ZenneRiaDbHelper.getInstance(context);
		database = dbHelper.getDatabase(true);
	}
	
	/**
	 * Returns the same instance after the first call; only the context passed on that first call
	 * is used to build it.
	 */
	public static DatabaseWriter getInstance(Context context)
	{
		if (instance == null) {
			instance = new DatabaseWriter(context);
		} 
		return instance;
	}
	
	/**
	 * Passes the held database to the helper's clearAllTables; the handle stays in its field and
	 * this instance stays the shared one.
	 */
	public void releaseDb(){
		dbHelper.clearAllTables(database);
	}
	
	/**
	 * Writes only the row with id 1 of cash_level; if no such row exists, update changes nothing
	 * and adds no row.
	 */
	public void updateCashLevel(double money){
		ContentValues values = new ContentValues();
		values.put("cash_level", money);
		// 1:代表更新id为1的
		database.update("cash_level", values, "id=?", new String[]{"1"});
	}
	
	/**
	 * A null where clause updates every row of uiset, so the value applies to all of them.
	 */
	public void updateTime(int time){
		ContentValues values = new ContentValues();
		values.put("time", time);
		// 1:代表没有条件更新
		database.update("uiset", values, null, null);
	}
	
	/**
	 * Stores the table's x and y coordinates for the one table_id given.
	 */
	public void updateTablePosition(int table_id, double x, double y){
		ContentValues values = new ContentValues();
		values.put("x", x);
		values.put("y", y);
		database.update("mytable", values, "table_id=?", new String[]{table_id + ""});
	}
	
	/**
	 * Matches takeaway rows by m_tableid, so every takeaway entry for that table gets the same
	 * result.
	 */
	public void updateTakeawayResult(int tableid, int result){
		ContentValues values = new ContentValues();
		values.put("result", result);
		database.update("takeaway", values, "m_tableid=?", new String[]{tableid + ""});
	}
	
	/**
	 * Writes status and group in one update, so the group is rewritten even when only the status
	 * changes.
	 */
	public void updateTableStatus(int id, int status, int groupid){
		ContentValues values = new ContentValues();
		values.put("table_status", status); 
		values.put("table_group", groupid); 
		database.update("mytable", values, "table_id=?", new String[]{id + ""});
	}
	
	/**
	 * Deletes only rows that match both the user and the exact date_in value written by
	 * insertAttendance.
	 */
	public void deleteAttendance(int uid, long datein){
		database.delete("attence", "uid=? and date_in=?", new String[]{uid+"", datein+""});
	}
	
	/**
	 * num, order_id and dish_id together select the row or rows; the other order-line methods use
	 * the same triple.
	 */
	public void deleteOrderDetail(int num, long orderid, int dishid){
		database.delete("orderdetail", "num=? and order_id=? and dish_id=?", new String[]{num+"", orderid+"", dishid + ""});
	}
	
	/**
	 * Stores the line total, not the unit price: price 4.5 with number 3 writes price 13.5 next to
	 * number 3.
	 */
	public void updateOrderDetailQuantity(int num, long orderid, int dishid, double price, int number){
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("price", price * number);
		database.update("orderdetail", values, "num=? and order_id=? and dish_id=?", new String[]{num+"", orderid+"", dishid + ""});
	}
	
	public void updateOrderDetailStatus(int num, long orderid, int dishid, int status){
		ContentValues values = new ContentValues();
		values.put("status", status);
		database.update("orderdetail", values, "num=? and order_id=? and dish_id=?", new String[]{num+"", orderid+"", dishid + ""});
		new StringBuilder().append(num).append("--").append(orderid).append("--").append(dishid).append("--").append(status).toString();
	}
	
	/**
	 * Sets status to 0x163 (355 in decimal) and stores the reason text alongside it; the row stays
	 * in the table.
	 */
	public void cancelOrderDetail(int num, long orderid,int dishid, String reason){
		ContentValues values = new ContentValues();
		values.put("status", 0x163);
		values.put("reason", reason);
		database.update("orderdetail", values, "num=? and order_id=? and dish_id=?", new String[]{num+"", orderid+"", dishid + ""});
	}	
	
	/**
	 * Finds the attendance entry through the date_in and uid pair that insertAttendance wrote,
	 * then fills in its date_out.
	 */
	public void updateAttendanceDateOut(int uid, long datein, long dateout){
		ContentValues values = new ContentValues();
		values.put("date_out", dateout);
		database.update("attence", values, "date_in=? and uid=?", new String[]{datein+"", uid+""});
	}
	
	/**
	 * Overwrites the IP and type for one printer id; the name written by insertPrinters is left as
	 * it was.
	 */
	public void updatePrinter(int id, String ip, String type){
		ContentValues values = new ContentValues();
		values.put("printer_ip", ip);
		values.put("printer_type", type);
		database.update("printer", values, "printer_id=?", new String[]{id+""});
	}
	
	/**
	 * Sets status 255 on every line of the order, whatever status each line had before.
	 */
	public void updateOrderDetailsStatus(long orderid){
		ContentValues values = new ContentValues();
		values.put("status", 255);
		database.update("orderdetail", values, "order_id=?", new String[]{orderid + ""});
	}	
	
	/**
	 * Moves every orderpay row with this order id to the new table id.
	 */
	public void updateOrderPayTable(long orderid, int newtableid){
		ContentValues values = new ContentValues();
		values.put("table_id", newtableid);
		database.update("orderpay", values, "order_id=?", new String[]{orderid + ""});	
	}
	
	/**
	 * The first argument is bound to order_id and the second to table_id, in that order; the other
	 * orderpay updates that take (userid, order_id) bind their arguments the same way.
	 */
	public void updateOrderPayTotal(long userid, int order_id, double total){
		ContentValues values = new ContentValues();
		values.put("total_price", total);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}
	
	/**
	 * Writes tax, total due, change and service charge in one update, so these four figures change
	 * together.
	 */
	public void updateOrderPayAmounts(long userid, int order_id, double tax,double total_due,double change,double service_charge){
		ContentValues values = new ContentValues();
		values.put("tax",tax);
		values.put("total_due", total_due);
		values.put("change", change);
		values.put("service_charge", service_charge);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}
		
	/**
	 * The where clause leaves out rows whose status is already 355, so such a row keeps that
	 * status whatever value is passed.
	 */
	public void updateOrderPayStatus(long userid, int order_id, int status)
	{
		ContentValues values = new ContentValues();
		values.put("status", status);
		database.update("orderpay", values, "order_id=? and table_id=? and status!=355", new String[]{userid+"", order_id+""});
	}
	
	/**
	 * Stores the payment method string in the payway column for the matched rows.
	 */
	public void updateOrderPayMethod(long userid, int orderid, String method){
		ContentValues values = new ContentValues();
		values.put("payway", method);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", orderid+""});	
	}
	
	/**
	 * Each single insert runs in its own transaction: if execSQL throws, setTransactionSuccessful
	 * is skipped and endTransaction rolls the insert back before the exception propagates.
	 */
	public void insertAdmin(Admin admin){
		database.beginTransaction();  
		try {  
			database.execSQL("INSERT INTO admin(user_id,dev,ord,email) VALUES(?,?,?,?)", new Object[]{ admin.getUserId(), admin.getDev(), admin.getOrd(), admin.getEmail()});
			database.setTransactionSuccessful(); 
		} finally {  
			database.endTransaction();  
		}
	}

	/**
	 * Writes only uid and date_in; updateAttendanceDateOut fills in date_out later.
	 */
	public void insertAttendance(Attendance attendance){
		database.beginTransaction();  
		try {
			database.execSQL("INSERT INTO attence (uid,date_in) VALUES(?,?)", new Object[]{attendance.getUid(), attendance.getDateIn()});
	        database.setTransactionSuccessful();  
		} finally {
	        database.endTransaction();
		}
	}

	public void insertCompany(ShopInfo shopInfo, int language){
		database.beginTransaction();  
		try {
			// Language 0 selects company_en; any other value, such as 1, selects company_cn.
			String dbName = (language == 0) ? "company_en" : "company_cn";
			database.execSQL("INSERT INTO " + dbName + "(company_name,email,address,city,postcode,country,telephone,mobile," +
			"currency,tax,printer_lan,service_charge)"+
			" VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
			new Object[]{shopInfo.getCompanyName(), shopInfo.getEmail(), shopInfo.getAddress(), shopInfo.getCity(), shopInfo.getPostcode(), shopInfo.getCountry(), shopInfo.getTelephone(), shopInfo.getMobile(),
				shopInfo.getCurrency(), shopInfo.getTax(), shopInfo.getPrinterLanguage(), shopInfo.getServiceCharge()}); 
		    database.setTransactionSuccessful(); 
		} finally {
		    database.endTransaction();
		}			
	}
	
    /**
     * Writes all twelve order-line fields in one INSERT; the price column takes getPrice as given,
     * and updateOrderDetailQuantity later recomputes it as unit price times number.
     */
    public void insertOrderDetail(OrderDetail orderdetail) {
    	database.beginTransaction();   
		try { 
			database.execSQL("INSERT INTO orderdetail(order_id,dish_id,dish_name,dish_printer_id,dish_memo,dish_price,price,dish_additons," +
			 		"number,dish_discount,status,dish_addition_price) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{orderdetail.getOrderId(), orderdetail.getDishId(), orderdetail.getDishName(), orderdetail.getDishPrinterId(),orderdetail.getDishMemo(), orderdetail.getDishPrice(), orderdetail.getPrice(), orderdetail.getDishAdditions(), orderdetail.getNumber(), orderdetail.getDishDiscount(),
					 orderdetail.getStatus(), orderdetail.getDishAdditionPrice()});
			new StringBuilder().append(orderdetail.getDishName()).append("\ufffd\ufffd\ufffd\ufffd").append(orderdetail.getNumber()).toString();
			database.setTransactionSuccessful();
		} finally { 
			database.endTransaction();
		}
    }
    
	/**
	 * The thirteen columns are bound by position, so the object array must keep the same order as
	 * the column list.
	 */
	public void insertOrderPay(Bill order){		
		database.beginTransaction();   
		try { 
			database.execSQL("INSERT INTO orderpay(order_id,table_id,total_price,people_num,discount,payway,"
				+ "status,tips,order_datetime,service_charge,start_time,discount_value,last_value) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{order.getOrderId(), order.getTableId(), order.getTotalPrice(), order.getPeopleNum(), order.getDiscount(), order
				.getPayway(), order.getStatus(), order.getTips(), order.getOrderDatetime(), order.getServiceCharge(), order.getStartTime(), order.getDiscountValue(), order.getLastValue()});
			database.setTransactionSuccessful();
		} finally { 
			database.endTransaction();
		}	
	}
	
    /**
     * Records one cash movement with its type, amount and reason in special_payment.
     */
    public void insertSpecialPayment(CashMovement payment) {    	
		database.beginTransaction();   
		try {
			database.execSQL("INSERT INTO special_payment(type,cash,reason)" +
				" VALUES(?,?,?)",
				new Object[]{payment.getType(), payment.getCash(), payment.getReason()});
			database.setTransactionSuccessful();
		} finally { 
			database.endTransaction();
		} 
	}
	
    /**
     * Stores the takeaway's delivery details keyed by m_tableid, the column that
     * updateTakeawayResult matches on.
     */
    public void insertTakeaway(Takeaway takeaway){
		database.beginTransaction();  
		try {
			database.execSQL("INSERT INTO takeaway(m_tableid,number,address,name,phone,result)" +
				 " VALUES(?,?,?,?,?,?)",
				new Object[]{takeaway.getTableId(), takeaway.getNumber(), takeaway.getAddress(),takeaway.getName(), takeaway.getPhone(), takeaway.getResult()});
			
			database.setTransactionSuccessful(); 
		} finally {
			database.endTransaction();
		} 
	}
	
	/**
	 * Replaces pwd in every row of uiset, since there is no where clause.
	 */
	public void updatePassword(String word){	
		ContentValues values = new ContentValues();
		values.put("pwd", word);
		// 1:带表更新所有行
		database.update("uiset", values, null, null);
	}
	

	/**
	 * Inserts all tables in one transaction, so if any insert fails none of the list is kept; an
	 * empty list commits an empty transaction.
	 */
	public void insertTables(List<TableInfo> value) {
		database.beginTransaction();   
		try {
			for (TableInfo item : value) {
			    database.execSQL("INSERT INTO mytable(table_id,table_name,table_room) VALUES(?,?,?)",
				    new Object[]{item.getTableId(),item.getTableName(), item.getTableRoom()});
			}
			database.setTransactionSuccessful(); 
		} finally {
			database.endTransaction(); 
		}
	}
	

	
	/**
	 * Language 0 writes to category_en and any other value writes to category_cn, with all
	 * categories in a single transaction.
	 */
	public void insertCategories(List<Category> value, int language) {
		database.beginTransaction();   
		try { 
			String dbName = (language == 0) ? "category_en" : "category_cn";
			for (Category item : value) {
				database.execSQL("INSERT INTO " + dbName + "(category_id,category_name,category_info,linked_menu_time)" +
					" VALUES(?,?,?,?)",
					new Object[]{item.getCategoryId(),item.getCategoryName(), item.getCategoryInfo(), item.getLinkedMenuTime()});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
    /**
     * Returns two pairs per dish, thumbnail first, each holding the dish's original thumbnail or
     * photo value and the file name stored in its place. For dish id 12 the names are 12_thum.jpg
     * and 12.jpg. If an insert throws, the transaction rolls back and the list is never returned.
     */
    public ArrayList insertDishes(List<Dish> value, int language){
		ArrayList<StringPair> images = new ArrayList<StringPair>();	
		database.beginTransaction(); 
		try {
			String dbName = (language == 0) ? "dish_en" : "dish_cn";
			for (Dish item : value) {
				String thumbnailName;
				String photoName;
				// thumbnail image
				StringPair stringLoop = new StringPair();
				stringLoop.setFirst(item.getThumbnail());
				thumbnailName = item.getDishId() + "_thum.jpg";
				stringLoop.setSecond(thumbnailName);
				images.add(stringLoop);
				// full-size photo
				stringLoop = new StringPair();
				stringLoop.setFirst(item.getPhoto());
				photoName = item.getDishId() + ".jpg";
				stringLoop.setSecond(photoName);
				images.add(stringLoop);
				
			    // The table stores the derived file names, not the values returned by getThumbnail
			    // and getPhoto.
			    database.execSQL("INSERT INTO " + dbName + "(dish_id,thumbnail,photo,dish_name,category_id,dish_info,dish_price,"
				+ "dish_printer_id,dish_order)"+ " VALUES(?,?,?,?,?,?,?,?,?)",
				new Object[]{item.getDishId(), thumbnailName, photoName,item.getDishName(), item.getCategoryId(), item.getDishInfo(),
				item.getDishPrice(), item.getDishPrinterId(), item.getDishOrder()
				});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return images;
	}
	
	/**
	 * Updates the credit_card_level column on the same id-1 row of cash_level that updateCashLevel
	 * writes.
	 */
	public void updateCreditCardLevel(double money){
		ContentValues values = new ContentValues();
		values.put("credit_card_level", money);
		// 1:代表更新id为1的
		database.update("cash_level", values, "id=?", new String[]{"1"});
	}
	
	/**
	 * Sets the clock value on every row of uiset.
	 */
	public void updateClock(int time){
		ContentValues values = new ContentValues();
		values.put("clock", time);
		// 1:代表没有条件更新
		database.update("uiset", values, null, null);
	}
	
	/**
	 * Only lines still at status 0 become -1; lines with any other status are left alone.
	 */
	public void voidUnpaidOrderDetails(long orderId)
	{
		ContentValues values = new ContentValues();
		values.put("status", -1);
		database.update("orderdetail", values, "order_id=? and status=?", new String[]{orderId + "", "0"});
	}
	
	/**
	 * Writes the discount to every orderpay row with this order id, with no table_id condition.
	 */
	public void updateOrderPayDiscount(long orderId, int discountPercent){
		ContentValues values = new ContentValues();
		values.put("discount", discountPercent);
		database.update("orderpay", values, "order_id=?", new String[]{orderId + ""});
	}
	
	public void updateOrderPayLastValue(long userid, int order_id, double result)
	{
		ContentValues values = new ContentValues();
		values.put("last_value", result);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}
	
	public void updateOrderPayDatetime(long userid, int order_id, String result)
	{
		ContentValues values = new ContentValues();
		values.put("order_datetime", result);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}
	
	/**
	 * Inserts id, name and type for each printer; updatePrinter sets the IP later.
	 */
	public void insertPrinters(List<Printer> value){
		database.beginTransaction();   
		try {
			for (Printer item : value) {
				database.execSQL("INSERT INTO printer(printer_id,printer_name,printer_type) VALUES(?,?,?)",
						new Object[]{item.getPrinterId(), item.getPrinterName(), item.getPrinterType()});
				new StringBuilder().append(item.getPrinterId()).toString();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Writes tips_level on the id-1 row of cash_level, next to the cash and credit card levels.
	 */
	public void updateTipsLevel(double money){
		ContentValues values = new ContentValues();
		values.put("tips_level", money);
		// 1:代表更新id为1的
		database.update("cash_level", values, "id=?", new String[]{"1"});
	}
	
	/**
	 * Applies the table size percentage to every row of uiset.
	 */
	public void updateTableSizePercent(int size){
		ContentValues values = new ContentValues();
		values.put("tablesizepercent", size);
		// 没有任何条件，所有更新
		database.update("uiset", values, null, null);
	}
	
    /**
     * Removes every line of the order; deleteOrderPay removes the matching orderpay rows
     * separately.
     */
    public void deleteOrderDetails(long orderid){
		database.delete("orderdetail", "order_id=?", new String[]{orderid + ""});
	}
	
	public void updateOrderPayDiscountValue(long userid, int order_id, double result)
	{
		ContentValues values = new ContentValues();
		values.put("discount_value", result);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}

	/**
	 * Inserts every payment in one transaction, so a failure keeps none of the list.
	 */
	public void insertPayments(List<Payment> value){
		database.beginTransaction();   
		try {
			for (Payment item : value) {
				database.execSQL("INSERT INTO payment(id,user_id,payment_type) VALUES(?,?,?)",
				new Object[]{item.getId(), item.getUserId(), item.getPaymentType()});
				String string = "id:" + item.getUserId() + ";type:" + item.getPaymentType();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Language 0 selects dish_additional_en and any other value selects dish_additional_cn; each
	 * row links a subdish to its dish_id and group.
	 */
	public void insertDishAdditionals(List<DishAddition> value, int language){
		database.beginTransaction();  
		try {
			String dbName = (language == 0) ? "dish_additional_en" : "dish_additional_cn";
			for (DishAddition item : value) {
				database.execSQL("INSERT INTO " + dbName + "(subdish_id,dish_id,dish_additional_info,subdish_group,price) VALUES(?,?,?,?,?)",
				new Object[]{item.getSubdishId(), item.getDishId(), item.getDishAdditionalInfo(), item.getSubdishGroup(),item.getPrice()});
			}	
			database.setTransactionSuccessful();
		} finally {
	        database.endTransaction();
		}		
	}
	
	/**
	 * Sets modelclock on every row of uiset.
	 */
	public void updateModelClock(int modelclock){
		ContentValues values = new ContentValues();
		values.put("modelclock", modelclock);
		// 1:代表没有条件更新
		database.update("uiset", values, null, null);
	}
	
	/**
	 * Deletes every orderpay row with this order id, whatever its table_id.
	 */
	public void deleteOrderPay(long orderid){
		database.delete("orderpay", "order_id=?", new String[]{orderid + ""});	
	}
	
	/**
	 * Overwrites the tips with the new value; it does not add to the old one.
	 */
	public void updateOrderPayTips(long userid, int order_id, double new_tips){
		ContentValues values = new ContentValues();
		values.put("tips", new_tips);
		database.update("orderpay", values, "order_id=? and table_id=?", new String[]{userid+"", order_id+""});
	}

	/**
	 * Inserts each staff row as given, all inside one transaction.
	 */
	public void insertStaff(List<Staff> value){
		database.beginTransaction();  
		try {
			for (Staff login : value) {
			    database.execSQL("INSERT INTO staff(id,userid,username,password)"+
			    " VALUES(?,?,?,?)",
				new Object[]{login.getId(), login.getUserId(), login.getUsername(),
				login.getPassword()});
				new StringBuilder().append(login.getUsername()).toString();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction(); 
		}
	}
	
	/**
	 * Language 0 writes to menu_time_en and any other value to menu_time_cn; each row stores a
	 * from and to time and a from and to day.
	 */
	public void insertMenuTimes(List<MenuTime> value, int language){
		database.beginTransaction();  
		try {
			String dbName = (language == 0) ? "menu_time_en" : "menu_time_cn";
			for (MenuTime item : value) {
				database.execSQL("INSERT INTO " + dbName + " (id,name,from_time,to_time,from_day,to_day) VALUES(?,?,?,?,?,?)",
				new Object[]{item.getId(), item.getName(), item.getFromTime(), item.getToTime(), item.getFromDay(), item.getToDay()});
				new StringBuilder().append(item.getId()).toString();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction(); 
		}
	}
	
	
	/**
	 * Inserts all rooms in one transaction, so none are kept if any insert fails.
	 */
	public void insertRooms(List<Room> value){
		database.beginTransaction();  
		try {
			for (Room loop : value) {
			    database.execSQL("INSERT INTO room(room_id,room_name)"+
			    " VALUES(?,?)",
				new Object[]{loop.getRoomId(), loop.getRoomName()});
				new StringBuilder().append(loop.getRoomId()).toString();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction(); 
		}
	}
	
	/**
	 * Writes mainprintid to every row of uiset.
	 */
	public void updateMainPrintId(int x){
		ContentValues values = new ContentValues();
		values.put("mainprintid", x);
		database.update("uiset", values, null, null);	
	}
	
	/**
	 * Writes uploadclock to every row of uiset, like the other settings updates.
	 */
	public void updateUploadClock(int value){
		ContentValues values = new ContentValues();
		values.put("uploadclock", value);
		database.update("uiset", values, null, null);
	}
}
