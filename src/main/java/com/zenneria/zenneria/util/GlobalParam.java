package com.zenneria.zenneria.util;

import android.app.Application;

import com.zenneria.model.Attendance;
import com.zenneria.model.CashFlow;
import com.zenneria.model.Bill;
import com.zenneria.model.Dish;
import com.zenneria.model.DishAddition;
import com.zenneria.model.OrderDetail;
import com.zenneria.model.Printer;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.Staff;
import com.zenneria.model.TableInfo;
import com.zenneria.model.Takeaway;
import com.zenneria.model.UiSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application-wide store for shop, table, order and dish state. Every list starts as null. Some
 * methods return early on null, while others need the list to be set first.
 */
public class GlobalParam extends Application {

	private String loginPassword;

	private UiSettings settings;

	private boolean ready;

	private boolean dataLoaded=false;

	private boolean printerReady=false;

	public boolean isReady() {
		return this.ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	private ShopInfo shopConfig;

	private List<Printer> printers;

	private Printer targetPrinter;

	private CashFlow cashFlow;

	private List<Attendance> attendances;

	/**
	 * 点选的菜品
	 */
	private Dish selectedDish;
	/**
	 * 店铺信息
	 */
	private String shopName;
	/**
	 * 店铺id
	 */
	private int shopId;

	/**
	 * 订单号
	 */
	private int orderNum;

	/**
	 * 点餐模式
	 */
	private int orderMode;
	/**
	 * 货币符号
	 */
	private String currencySymbol;

	public boolean isTableLocked() {
		return this.tableLocked;
	}

	public void setTableLocked(boolean tableLocked) {
		this.tableLocked = tableLocked;
	}

	private boolean tableLocked=false;

	public boolean isProtectionOn() {
		return this.protectionOn;
	}

	public void setProtectionOn(boolean protectionOn) {
		this.protectionOn = protectionOn;
	}

	private boolean protectionOn;

	public boolean isDiscountEnabled() {
		return this.discountEnabled;
	}

	public void setDiscountEnabled(boolean discountEnabled) {
		this.discountEnabled = discountEnabled;
	}

	private boolean discountEnabled=false;

	private List bills;

	public int getIdleSeconds() {
		return this.idleSeconds;
	}

	public void setIdleSeconds(int idleSeconds) {
		this.idleSeconds = idleSeconds;
	}

	private int idleSeconds;

	private List takeaways;

	private List categorySelectionList;

	private List dishAdditions;

	private List<TableInfo> tables;

	public ShopInfo getShopConfig() {
		return this.shopConfig;
	}

	public void setShopConfig(ShopInfo shopConfig) {
		this.shopConfig = shopConfig;
	}

	public void setSelectedDish(Dish dish) {
		this.selectedDish = dish;
	}

	public Dish getSelectedDish() {
		return this.selectedDish;
	}

	/**
	 * Creates the list on first use, so adding works even before setOrderDishes.
	 */
	public void addOrderDish(OrderDetail dish) {
		if(orderDishes==null)
			orderDishes=new ArrayList<OrderDetail>();

		this.orderDishes.add(dish);
	}
	public void addBill(Bill bill) {
		if(this.bills==null)
			this.bills=new ArrayList();

		// The table id works as a key here: a bill is added only when no entry has it, and
		// getOrderIdByTableId returns 0 when none matches. An existing entry whose order id is 0 or less
		// does not block a second one.
		long orderId= getOrderIdByTableId(bill.getTableId());
		if(orderId<=0L){

			this.bills.add(bill);
		}

	}

	public void setBills(List bills) {
		this.bills = bills;
	}

	public Bill getBill(long orderId, int tableId) {
		if(this.bills==null)
			return null;
		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill) (this.bills.get(index));
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId)
			{
				return bill;
			}
		}
		return null;
	}
	/**
	 * 订单已点菜品
	 */
	private List<OrderDetail> orderDishes;

	/**
	 * Matches getOrderId against orderId and skips state 355, which setOrderDishNote sets, so noted
	 * dishes are left out. orderDishes must be set.
	 */
	public  List<OrderDetail> getActiveOrderDishes(long orderId){

		List<OrderDetail> orderDishes=new ArrayList<>();

		for (int i=0;i<this.orderDishes.size();i++)
		{
			if (this.orderDishes.get(i).getOrderId()== orderId&&this.orderDishes.get(i).getStatus()!=355)
			{
				orderDishes.add(this.orderDishes.get(i));
			}

		}
		return orderDishes;
	}


	/**
	 * Same match with no state filter, so noted dishes are included. orderDishes must be set.
	 */
	public List<OrderDetail> getOrderDishesById(long orderId){

		List<OrderDetail> orderDishes=new ArrayList<>();

		for (int i=0;i<this.orderDishes.size();i++)
		{
			if (this.orderDishes.get(i).getOrderId()== orderId)
			{
				orderDishes.add(this.orderDishes.get(i));
			}

		}

		return orderDishes;
	}

	/**
	 * 修改账单已点菜品的状态
	 * @param num
	 * @param orderId
	 * @param dishId
	 * @param state
	 */
	public void setOrderDishStatus(int num,long orderId, int dishId, int state){

		if (this.orderDishes==null)
			return;

		for (OrderDetail dish:this.orderDishes)
		{
			// Only the first entry matching all three keys is changed.
			if (dish.getNum()==num&&dish.getOrderId()==orderId&&dish.getDishId()==dishId) {

				dish.setStatus(state);

				break;
			}
		}
	}

	public void removeBill(long orderId, int  tableId ) {
		if(this.bills==null)
			return;
		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill) (this.bills.get(index));
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId)
			{
				// Breaking right after the removal stops the index loop from running over the
				// shifted list. Only the first match is removed.
				this.bills.remove(index);

				break;
			}
		}

	}

	/**
	 * Updates every matching entry. setBillTips and setBillDiscount stop at the first one.
	 */
	public void setBillTotalPrice(long orderId, int  tableId,double price ) {
		if(this.bills==null)
			return;
		for (Bill bill : (List<Bill>) (this.bills)) {
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId){

				bill.setTotalPrice( price);
			}
		}
	}
	/**
	 * bills must be set; this method does not check for null.
	 */
	public void setBillTips(long orderId, int  tableId,double tips ) {


		for (Bill bill : (List<Bill>) (this.bills)) {
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId){

				bill.setTips(tips);

				break;
			}
		}
	}

	/**
	 * Updates every entry that matches both keys.
	 */
	public void setBillDiscountValue(long orderId, int  tableId,int discountValue ) {
		if(this.bills==null)
			return;
		for (Bill bill : (List<Bill>) (this.bills)) {
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId){

				bill.setDiscountValue( discountValue);

			}
		}
	}

	/**
	 * bills must be set. Stops at the first match.
	 */
	public void setBillDiscount(long orderId, int  tableId,int value ) {


		for (Bill bill : (List<Bill>) (this.bills)) {

			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId){

				bill.setDiscount(value);

				break;
			}
		}
	}

	public void setBillTableId(long orderId, int  tableId,int newTableId ) {
		if(this.bills==null)
			return;
		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill)(this.bills.get(index));
			if(bill.getOrderId()== orderId&& bill.getTableId()== tableId)
			{
				bill.setTableId(newTableId);

			}

		}


	}

	public void setOrderDishNote(int num,long orderId, int dishId, String note){

		if (this.orderDishes==null)
			return;
		for(int index=0;index<this.orderDishes.size();index++) {
			OrderDetail dish=(OrderDetail)(this.orderDishes.get(index));
			if(dish.getNum()==num&&dish.getOrderId()== orderId&& dish.getDishId()== dishId)
			{
				// State 355 makes getActiveOrderDishes leave this dish out.
				dish.setStatus(355);
				dish.setReason(note);
				break;
			}
		}

	}

	public boolean isDataLoaded() {
		return this.dataLoaded;
	}

	public void setDataLoaded(boolean dataLoaded) {
		this.dataLoaded = dataLoaded;
	}

	public boolean isPrinterReady() {
		return this.printerReady;
	}

	public void setPrinterReady(boolean printerReady) {
		this.printerReady = printerReady;
	}

	public UiSettings getSettings() {
		return this.settings;
	}

	public void setSettings(UiSettings settings) {
		this.settings = settings;
	}

	public String getLoginPassword() {
		return this.loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public Printer getSelectedPrinter() {
		return this.selectedPrinter;
	}


	public void setSelectedPrinter(Printer selectedPrinter) {
		this.selectedPrinter = selectedPrinter;
	}


	public Printer getTargetPrinter() {
		return this.targetPrinter;
	}


	/**
	 * The previous target is kept when printers is null or no id matches.
	 */
	public void setTargetPrinter(int targetPrinterId) {
		Printer t;
		if (this.printers == null) {
			return;
		}
		Iterator localIterator = this.printers.iterator();
		while (localIterator.hasNext()) {
			t = (Printer) localIterator.next();
			if (t.getPrinterId() == targetPrinterId) {
				this.targetPrinter = t;
				break;
			}
		}

	}

	public Printer getPrinterById(int printerId) {
		if (this.printers == null) {
			return null;
		}
		for (Printer printer:this.printers) {
			if (printer.getPrinterId() == printerId) {
				return printer;
			}
		}
		return null;
	}

	public void updatePrinter(int printerId, String name, String address) {
		if (this.printers == null) {
			return;
		}
		for (Printer printer:this.printers) {
			if (printer.getPrinterId() == printerId) {
				printer.setPrinterName(name);
				printer.setPrinterIp(address);
				return;
			}
		}
	}

	/**
	 * Returns null when printers or the target is missing. Otherwise returns a new list without the
	 * target, which is empty if the target is the only printer.
	 */
	public List<Printer> getOtherPrinters() {
		List printers = new ArrayList();
		if ((this.printers == null) || (this.targetPrinter == null)) {
			return null;
		}
		for (Printer printer:this.printers)
			if (printer.getPrinterId() != this.targetPrinter.getPrinterId())
			{
				printers.add(printer);
			}
			return printers;
	}


	public void setPrinters(List<Printer> printers) {
		this.printers = printers;
	}


	public List<Printer> getPrinters() {
		return this.printers;
	}


	public String getShopName() {
		return this.shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopId() {
		return this.shopId;
	}

	public void setShopId(int id) {
		this.shopId = id;
	}

	public String getCurrencySymbol() {
		return this.currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}


	public int getOrderNum() {
		return this.orderNum;
	}

	public void setOrderNum(int num) {
		this.orderNum = num;
	}

	public int getOrderMode() {
		return this.orderMode;
	}

	public void setOrderMode(int mode) {
		this.orderMode = mode;
	}

	public CashFlow getCashFlow() {
		return this.cashFlow;
	}

	public void setCashFlow(CashFlow cashFlow) {
		this.cashFlow = cashFlow;
	}


	/**
	 * attendances must be set first.
	 */
	public void addAttendance(Attendance attendance){
		this.attendances.add(attendance);
	}


	public List<Attendance> getAttendances() {
		return this.attendances;
	}

	public void setAttendances(List<Attendance> attendances) {
		this.attendances = attendances;
	}

	/**
	 * Only the last attendance is checked, and a close time of 0 counts as open. Earlier open
	 * attendances are ignored.
	 */
	public Attendance getLastOpenAttendance() {
		if ((this.attendances == null) || (this.attendances.size() == 0))
			return null;
		Attendance lastAttendance = this.attendances.get(this.attendances.size() - 1);
		if (lastAttendance.getDateOut() == 0L) {
			return lastAttendance;
		}
		return null;
	}



	public List<OrderDetail> getOrderDishes() {
		return this.orderDishes;
	}

	public void setOrderDishes(List<OrderDetail> orderDishes) {
		this.orderDishes = orderDishes;
	}

	public void removeOrderDish( int num,long orderId, int dishId){

		if (this.orderDishes == null)
			return ;

		for(int index=0;index<this.orderDishes.size();index++) {
			OrderDetail dish=(OrderDetail)(this.orderDishes.get(index));
			if(dish.getNum()==num&&dish.getOrderId()== orderId&& dish.getDishId()== dishId)
			{
				// Removes by object and then breaks, so the loop never reads the changed list.
				this.orderDishes.remove(dish);

				break;
			}
		}


	}

	public void updateOrderDishCount( int num,long orderId, int dishId,int count){

		if (this.orderDishes == null)
			return  ;

		for(int index=0;index<this.orderDishes.size();index++) {
			OrderDetail dish=(OrderDetail)(this.orderDishes.get(index));
			if(dish.getNum()==num&&dish.getOrderId()== orderId&& dish.getDishId()== dishId)
			{
				dish.setNumber(count);
				// The total follows the new count at the dish price plus its additions' price per
				// unit. For example, 12.5 with additions 1.0 and count 3 give 40.5.
				dish.setPrice((dish.getDishPrice()+dish.getDishAdditionPrice())*count);

				break;
			}
		}
	}

	/**
	 * Entries whose getOrderId equals orderId move from state 0 to -1. Entries in any other state
	 * are left alone.
	 */
	public void cancelUnsubmittedOrderDishes(long orderId) {
		if (this.orderDishes == null)
			return ;
		for(OrderDetail orderDish:this.orderDishes){
			if(orderDish.getOrderId()==orderId&&orderDish.getStatus()==0)
				orderDish.setStatus(-1);

		}
	}

	/**
	 * Sets the sign-out time of a staff member's attendance.
	 * @param uid
	 * @param dateIn
	 * @param dateOut
	 */
	public void updateAttendanceDateOut(int uid, long dateIn, long dateOut) {
		// attendances must be set. Only the first match is updated.
		for(Attendance attendance:this.attendances){
			if(attendance.getUid()==uid&&attendance.getDateIn()== dateIn)
			{
				attendance.setDateOut(dateOut);
				break;

			}
		}


	}

	/**
	 * 标记账单为已打印状态
	 * @param orderId
	 */
	public void markBillPrinted(long orderId) {

		if (this.bills == null)
			return;

		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill)(this.bills.get(index));
			// Matches by order id alone, whatever the table id. Only the first match is marked.
			if(bill.getOrderId()==orderId)
			{
				bill.setStatus(1);

				break;
			}
		}


	}

	/**
	 * settings must be set before any of these setters is called, or they throw
	 * NullPointerException.
	 */
	public void setSettingsPassword(String password) {
		settings.setPassword(password);
	}

	public void setSettingsModelClock(int value) {
		settings.setModelClock(value);
	}

	public void setSettingsTime(int value) {
		settings.setTime(value);
	}
	public void setSettingsClock(int value) {
		settings.setClock(value);
	}
	public void setSettingsMainPrinterId(int value) {
		settings.setMainPrinterId(value);
	}
	public void setSettingsUploadClock(int value) {
		settings.setUploadClock(value);
	}
	public void setSettingsTableSizePercent(int value) {
		settings.setTableSizePercent(value);
	}

	/**
	 * Returns 0 when bills is null or no entry has this table id. addBill treats 0 or less as
	 * absent.
	 */
	public Long getOrderIdByTableId(int tableId){
		if (this.bills == null)
			return 0L;
		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill)(this.bills.get(index));
			if(bill.getTableId()==tableId)
			{
				return  bill.getOrderId();

			}

		}

		return 0L;


	}

	/**
	 * Also matches on the table id, exactly like getOrderIdByTableId.
	 */
	public Long getOrderIdForTable(int tableId){


		if (this.bills == null)
			return 0L;
		for(int index=0;index<this.bills.size();index++) {
			Bill bill=(Bill)(this.bills.get(index));

			if(bill.getTableId()==tableId)
			{
				return  bill.getOrderId();

			}

		}

		return 0L;
	}

	public String getTakeawayAddress(int takeawayId) {
		// Returns null for a null list, an empty list or an unknown id.
		if ((this.takeaways == null) || (this.takeaways.size() == 0)) {
			return null;
		}
		for (Takeaway takeaway:(List<Takeaway>)this.takeaways) {
			if (takeaway.getTableId() == takeawayId) {
				return  takeaway.getAddress();
			}

		}
		return null;
	}

	public String getTakeawayPhone(int takeawayId) {
		if ((this.takeaways == null) || (this.takeaways.size() == 0)) {
			return null;
		}
		for (Takeaway takeaway:(List<Takeaway>)this.takeaways) {
			if (takeaway.getTableId() == takeawayId) {
				return  takeaway.getPhone();
			}

		}
		return null;
	}

	public void setStaffList(List<Staff> staffList) {
		this.staffList = staffList;
	}

	public void setTakeaways(List<Takeaway> takeaways) {
		this.takeaways = takeaways;
	}

	public void addTakeaway(Takeaway takeaway) {
		this.takeaways.add(takeaway);
	}

	public void setPaymentTypes(List paymentTypes) {
		this.paymentTypes = paymentTypes;

	}
	public List getPaymentTypes() {
		return this.paymentTypes;
	}

	/**
	 * Returns -1 when staffList is null or no entry matches both the name and the password.
	 */
	public int getStaffId(String username, String password) {
		if (this.staffList == null) {
			return -1;
		}
		for (Staff staff:this.staffList) {
			if ((staff.getUsername().equals(username)) && (staff.getPassword().equals(password)))
			{
				return  staff.getId();
			}

		}
		return -1;
	}

	/**
	 * staffList must be set.
	 */
	public String getStaffName(int staffId) {
		for (Staff staff:this.staffList) {
			if (staff.getId() == staffId){
				return  staff.getUsername();
			}

		}
		return null;
	}

	public void setDishAdditions(List<DishAddition> dishAdditions) {
		this.dishAdditions = dishAdditions;
	}

	public void setTables(List<TableInfo> tables) {
		this.tables = tables;
	}

	public List<TableInfo> getTables(){
		return this.tables;
	}

	/**
	 * The order of the steps matters. First, table fromTableId of group groupId is freed to group 0
	 * and status 0. Then table toTableId, in any group, joins group groupId with status 2. For
	 * example, with from 1, to 3 and group 5: table 1 of group 5 is freed, and table 3
	 * goes to group 5.
	 * tables must be set.
	 */
	public void moveTable( int fromTableId,int toTableId, int groupId)
	{
		for (TableInfo table:this.tables) {
			if((table.getGroup()==groupId)&&(table.getTableId()==fromTableId)){

				table.setGroup(0);
				table.setStatus(0);

			}
			if (table.getTableId() == toTableId) {

				table.setGroup(groupId);
				table.setStatus(2);
			}
		}
	}

	/**
	 * tables must be set. Returns an empty list when nothing matches.
	 */
	public List<TableInfo> getTablesByGroup(int groupId){
		List<TableInfo> groupTables=new ArrayList<>();
		for (TableInfo table:this.tables) {
			if((table.getGroup()==groupId)){

				groupTables.add(table);

			}

		}
		return  groupTables;
	}

	/**
	 * Returns null for a null or empty store, but an empty list when nothing matches.
	 */
	public List<TableInfo> getTablesByRoom(String roomName){
		List<TableInfo> roomTables=new ArrayList<>();
		if((this.tables == null)||(this.tables.size()== 0))
			return null;
		for (TableInfo table:this.tables) {
			if(table.getTableRoom().equals(roomName)){
				roomTables.add(table);

			}

		}
		return  roomTables;
	}

	public List<TableInfo> getOccupiedTables(){
		List<TableInfo> occupiedTables=new ArrayList<>();
		if((this.tables == null)||(this.tables.size()== 0))
			return null;
		for (TableInfo table:this.tables) {
			// 2 (occupied) is the status this method selects.
			if(table.getStatus()==2){
				occupiedTables.add(table);

			}

		}
		return  occupiedTables;
	}


	/**
	 * Returns the name of the table with this id, or null. tables must be set.
	 */
	public String getTableName(int tableId)
	{
		for (TableInfo table:this.tables){
			if(table.getTableId()==tableId){

				return  table.getTableName();

			}
		}

		return null;

	}

	public List getCategorySelectionList() {
		return this.categorySelectionList;
	}

	public void setCategorySelectionList(List categorySelectionList) {
		this.categorySelectionList = categorySelectionList;

	}

	private List<Staff> staffList;

	private List paymentTypes;

	private List rooms;

	private Printer selectedPrinter;

	public void setRooms(List rooms) {
		this.rooms = rooms;
	}

	public List getRooms() {
		return this.rooms;
	}

	public DishAddition getDishAdditionByLabel(String label) {
		if (this.dishAdditions == null) {
			return null;
		}
		for (DishAddition dishAddition:(List<DishAddition>)this.dishAdditions) {
			// The label is the name, a space, currencySymbol and price, with nothing between the last two.
			// For example, name "Tea", currencySymbol "k" and price "9" give "Tea k9".
			String key=new StringBuilder().append(dishAddition.getDishAdditionalInfo()).append(" ").
					append(this.currencySymbol).append(dishAddition.getPrice()).toString();
			if(key.equals(label))
			{
				return  dishAddition;
			}

		}
		return null;
	}

	/**
	 * The group must have at least one table, or get(0) throws IndexOutOfBoundsException.
	 */
	public int getMinTableId( int groupId) {
		List<TableInfo> groupTables = getTablesByGroup(groupId);
		int minTableId = groupTables.get(0).getTableId();
		for (TableInfo table:groupTables) {
			if (minTableId > table.getTableId())
				minTableId = table.getTableId();


		}
		return minTableId;
	}
}
