/*
 * Maps rows of the app's SQLite tables into model objects through one shared, lazily created
 * instance. getInstance builds that instance on its first call, and the constructor takes the
 * helper's database handle once. Every query method then reuses that handle: it opens a cursor,
 * copies columns by name into a fresh model per row, and closes the cursor before returning.
 * Methods with a language argument read the _en table for 0 and the _cn table for any other value.
 * Single-row readers take only the first row and return an unfilled model when the table is empty.
 */
package com.zenneria.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenneria.model.Attendance;
import com.zenneria.model.CashFlow;
import com.zenneria.model.Category;
import com.zenneria.model.Dish;
import com.zenneria.model.DishAddition;
import com.zenneria.model.MenuTime;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Bill;
import com.zenneria.model.Payment;
import com.zenneria.model.Printer;
import com.zenneria.model.Room;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.Staff;
import com.zenneria.model.TableInfo;
import com.zenneria.model.Takeaway;
import com.zenneria.model.UiSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads from the shared ZenneRia database. Every method here only runs SELECT queries and maps
 * each row into a model object. The lists are raw, so each method's comment names the element
 * type.
 */
public final class DatabaseAccess {

	/**
	 * Helper obtained from its own getInstance; kept only to supply the database handle below.
	 */
	private ZenneRiaDbHelper dbHelper;
	/**
	 * One handle shared by every query method; it is set once in the constructor and never closed
	 * or reassigned here.
	 */
	private SQLiteDatabase database;
	/**
	 * Lazily created sole instance; stays null until the first getInstance call.
	 */
	private static DatabaseAccess instance = null;

	// Private constructor to avoid client applications to use constructor
	private DatabaseAccess(Context context) {
		// Both fields are filled here, so every query method can assume a database handle exists
		// once the object is built.
		dbHelper = ZenneRiaDbHelper.getInstance(context);
		database = dbHelper.getDatabase(false);
	}

