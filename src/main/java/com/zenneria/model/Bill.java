/*
 * Plain bean for one bill. It stores the amounts as given and computes none of them, so changing
 * totalPrice or discount leaves totalDue, tax and serviceCharge as they were until something else
 * sets them.
 */
package com.zenneria.model;

/**
 * One bill of a table or a takeaway (one orderpay row).
 */
public class Bill {

	/** order_id */
	private Long orderId = 0L;
	/** table_id: the table (or takeaway) the bill belongs to */
	private int tableId;
	/** total_price: sum of the line prices, before the discount */
	private double totalPrice;
	/** people_num */
	private int peopleNum;
	/** discount: percent of the price to pay; 100 means full price */
	private int discount = 100;
	/** payway: cash or the name of the card */
	private String payway;
	/** status: 0 open, 1 bill printed, 2 paid, 255 cancelled */
	private int status;
	/** tips */
	private double tips;
	/** order_datetime: finish time */
	private String orderDatetime;
	/** tax */
	private double tax;
	/** total_due */
	private double totalDue;
	/** change */
	private double change;
	/** service_charge */
	private double serviceCharge;
	/** start_time */
	private String startTime;
	/** last_value */
	private double lastValue;
	/** discount_value: the amount that service charge and VAT start from */
	private double discountValue;

	/**
	 * Boxed Long preset to 0L, so a new bill returns 0 rather than null until an id is set;
	 * setOrderId stores whatever it is given, null included.
	 */
	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	/**
	 * Preset to 100, so a new bill charges full price. Example: discount 80 on a totalPrice of
	 * 25.00 leaves 20.00 to pay.
	 */
	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	/**
	 * A plain int with no check here, so any value can be stored; only the four codes listed on
	 * the field carry a meaning.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getTips() {
		return tips;
	}

	public void setTips(double tips) {
		this.tips = tips;
	}

	public String getOrderDatetime() {
		return orderDatetime;
	}

	public void setOrderDatetime(String orderDatetime) {
		this.orderDatetime = orderDatetime;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public double getTotalDue() {
		return totalDue;
	}

	public void setTotalDue(double totalDue) {
		this.totalDue = totalDue;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public double getLastValue() {
		return lastValue;
	}

	public void setLastValue(double lastValue) {
		this.lastValue = lastValue;
	}

	/**
	 * Kept apart from totalPrice, so service charge and VAT follow the discount. Example: from a
	 * discountValue of 45.00, a 10 percent service charge is 4.50.
	 */
	public double getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(double discountValue) {
		this.discountValue = discountValue;
	}
}
