/*
 * Runs the order screen for one table group ("room") or one takeaway ticket: it lists the bill's
 * dishes, keeps the running total in step with the database and the shared application state, and
 * sends kitchen tickets to the configured printers. onCreate resolves the table and order id from
 * the intent, loads dishes and the bill, then calls refreshCost, which every later dish change
 * (remove, price, remark, cancel, add via the enter button) calls again after writing to both
 * globalParam and DatabaseWriter. Printing first splits dishes into one group per printer with
 * buildPrinterGroups, then printGroups prints each group and records success or failure per dish.
 * The right-hand container holds one fragment at a time (dish entry or account), and the public
 * methods called from dialogs and fragments find it by container id.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneria.asia.zenneria.R;
import com.zenneria.model.Bill;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Printer;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.TableInfo;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.printsample.ReceiptPrinter;
import com.zenneria.zenneria.util.GlobalParam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

//点菜页面
public class OrderFragmentActivity extends FragmentActivity implements View.OnClickListener, OnItemViewClickListener {

	/**
	 * Shared in-memory state, obtained by casting the application context in onCreate; every
	 * mutation here is mirrored into it and into the database.
	 */
	GlobalParam globalParam;

	private TextView tableNoTv;
	private TextView totalPriceTv;
	private Bill billInfo;
	private ImageButton printOrderBtn;
	private ImageButton cancelOrderBtn;
	private ImageButton checkoutBtn;
	private ImageButton discountBtn;
	private ImageButton feeBtn;
	private ImageButton changeTableBtn;
	private ImageButton backBtn;

	private View rightLayout;

	private Context context;

	// 转数据库用
	private DatabaseWriter orderDao;
	private Long orderId;

	// 存储当前选择桌位
	private int tableId;
	private int groupId;
	private String tableNo;

	/**
	 * Active dishes of the current order, reloaded from globalParam after each change and passed
	 * to refreshCost.
	 */
	List orderList;

	/**
	 * Positions, within the displayed cost list, of rows whose status is 1 (cancelled); a
	 * non-empty list blocks cancelling the whole bill.
	 */
	List cancelItems = new ArrayList();

	ListView costListView;

	// 当前金额，折扣
	private double total = 0;
	/**
	 * Bill-wide percentage applied on top of per-dish discounts; 100 means full price, loaded from
	 * the bill in onCreate.
	 */
	private int discountPercent = 100;

	private ShopInfo shopInfo = new ShopInfo();
	/**
	 * Read from globalParam.getOrderMode; only selects which ticket header text printGroups
	 * builds.
	 */
	private int printMode;
	private String printText = "", printHeader = "", printArea = "";
	private List printers;
	List printerGroups;
	private String printerAddress = "";
	private String printerType = "";
	private String currency = "";
	/**
	 * Set by refreshCost when a dish still has status 0, cleared by a fully successful print; with
	 * bill status 1 it makes the print button open PrintContentDialog.
	 */
	private boolean needsReprint = false;
	/**
	 * "room" selects group-based tables; any other value is handled as takeaway.
	 */
	private String costType = "";

	private List tables = new ArrayList();

	/**
	 * True when at least one printer has both an address and a type; gates the print button.
	 */
	private boolean hasPrinter = false;

	/**
	 * Produces exactly one list per entry of printers, in the same order, so printGroups can pair
	 * group i with printers.get(i); dishes whose printer id matches no printer land in no group.
	 * printers must be loaded before this runs.
	 */
	private void buildPrinterGroups(List orderList) {
		printerGroups = new ArrayList();
		for (int i = 0; i < printers.size(); i++) {
			int printerId = ((Printer)printers.get(i)).getPrinterId();
			List lsorderdetail = new ArrayList();
			for (int j = 0; j < orderList.size(); j++) {
				OrderDetail orderdetail = (OrderDetail)orderList.get(j);
				if (orderdetail.getDishPrinterId() == printerId) {
					lsorderdetail.add(orderdetail);
				}
			}
			printerGroups.add(lsorderdetail);
		}
	}

	/**
	 * Rebuilds the cost list rows from orderList, sums the total, writes it to the database,
	 * globalParam and billInfo, and shows it with the bill-wide discount applied. Example: a dish
	 * at price 12.5 with dishDiscount 80 gets subtotal 12.5 * 80 / 100.0 = 10.0, which is added to
	 * total.
	 */
	private void refreshCost(List orderList) {
		total = 0;
		ArrayList menuList = new ArrayList();

		List cancelIndex = new ArrayList();

		// 数量（包括取消菜品）
		int count = 0;
		// Rows with status 355 are left out of the list, the count and the total; status 0 and
		// status 1 rows are still shown and summed.
		for (int i = 0; i < orderList.size(); i++) {
			OrderDetail orderDetailInfo = (OrderDetail) orderList.get(i);
			// 状态为355的菜品不显示
			if (orderDetailInfo.getStatus() == 355) {
				continue;
			}

			if (orderDetailInfo.getStatus() == 0) {
				needsReprint = true;
			}
			// 如果状态为取消菜品，则记录索引，用来标识界面元素
			if (orderDetailInfo.getStatus() == 1) {
				// The index is the row's position in the displayed list, which leaves out the
				// skipped rows.
				cancelIndex.add(Integer.valueOf(menuList.size()));
			}

			HashMap map = new HashMap();
			// 按照每一个字段准备数据
			map.put("dishName", orderDetailInfo.getDishName());
			map.put("num", orderDetailInfo.getNumber());
			map.put("price", orderDetailInfo.getPrice());
			// 添加小计字段
			map.put("subtotal", orderDetailInfo.getPrice()
					* orderDetailInfo.getDishDiscount() / 100.0);
			// 数量
			count += orderDetailInfo.getNumber();
			// 总金额
			total += (orderDetailInfo.getPrice()
					* orderDetailInfo.getDishDiscount())
					/ 100.0;

			menuList.add(map);

			String totalAfter = total + "";
		}

		// Replaces the cancelled-row positions in one step, so stale indices from an earlier list
		// never survive.
		cancelItems = cancelIndex;
		// Locale.US forces a '.' decimal separator so Double.parseDouble can read the text back.
		// Example: total 23.456 with discountPercent 100 formats as "23.46" and shows as "23.46";
		// a whole 10 formats as "10" and shows as "10.0".
		String display = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(total
				* discountPercent / 100);
		double display1 = Double.parseDouble(display);

		// 显示总金额
		totalPriceTv.setText(this.currency + " " + display1);

		// 存入数据库(bill)
		orderDao.updateOrderPayDiscountValue(orderId.longValue(), tableId, total);
		// 存入数据库(bill)
		orderDao.updateOrderPayTotal(orderId.longValue(), tableId, total);

		globalParam.setBillTotalPrice(orderId.longValue(), tableId, total);
		billInfo.setDiscountValue(total);

		SimpleAdapter adapter = new SimpleAdapter(this, menuList,
				R.layout.listview_item_cost,
				new String[] { "dishName", "num", "price", "subtotal" },
				new int[] { R.id.cost_listview_item_dishName,
						R.id.cost_listview_item_dishNumber,
						R.id.cost_listview_item_dishPrice,
						R.id.cost_listview_item_dishSubtotal });
		costListView.setAdapter(adapter);

		// 延迟刷新列表显示
		costListView.post(new CostListColorizer(this));
	}

	/**
	 * Prints each non-empty group on the printer at the same index, then marks the bill printed
	 * (status 1) whatever the outcome. Groups whose printer lacks an address or type are skipped
	 * silently.
	 */
	private void printGroups(List printerGroups) {
		int i;
		List perrors = new ArrayList();
		List errorprinterGroup = new ArrayList();
		for (i = 0; i < printerGroups.size(); i++) {
			List lsorderdetail = (List) printerGroups.get(i);
			if (lsorderdetail.size() == 0) {
				continue;
			}
			String printDetail = "";
			// Each dish becomes one ticket block: count, eight spaces, name, tab, memo, tab,
			// additions and a dashed separator. A null memo concatenates to "null", so null and
			// empty both give a single space. Example: 2 x "Soup" with memo "no salt" and no
			// additions gives "2        Soup\t\n(no salt)\t\n---...\r\n".
			for (OrderDetail orderDetail : (List<OrderDetail>)lsorderdetail) {
				String log = "dish_printid:" + orderDetail.getDishPrinterId() + "";
				String remark = "";
				if ((orderDetail.getDishMemo() + "").equals("") | (orderDetail.getDishMemo() + "").equals("null"))
					remark = " ";
				else {
					remark = "\n(" + orderDetail.getDishMemo() + ")";
				}
				// 备注可为null
				String subremarks = "";
				if ((orderDetail.getDishAdditions() + "").equals("") | (orderDetail.getDishAdditions() + "").equals("null"))
					subremarks = "\n------------------------------------------\r\n";
				else {
					subremarks = "\n(" + orderDetail.getDishAdditions() + ")\n------------------------------------------\r\n";
				}
				printDetail = printDetail + orderDetail.getNumber()
						+ "        " + orderDetail.getDishName() + "\t" + remark
						+ "\t" + subremarks;
			}

			Printer printer = (Printer) this.printers.get(i);
			this.printerAddress = printer.getPrinterIp();

			if ((this.printerAddress == null)
					|| (this.printerAddress.equals(""))
					|| (printer.getPrinterType() == null))
				continue;
			this.printerType = printer.getPrinterType();
			if (this.printerType.equals("Raster"))
				this.printerType = "Raster";
			if (this.printerType.equals("Line")) {
				this.printerType = "Line";
			}

			// Every branch uses the same column header; they differ only in the table label text
			// for the printer type.
			if (this.printMode == 0) {
				if (this.printerType.equals("Raster")) {
					this.printText = (this.shopInfo.getCompanyName() + "\r\n" + "Talbe: "
							+ this.tableNo + "\r\n");
					this.printHeader = "Pcs     NAME\r\n";
				} else {
					this.printText = (this.shopInfo.getCompanyName() +"\r\n" + "Table : "
							+ this.tableNo + "\r\n");
					this.printHeader = "Pcs     NAME\r\n";
				}
			} else if (this.printerType.equals("Raster")) {
				this.printText = (this.shopInfo.getCompanyName() + "\r\n" + "Talbe: "
						+ this.tableNo + "\r\n");
				this.printHeader = "Pcs     NAME\r\n";
			} else {
				this.printText = (this.shopInfo.getCompanyName() + "\r\n"
						+ "Table :" + this.tableNo + "\r\n");
				this.printHeader = "Pcs     NAME\r\n";
			}

			String log = "mPrinter  id:" + printer.getPrinterId() + "lsorderdetail  size:" + lsorderdetail.size();
			List list = new ArrayList();
			list.add(this.printText);
			list.add(printDetail);
			list.add(this.printHeader);
			// Locks the table before each print attempt so onClick ignores buttons while printing;
			// both outcome branches below unlock it.
			globalParam.setTableLocked(true);
			// portSettings stays empty whichever address prefix is present.
			String portSettings = "";
			if (this.printerAddress.toUpperCase().startsWith("TCP:")) {
				portSettings = portSettings + "";
			} else if (this.printerAddress.toUpperCase().startsWith("BT:")) {
				portSettings = portSettings + "";
			}
			log= "portSettings：" + portSettings;
			boolean result = ReceiptPrinter.printKitchenTicket(this.context,
					this.printerAddress, portSettings, this.printerType,
					getResources(), this.printArea, list);

			// A failed group is remembered both by its printer, for the message, and by the group
			// list itself, so it can be removed below.
			if (!result) {
				log= "Printer ：" + printer.getPrinterName() + " Error";
				perrors.add(printer);
				errorprinterGroup.add((List)this.printerGroups.get(i));
			}
		}

		// 更新订单状态
		orderDao.updateOrderPayStatus(orderId.longValue(), tableId, 1);
		globalParam.markBillPrinted(orderId.longValue());
		billInfo.setStatus(1);

		// Dishes are committed and needsReprint cleared only when every attempted printer
		// succeeded. A printer with no address or driver type is skipped without counting as a
		// failure.
		if (perrors.size() == 0) {
			globalParam.cancelUnsubmittedOrderDishes(orderId.longValue());

			orderDao.voidUnpaidOrderDetails(orderId.longValue());
			needsReprint = false;

			globalParam.setTableLocked(false);
		} else {
			// 移除打印失败的分组
			Iterator is = errorprinterGroup.iterator();
			while (is.hasNext()) {
				List list = (List) is.next();
				printerGroups.remove(list);
			}
			Iterator gl = printerGroups.iterator();
			while (gl.hasNext()) {
				List lsorderdetail = (List) gl.next();
				for (OrderDetail orderDetail : (List<OrderDetail>)lsorderdetail) {
					orderDao.updateOrderDetailStatus(orderDetail.getNum(), orderId.longValue(),
							orderDetail.getDishId(), -1);
					globalParam.setOrderDishStatus(orderDetail.getNum(), orderId.longValue(),
							orderDetail.getDishId(), -1);
				}
			}
			needsReprint = true;
			globalParam.setTableLocked(false);
			// 失败情况的操作

			String msg = "";
			Printer printer;
			// Builds a space-separated list of failed printer names for the toast.
			for (i = 0; i < perrors.size(); i++) {
				printer = (Printer) perrors.get(i);
				msg = msg + printer.getPrinterName() + " ";
			}

			Toast
					.makeText(
							this,
							getString(R.string.toast_orderFragmentActivity_wrongprint1)
									+ msg
									+ getString(R.string.toast_orderFragmentActivity_wrongprint2),
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Called by the dish entry fragment; the enter button reloads the active dishes and refreshes
	 * totals after new dishes were added.
	 */
	@Override
	public void onItemViewClick(View view) {
		switch (view.getId()) {
		case R.id.enterbtn:
			// 刷新点了菜之后的界面
			orderList = globalParam.getActiveOrderDishes(orderId.longValue());
			refreshCost(orderList);
		default:
			break;
		}

	}

	/**
	 * Only acts when the data is loaded and the right container holds an AccountFragment, so the
	 * account panel's amounts follow a fee or discount change.
	 */
	private void refreshRightPanel() {
		if (globalParam.isDataLoaded()) {
			AccountFragment rf = (AccountFragment) getSupportFragmentManager().findFragmentById(
					R.id.order_right_layout);

			if (rf != null) {

				rf.refreshAmounts();
			}
		}
	}

	/**
	 * Stores the service fee in memory and database under the current order and table, then
	 * refreshes the account panel.
	 */
	public final void setServiceFee(double value) {
		globalParam.setBillTips(orderId.longValue(), tableId, value);
		orderDao.updateOrderPayTips(orderId.longValue(), tableId, value);

		refreshRightPanel();
	}

	/**
	 * Applies the bill-wide percentage to the total from the last refreshCost. Example: total 50.0
	 * and percent 90 store and display 45.0; the text here has no currency symbol and no rounding,
	 * unlike refreshCost.
	 */
	public final void setDiscount(int percent) {
		this.discountPercent = percent;
		orderDao.updateOrderPayDiscount(orderId.longValue(), percent);
		orderDao.updateOrderPayTotal(orderId.longValue(), tableId,
				(total * this.discountPercent / 100));

		globalParam.setBillDiscount(orderId.longValue(), tableId,
				this.discountPercent);

		totalPriceTv.setText(total * this.discountPercent / 100 + "");

		refreshRightPanel();
	}

	/**
	 * removeItem, updateItemPrice, updateItemRemark and cancelItem share one order: change
	 * globalParam, change the database, reload the active dishes, then refreshCost so the list and
	 * totals match both stores.
	 */
	public final void removeItem(int num, long detailOrderId, int dishId) {

		globalParam.removeOrderDish(num, detailOrderId, dishId);
		orderDao.deleteOrderDetail(num, detailOrderId, dishId);
		orderList = globalParam.getActiveOrderDishes(detailOrderId);
		refreshCost(orderList);
	}

	public final void updateItemPrice(int num, long detailOrderId, int dishId,
			double price, int count) {
		globalParam.updateOrderDishCount(num, detailOrderId, dishId, count);
		orderDao.updateOrderDetailQuantity(num, detailOrderId,dishId, price, count);
		orderList = globalParam.getActiveOrderDishes(detailOrderId);
		refreshCost(orderList);
	}

	/**
	 * The in-memory copy gets the reason as a note, while the database row goes through
	 * cancelOrderDetail with that reason.
	 */
	public final void updateItemRemark(int num, long detailOrderId, int dishId, String reason) {
		globalParam.setOrderDishNote(num, detailOrderId, dishId, reason);
		orderDao.cancelOrderDetail(num, detailOrderId, dishId, reason);
		orderList = globalParam.getActiveOrderDishes(detailOrderId);

		refreshCost(orderList);
	}

	/**
	 * Moves the bill and group from the old table to the new one in memory first, then frees the
	 * old table (status 0, group 0) and marks the new one with status 2 in the current group
	 * before repointing the order. The fields are updated last because the calls above need the
	 * old table id.
	 */
	public final void switchTable(int newTableId, String newTableNo) {
		int oldTableId = tableId;
		globalParam.setBillTableId(orderId.longValue(), oldTableId, newTableId);
		globalParam.moveTable(oldTableId, newTableId, groupId);
		tables = globalParam.getTablesByGroup(groupId);

		orderDao.updateTableStatus(oldTableId, 0, 0);
		orderDao.updateTableStatus(newTableId, 2, groupId);
		orderDao.updateOrderPayTable(orderId.longValue(), newTableId);

		this.tableId = newTableId;
		this.tableNo = newTableNo;
		tableNoTv.setText(tableNo);
	}

	public final void openCashDrawer(String portName, String portSettings) {
		AccountFragment rf = (AccountFragment) getSupportFragmentManager().findFragmentById(
				R.id.order_right_layout);

		if (rf != null) {

			rf.openCashDrawer(portName, portSettings);
		}
	}

	/**
	 * The fragment in the right container is cast without a check, so this must be called only
	 * while a ChoosedDishInfoFragment occupies it.
	 */
	public final void updateRightCount(int percent) {
		ChoosedDishInfoFragment cf = (ChoosedDishInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.order_right_layout);
		if (cf != null) {

			 cf.setOrderType(percent);

		}

	}

	public final void updateRightPanelItem(int billType, String email) {
		AccountFragment rf = (AccountFragment) getSupportFragmentManager().findFragmentById(
				R.id.order_right_layout);
		if (rf != null) {

			rf.setMode(billType, email);
		}
	}

	public final void cancelItem(int num, long detailOrderId, int dishId) {
		globalParam.setOrderDishStatus(num, detailOrderId, dishId,1);
		orderDao.updateOrderDetailStatus(num, detailOrderId,dishId, 1);

		orderList = globalParam.getActiveOrderDishes(detailOrderId);
		refreshCost(orderList);
	}

	/**
	 * Type 0 groups every active dish; any other type groups only status 0 dishes. If orderList is
	 * empty the grouping call is never reached and printerGroups keeps its previous contents.
	 */
	public final void printOrder(int type) {
		List printOrderDetail = new ArrayList();
		if (type == 0) {
			buildPrinterGroups(orderList);
		} else {
			for (int i = 0; i < orderList.size(); i++) {
				OrderDetail orderDetail = (OrderDetail) this.orderList.get(i);
				if (orderDetail.getStatus() == 0) {
					printOrderDetail.add(orderDetail);
				}

				if (i == orderList.size() - 1)
					buildPrinterGroups(printOrderDetail);
			}
			printOrderDetail.size();
		}
		printGroups(printerGroups);
	}

	/**
	 * Rooms free every table of the group loaded in onCreate or switchTable; takeaways set their
	 * result to 255. The order's details and pay status are then closed, the bill is dropped from
	 * memory and the screen ends.
	 */
	public final void closeOrder() {
		if (costType.equals("room")) {
			Iterator ti = tables.iterator();
			while (ti.hasNext()) {
				TableInfo table = (TableInfo) ti.next();
				orderDao.updateTableStatus(table.getTableId(), 0, 0);
			}
		} else {
			orderDao.updateTakeawayResult(tableId, 255);
		}
		orderDao.updateOrderDetailsStatus(orderId.longValue());
		orderDao.updateOrderPayStatus(orderId.longValue(), tableId, 255);
		globalParam.removeBill(orderId.longValue(), tableId);
		finish();
	}

	/**
	 * globalParam must be assigned before the mode, shop, currency and printer lookups that read
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragmentactivity_order);
		context = getApplicationContext();

		// 获取界面元素的对象
		costListView = (ListView) findViewById(R.id.f_order_activity_costListView);
		totalPriceTv = (TextView) findViewById(R.id.total_priceTv1);
		tableNoTv = (TextView) this.findViewById(R.id.o_tableNoTv);
		rightLayout = findViewById(R.id.order_right_layout);

		printOrderBtn = (ImageButton) this
				.findViewById(R.id.f_printorderbtn);
		cancelOrderBtn = (ImageButton) this
				.findViewById(R.id.f_cancleorderbtn);
		checkoutBtn = (ImageButton) this.findViewById(R.id.f_checkoutbtn);
		discountBtn = (ImageButton) this.findViewById(R.id.f_discountbtn);
		feeBtn = (ImageButton) this.findViewById(R.id.f_feebtn);
		changeTableBtn = (ImageButton) this
				.findViewById(R.id.o_changetablebtn);

		backBtn = (ImageButton) this.findViewById(R.id.order_backbtn);

		printOrderBtn.setOnClickListener(this);
		cancelOrderBtn.setOnClickListener(this);
		checkoutBtn.setOnClickListener(this);
		discountBtn.setOnClickListener(this);
		feeBtn.setOnClickListener(this);
		changeTableBtn.setOnClickListener(this);

		costListView.setOnItemLongClickListener(new OrderItemLongClickListener(
				this));
		
		backBtn.setOnClickListener(this);

		orderDao = new DatabaseWriter(this);
		globalParam = ((GlobalParam) getApplicationContext());
		printMode = globalParam.getOrderMode();
		this.shopInfo = globalParam.getShopConfig();
		this.currency = globalParam.getCurrencySymbol();

		this.printArea = getResources().getString(
				R.string.printArea3inch);

		// printers is loaded only when a target printer is configured; otherwise it stays null,
		// hasPrinter stays false and printing is refused in onClick.
		if (globalParam.getTargetPrinter() == null) {
			hasPrinter = false;
			Toast toast = Toast.makeText(this, this.getString(R.string.toast_pleaseSetMainPrint),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
		} else {
			printers = globalParam.getPrinters();
		}

		if (printers != null)
			for (Printer printer : (List<Printer>)printers) {
				if ((printer.getPrinterIp() != null)
						&& (printer.getPrinterType() != null))
					hasPrinter = true;
			}
		Intent intent = getIntent();

		// Rooms take the group's smallest table id as the bill's table; takeaways use TABLEID
		// directly, leaving groupId at 0 so the group table lookup below uses group 0.
		costType = intent.getExtras().getString("COSTTYPE");
		if (costType.equals("room")) {
			groupId = intent.getExtras().getInt("GROUPID");

			tableId = globalParam.getMinTableId(groupId);
			tableNo = globalParam.getTableName(tableId);

		} else {
			tableId = intent.getExtras().getInt("TABLEID");
			tableNo = "Takeaway " + tableId;
		}

		tableNoTv.setText(tableNo);

		// The order id must be resolved after tableId, since dishes and the bill are both looked
		// up by it.
		orderId = globalParam.getOrderIdForTable(tableId);

		String log = "orderid:" + orderId + ",tableId:" + tableId;

		// 获取所以的菜单项
		orderList = globalParam.getActiveOrderDishes(orderId.longValue());
		// 获取折扣因子
		billInfo = globalParam.getBill(orderId.longValue(), tableId);
		discountPercent = billInfo.getDiscount();

		// 获取所有的桌位
		tables = globalParam.getTablesByGroup(groupId);

		if (orderList != null)
			refreshCost(orderList);
		// Adding the dish fragment only on a fresh start keeps the framework's restored fragment
		// from being duplicated after recreation.
		if ((rightLayout != null) && (savedInstanceState == null)) {
			OrderDishFragment firstFragment = new OrderDishFragment();
			firstFragment.setOrderId(orderId);
			firstFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.order_right_layout, firstFragment)
					.commit();
		}
	}

	/**
	 * Skipping super means the default key handling, including Back closing the screen, does not
	 * run; the on-screen back button is the way out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Any button press resets the idle counter, then every button is ignored while a discount
		// dialog is active or a print holds the table lock.
		globalParam.setIdleSeconds(0);
		if (globalParam.isDiscountEnabled() || globalParam.isTableLocked())
			return;
		Toast toast;
		android.support.v4.app.FragmentTransaction ft;
		switch (v.getId()) {
		case R.id.f_printorderbtn:
			if (!hasPrinter) {
				Toast t = Toast.makeText(this,
						this.getString(R.string.toast_pleaseSetPrint),
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2,
						t.getYOffset() / 2);
				t.show();
			} else {
				// 是否点单
				if (orderList.size() == 0) {
					toast = Toast.makeText(this, getString(R.string.toast_orderFragmentActivity_pleaseorder),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();
				} else {

					// Once the bill has printed (status 1) and new status 0 dishes exist, the
					// reprint choice dialog opens; otherwise all dishes are grouped and the order
					// form dialog follows.
					if ((billInfo.getStatus() == 1)
							&& (needsReprint))
						new PrintContentDialog(this).show();
					else {
						buildPrinterGroups(orderList);
						new OrderFormDialog(this).show();
					}
				}
			}
			break;
		case R.id.f_cancleorderbtn:
			if (cancelItems.size() > 0) {
				Toast t = Toast.makeText(this,
						this.getString(R.string.toast_canclebill_cantcancle),
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2,
						t.getYOffset() / 2);
				t.show();
			} else {
				new CancelBillDialog(this).show();
			}
			break;
		case R.id.f_checkoutbtn:
			if (orderList.size() == 0) {
				Toast t = Toast.makeText(this, getString(R.string.toast_orderFragmentActivity_pleaseorder),
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, t.getXOffset() / 2,
						t.getYOffset() / 2);
				t.show();
			}

			else {
				// The account fragment replaces whatever is in the right container; the later
				// lookups in refreshRightPanel, openCashDrawer and updateRightPanelItem find it
				// there.
				AccountFragment firstFragment = new AccountFragment();

				firstFragment.setTableId(tableId);

				firstFragment.setOrderId(orderId.longValue());

				if (costType.equals("room"))
					firstFragment.setGroupId(groupId);
				firstFragment.setOrderType(costType);

				firstFragment.setArguments(getIntent().getExtras());
				ft = getSupportFragmentManager().beginTransaction();

				ft.replace(R.id.order_right_layout, firstFragment);
				ft.disallowAddToBackStack();
				ft.commit();
			}
			break;
		case R.id.f_discountbtn:
			// A discount is refused once isPrinterReady reports true.
			if (globalParam.isPrinterReady()) {
				toast = Toast.makeText(this,
						getString(R.string.toast_orderFragmentActivity_hasprintbill),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
						toast.getYOffset() / 2);
				toast.show();
			} else {
				new DiscountDialog(this, "OrderFragmentActivity").show();
			}
			break;
		case R.id.f_feebtn:
			new TipsInputDialog(this).show();
			break;
		case R.id.o_changetablebtn:
			if (costType.equals("room")) {
				List groupTables = globalParam.getTablesByGroup(groupId);
				// Only a room group of at most one table can move; 17 is Gravity.CENTER's value.
				if (groupTables.size() <= 1)
					new ChangeTableDialog(this, globalParam.getTables())
							.show();
				else {
					Toast toast1 = Toast.makeText(this,
							getString(R.string.toast_orderFragmentActivity_cantchangetable),
							Toast.LENGTH_LONG);
					toast1.setGravity(17, toast1.getXOffset() / 2,
							toast1.getYOffset() / 2);
					toast1.show();
				}
			} else {
				Toast toast1 = Toast.makeText(this,
						getString(R.string.toast_orderFragmentActivity_cantdolikethis),
						Toast.LENGTH_LONG);
				toast1.setGravity(17, toast1.getXOffset() / 2,
						toast1.getYOffset() / 2);
				toast1.show();
			}
			break;
		case R.id.order_backbtn:
			if (globalParam.isTableLocked()) {
				return;
			}
			if (globalParam.isDiscountEnabled()) {
				return;
			}
			globalParam.setDiscountEnabled(false);
			finish();
		}

	}

	/**
	 * Touches no child view consumed hide the soft keyboard of the focused view; flag 2 is
	 * InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (this.getCurrentFocus() != null)
				&& (this.getCurrentFocus().getWindowToken() != null)) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 2);
		}
		return super.onTouchEvent(event);
	}

}