	/**
	 * The context matters only on the first call, when it builds the instance; later calls return
	 * that same object whatever context they pass. The null check and assignment are not
	 * synchronized.
	 */
	public static DatabaseAccess getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAccess(context);
		}
		return instance;
	}

	/**
	 * Builds one ShopInfo from the first row of the chosen company table, for example language 0
	 * reads company_en and language 1 or 5 reads company_cn.
	 */
	public final ShopInfo getCompanyInfo(int language) {
		ShopInfo companyInfo = new ShopInfo();
		String str;
		if (language == 0)
			str = "company_en";
		else
			str = "company_cn";

		Cursor cursor = database.rawQuery("SELECT * FROM " + str, null);
		// Only the first row is read; any further rows are ignored. With no rows the ShopInfo is
		// returned with its constructor defaults.
		if (cursor.moveToNext()) {
			companyInfo.setCompanyName(cursor.getString(cursor
					.getColumnIndex("company_name")));
			companyInfo.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			companyInfo.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			companyInfo.setCity(cursor.getString(cursor
					.getColumnIndex("city")));
			companyInfo.setPostcode(cursor.getString(cursor
					.getColumnIndex("postcode")));
			companyInfo.setCountry(cursor.getString(cursor
					.getColumnIndex("country")));
			companyInfo.setTelephone(cursor.getString(cursor
					.getColumnIndex("telephone")));
			companyInfo.setMobile(cursor.getString(cursor
					.getColumnIndex("mobile")));
			companyInfo.setCurrency(cursor.getString(cursor
					.getColumnIndex("currency")));
			companyInfo.setTax(cursor.getInt(cursor
					.getColumnIndex("tax")));
			companyInfo.setPrinterLanguage(cursor.getString(cursor
					.getColumnIndex("printer_lan")));
			companyInfo.setServiceCharge(cursor.getInt(cursor
					.getColumnIndex("service_charge")));
			// Called only after all fields are set, and only when a row existed, so an empty table
			// yields a ShopInfo on which onLoaded never ran.
			companyInfo.onLoaded();
		}
		cursor.close();
		return companyInfo;
	}

	/**
	 * Returns a list of Takeaway, one per row whose result column equals 0; rows with any other
	 * result value are left out.
	 */
	public final List getTakeaways() {
		List list = new ArrayList();
		Cursor cursor = database
				.rawQuery("SELECT * FROM takeaway where result=0", null);

		while (cursor.moveToNext()) {
			Takeaway takeaway = new Takeaway();
			takeaway.setTableId(cursor.getInt(cursor
					.getColumnIndex("m_tableid")));
			takeaway.setNumber(cursor.getInt(cursor
					.getColumnIndex("number")));
			takeaway.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			takeaway.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			takeaway.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));
			takeaway.setResult(cursor.getInt(cursor
					.getColumnIndex("result")));

			list.add(takeaway);
		}
		cursor.close();

		return list;
	}

	/**
	 * Returns a list of Dish for one category in the chosen language table; an unknown category_id
	 * gives an empty list.
	 */
	public final List getDishes(int language, int category_id) {
		ArrayList dishes = new ArrayList();
		String str;
		if (language == 0)
			str = "dish_en";
		else
			str = "dish_cn";

		// The table name comes from the two fixed choices above, while category_id is passed as a
		// bound argument, converted to its string form, for example 7 becomes "7".
		Cursor cursor = database.rawQuery("SELECT * FROM " + str
				+ " WHERE category_id=?",
				new String[] { String.valueOf(category_id) });

		while (cursor.moveToNext()) {
			Dish dish = new Dish();
			dish.setDishId(cursor.getInt(cursor
					.getColumnIndex("dish_id")));
			dish.setDishName(cursor.getString(cursor
					.getColumnIndex("dish_name")));
			dish.setCategoryId(cursor.getInt(cursor
					.getColumnIndex("category_id")));
			dish.setDishInfo(cursor.getString(cursor
					.getColumnIndex("dish_info")));
			dish.setDishPrice(cursor.getDouble(cursor
					.getColumnIndex("dish_price")));
			dish.setDishPrinterId(cursor.getInt(cursor
					.getColumnIndex("dish_printer_id")));
			dish.setPhoto(cursor.getString(cursor
					.getColumnIndex("photo")));
			dish.setThumbnail(cursor.getString(cursor
					.getColumnIndex("thumbnail")));
			dish.setDishOrder(cursor.getInt(cursor
					.getColumnIndex("dish_order")));
			dishes.add(dish);

			String tmp = String.valueOf(dish.getCategoryId()) + dish.getDishName();
		}
		cursor.close();

		return dishes;
	}

	/**
	 * Returns a list of TableInfo for every row of mytable, with no filter or ordering applied in
	 * the query.
	 */
	public final List getTables() {
		ArrayList tables = new ArrayList();
		String sql = "SELECT * FROM mytable";
		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			TableInfo table = new TableInfo();
			table.setTableId(cursor.getInt(cursor
					.getColumnIndex("table_id")));
			table.setTableName(cursor.getString(cursor
					.getColumnIndex("table_name")));
			table.setTableRoom(cursor.getString(cursor
					.getColumnIndex("table_room")));
			table.setPersonSize(cursor.getInt(cursor
					.getColumnIndex("table_person_size")));
			table.setStatus(cursor.getInt(cursor
					.getColumnIndex("table_status")));
			table.setOrderId(cursor.getInt(cursor
					.getColumnIndex("order_id")));
			table.setActivationCode(cursor.getString(cursor
					.getColumnIndex("table_activation_code")));
			table.setGroup(cursor.getInt(cursor
					.getColumnIndex("table_group")));
			table.setX(cursor.getDouble(cursor
					.getColumnIndex("x")));
			table.setY(cursor.getDouble(cursor
					.getColumnIndex("y")));
			// Runs after each table's fields, including x and y, are set, so onLoaded sees a fully
			// filled object.
			table.onLoaded();
			tables.add(table);
		}
		cursor.close();

		return tables;
	}

	/**
	 * Returns a list of Category for every row of the chosen language table; linked_menu_time is
	 * copied as an int for each category.
	 */
	public final List getCategories(int language) {
		ArrayList categories = new ArrayList();
		String str;
		if (language == 0)
			str = "category_en";
		else
			str = "category_cn";

		Cursor cursor = database.rawQuery("SELECT * FROM " + str, null);

		while (cursor.moveToNext()) {
			Category category = new Category();
			category.setCategoryId(cursor.getInt(cursor
					.getColumnIndex("category_id")));
			category.setCategoryName(cursor.getString(cursor
					.getColumnIndex("category_name")));
			category.setCategoryInfo(cursor.getString(cursor
					.getColumnIndex("category_info")));
			category.setLinkedMenuTime(cursor.getInt(cursor
					.getColumnIndex("linked_menu_time")));

			categories.add(category);

			String tmp = String.valueOf(category.getCategoryId());
		}
		cursor.close();

		return categories;
	}

	/**
	 * Returns a list of DishAddition whose dish_id matches the argument, read from the language
	 * table chosen as in the other methods; the id is bound as a string argument.
	 */
	public final List getDishAdditions(int language, int dish_id) {
		ArrayList dishAdditions = new ArrayList();
		String str;
		if (language == 0)
			str = "dish_additional_en";
		else
			str = "dish_additional_cn";

		Cursor cursor = database.rawQuery("SELECT * FROM " + str
				+ " WHERE dish_id=?",
				new String[] { String.valueOf(dish_id) });

		while (cursor.moveToNext()) {
			DishAddition dishAddition = new DishAddition();
			dishAddition.setSubdishId(cursor.getInt(cursor.getColumnIndex("subdish_id")));
			dishAddition.setDishId(cursor.getInt(cursor.getColumnIndex("dish_id")));
			dishAddition.setDishAdditionalInfo(cursor.getString(cursor.getColumnIndex("dish_additional_info")));
			dishAddition.setSubdishGroup(cursor.getInt(cursor.getColumnIndex("subdish_group")));
			dishAddition.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			dishAdditions.add(dishAddition);
		}

		cursor.close();

		return dishAdditions;
	}

	/**
	 * Returns a list of Printer for every row of the printer table; type, IP and MAC are all kept
	 * as strings.
	 */
	public final List getPrinters() {
		ArrayList printers = new ArrayList();
		String sql = "SELECT * FROM printer";
		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			Printer printer = new Printer();
			printer.setPrinterId(cursor.getInt(cursor
					.getColumnIndex("printer_id")));
			printer.setPrinterName(cursor.getString(cursor
					.getColumnIndex("printer_name")));
			printer.setPrinterType(cursor.getString(cursor
					.getColumnIndex("printer_type")));
			printer.setPrinterIp(cursor.getString(cursor
					.getColumnIndex("printer_ip")));
			printer.setPrinterMac(cursor.getString(cursor
					.getColumnIndex("printer_mac")));
			printers.add(printer);
			final String tmp = "--" + printer.getPrinterName() + "---";
		}
		cursor.close();

		return printers;
	}

	/**
	 * Returns a list of Bill whose rows are chosen by statusFilter.
	 */
	public final List getOrderPayments(int statusFilter) {
		List list = new ArrayList();
		Cursor cursor;
		// Filter 0 selects status 0 and 1 (any status at most 1), filter 2 selects status 2 only,
		// and every other value, including 1, returns all rows unfiltered.
		if (statusFilter == 0) {
			String sql = "SELECT * FROM orderpay where status<=1";
			cursor = database.rawQuery(sql, null);
		} else if (statusFilter == 2) {
			String sql = "SELECT * FROM orderpay where status=2";
			cursor = database.rawQuery(sql, null);
		} else {
			String sql = "SELECT * FROM orderpay";
			cursor = database.rawQuery(sql, null);
		}

		while (cursor.moveToNext()) {
			Bill bill = new Bill();
			// order_id is read as a long and boxed, unlike table_id, which is read as an int.
			bill.setOrderId(Long.valueOf(cursor.getLong(cursor
					.getColumnIndex("order_id"))));
			bill.setTableId(cursor.getInt(cursor.getColumnIndex("table_id")));
			bill.setTotalPrice(cursor.getDouble(cursor
					.getColumnIndex("total_price")));
			bill.setPeopleNum(cursor.getInt(cursor.getColumnIndex("people_num")));
			bill.setDiscount(cursor.getInt(cursor.getColumnIndex("discount")));
			bill.setPayway(cursor.getString(cursor.getColumnIndex("payway")));
			bill.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			bill.setTips(cursor.getDouble(cursor.getColumnIndex("tips")));
			bill.setOrderDatetime(cursor.getString(cursor
					.getColumnIndex("order_datetime")));
			bill.setTax(cursor.getDouble(cursor.getColumnIndex("tax")));
			bill.setTotalDue(cursor.getDouble(cursor
					.getColumnIndex("total_due")));
			bill.setChange(cursor.getDouble(cursor.getColumnIndex("change")));
			bill.setServiceCharge(cursor.getDouble(cursor
					.getColumnIndex("service_charge")));
			bill.setStartTime(cursor.getString(cursor
					.getColumnIndex("start_time")));
			bill.setLastValue(cursor.getDouble(cursor
					.getColumnIndex("last_value")));
			bill.setDiscountValue(cursor.getDouble(cursor
					.getColumnIndex("discount_value")));
			list.add(bill);
		}

		cursor.close();

		return list;
	}

	/**
	 * Returns a list of OrderDetail for every row of orderdetail across all orders; callers that
	 * want one order's lines must filter the result themselves.
	 */
	public final List getOrderDetails() {
		ArrayList orderDetails = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM orderdetail",
				null);

		while (cursor.moveToNext()) {
			OrderDetail orderDetail = new OrderDetail();
			orderDetail.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			orderDetail.setOrderId(Long.valueOf(cursor.getLong(cursor
					.getColumnIndex("order_id"))));
			orderDetail.setDishId(cursor.getInt(cursor
					.getColumnIndex("dish_id")));
			orderDetail.setDishName(cursor.getString(cursor
					.getColumnIndex("dish_name")));
			orderDetail.setDishPrinterId(cursor.getInt(cursor
					.getColumnIndex("dish_printer_id")));
			orderDetail.setDishMemo(cursor.getString(cursor
					.getColumnIndex("dish_memo")));
			orderDetail.setDishPrice(cursor.getDouble(cursor
					.getColumnIndex("dish_price")));
			orderDetail.setPrice(cursor.getDouble(cursor
					.getColumnIndex("price")));
			// The column name is used exactly as spelled here; the additions are read as one
			// string rather than as separate rows.
			orderDetail.setDishAdditions(cursor.getString(cursor
					.getColumnIndex("dish_additons")));
			orderDetail.setNumber(cursor.getInt(cursor
					.getColumnIndex("number")));
			orderDetail.setDishDiscount(cursor.getInt(cursor
					.getColumnIndex("dish_discount")));
			orderDetail.setStatus(cursor.getInt(cursor
					.getColumnIndex("status")));
			orderDetail.setDishAdditionPrice(cursor.getDouble(cursor
					.getColumnIndex("dish_addition_price")));
			orderDetail.setReason(cursor.getString(cursor
					.getColumnIndex("reason")));

			String tmp = orderDetail.getOrderId() + ":" + orderDetail.getDishId();
			orderDetails.add(orderDetail);
		}

		cursor.close();

		return orderDetails;
	}

	/**
	 * Reads every row of admin and compares user_id in Java instead of in a WHERE clause. It stops
	 * at the first match; an empty table or no match gives false.
	 */
	public final boolean isUserPresent(int user_id) {
		boolean present = false;

		Cursor cursor = database.rawQuery("SELECT * FROM admin", null);

		while (cursor.moveToNext()) {
			if(user_id == cursor.getInt(cursor.getColumnIndex("user_id"))) {
				present = true;
				break;
			}
		}
		cursor.close();

		return present;
	}

	/**
	 * Fills one UiSettings from the first row of uiset; an empty table returns the object with its
	 * constructor defaults.
	 */
	public final UiSettings getUiSettings() {
		UiSettings uiSettings = new UiSettings();

		Cursor cursor = database.rawQuery("SELECT * FROM uiset", null);

		if (cursor.moveToNext()) {
			uiSettings.setPassword(cursor.getString(cursor.getColumnIndex("pwd")));
			uiSettings.setTime(cursor.getInt(cursor.getColumnIndex("time")));
			uiSettings.setClock(cursor.getInt(cursor.getColumnIndex("clock")));
			uiSettings.setTableSizePercent(cursor.getInt(cursor.getColumnIndex("tablesizepercent")));
			uiSettings.setModelClock(cursor.getInt(cursor.getColumnIndex("modelclock")));
			// The main printer is stored as an id, which can be matched against the printer_id
			// values that getPrinters returns.
			uiSettings.setMainPrinterId(cursor.getInt(cursor.getColumnIndex("mainprintid")));
			uiSettings.setUploadClock(cursor.getInt(cursor.getColumnIndex("uploadclock")));
		}
		cursor.close();

		return uiSettings;
	}

	/**
	 * Returns a list of MenuTime from menu_time_en for lang 0 and from menu_time_cn otherwise;
	 * times and days are kept as the raw stored strings.
	 */
	public final List getMenuTimes(int lang) {
		List menuTimes = new ArrayList();
		String s;
		if (lang == 0)
			s = "menu_time_en";
		else
			s = "menu_time_cn";

		Cursor cursor = database.rawQuery("SELECT * FROM " + s, null);

		while (cursor.moveToNext()) {
			MenuTime menuTime = new MenuTime();
			menuTime.setId(cursor.getInt(cursor
					.getColumnIndex("id")));
			menuTime.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			menuTime.setFromTime(cursor.getString(cursor
					.getColumnIndex("from_time")));
			menuTime.setToTime(cursor.getString(cursor
					.getColumnIndex("to_time")));
			menuTime.setFromDay(cursor.getString(cursor
					.getColumnIndex("from_day")));
			menuTime.setToDay(cursor.getString(cursor
					.getColumnIndex("to_day")));
			menuTimes.add(menuTime);
		}
		cursor.close();

		return menuTimes;
	}

	/**
	 * Reads only the first row of cash_level into a CashFlow; with no rows the returned object has
	 * its constructor defaults.
	 */
	public final CashFlow getCashLevel() {
		CashFlow cashFlow = new CashFlow();

		Cursor cursor = database.rawQuery("SELECT * FROM cash_level", null);

		if (cursor.moveToNext()) {
			cashFlow.setId(cursor.getInt(cursor.getColumnIndex("id")));
			cashFlow.setCashLevel(cursor.getDouble(cursor.getColumnIndex("cash_level")));
			cashFlow.setCreditCardLevel(cursor.getDouble(cursor.getColumnIndex("credit_card_level")));
			cashFlow.setTipsLevel(cursor.getDouble(cursor.getColumnIndex("tips_level")));
		}
		cursor.close();

		return cashFlow;
	}

	/**
	 * Returns a list of Payment for every row of payment, each carrying the id of the user it
	 * belongs to.
	 */
	public final List getPayments() {
		List payments = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM payment", null);

		while (cursor.moveToNext()) {
			Payment payment = new Payment();
			payment.setId(cursor.getInt(cursor.getColumnIndex("id")));
			payment.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			payment.setPaymentType(cursor.getString(cursor
					.getColumnIndex("payment_type")));

			payments.add(payment);

			String tmp = "id:" + payment.getId() + ";type:" + payment.getPaymentType();
		}
		cursor.close();

		return payments;
	}

	/**
	 * Returns a list of Room for every row of room, with only the id and name columns copied.
	 */
	public final List getRooms() {
		List rooms = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM room", null);

		while (cursor.moveToNext()) {
			Room room = new Room();
			room.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
			room.setRoomName(cursor.getString(cursor.getColumnIndex("room_name")));

			rooms.add(room);
		}
		cursor.close();

		return rooms;
	}

	/**
	 * Returns a list of Staff for every row of staff. Note the column is userid here, unlike
	 * user_id in the payment and admin tables.
	 */
	public final List getStaff() {
		List staff = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM staff", null);

		while (cursor.moveToNext()) {
			Staff mStaff = new Staff();
			mStaff.setId(cursor.getInt(cursor.getColumnIndex("id")));
			// The column name has no underscore, so a rename of this column has to change this
			// string too.
			mStaff.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			mStaff.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			mStaff.setPassword(cursor.getString(cursor.getColumnIndex("password")));

			staff.add(mStaff);
		}
		cursor.close();

		return staff;
	}

	/**
	 * Returns a list of Attendance for every row of attence, each holding a uid with its in and
	 * out values.
	 */
	public final List getAttendance() {
		List attendances = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM attence", null);

		while (cursor.moveToNext()) {
			Attendance attendance = new Attendance();
			attendance.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			// date_in is read with getInt and then cast to long before being passed on, while
			// date_out below is passed as the int that getInt returns.
			attendance.setDateIn((long) cursor.getInt(cursor.getColumnIndex("date_in")));
			attendance.setDateOut(cursor.getInt(cursor.getColumnIndex("date_out")));
			attendances.add(attendance);
		}
		cursor.close();

		return attendances;
	}

}
