/*
 * Plain bean for one line of a bill, tied to its Bill by orderId. It stores the line price as
 * computed elsewhere, so changing number, dishPrice or dishAdditionPrice here does not update
 * price.
 */
package com.zenneria.model;

/**
 * One ordered dish of a bill (one orderdetail row). A row is found by num, order_id and dish_id
 * together.
 */
public class OrderDetail {

	/** num: row id */
	private int num;
	/** order_id */
	private Long orderId = 0L;
	/** dish_id */
	private int dishId;
	/** dish_name */
	private String dishName;
	/** dish_printer_id: the kitchen printer */
	private int dishPrinterId;
	/** dish_memo: the remark typed for the kitchen */
	private String dishMemo;
	/** dish_price: unit price */
	private double dishPrice;
	/** price: line price, (unit price + additions) times number */
	private double price;
	/** dish_additons: names of the chosen additions */
	private String dishAdditions;
	/** number: quantity */
	private int number;
	/** dish_discount: percent; 100 means full price */
	private int dishDiscount = 100;
	/** status: 0 new, -1 sent to the kitchen, 1 marked, 355 returned, 255 bill cancelled */
	private int status;
	/** dish_addition_price: sum of the additions */
	private double dishAdditionPrice;
	/** reason: why the dish was returned */
	private String reason;

	/**
	 * num alone does not identify a row; lookups use it with orderId and dishId, so all three must
	 * be set before a row can be updated or deleted.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public int getDishId() {
		return dishId;
	}

	public void setDishId(int dishId) {
		this.dishId = dishId;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public int getDishPrinterId() {
		return dishPrinterId;
	}

	public void setDishPrinterId(int dishPrinterId) {
		this.dishPrinterId = dishPrinterId;
	}

	public String getDishMemo() {
		return dishMemo;
	}

	public void setDishMemo(String dishMemo) {
		this.dishMemo = dishMemo;
	}

	public double getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(double dishPrice) {
		this.dishPrice = dishPrice;
	}

	/**
	 * Example: a unit price of 8.00, additions of 1.50 and number 2 give a line price of (8.00 +
	 * 1.50) * 2 = 19.00.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDishAdditions() {
		return dishAdditions;
	}

	public void setDishAdditions(String dishAdditions) {
		this.dishAdditions = dishAdditions;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Preset to 100, the same full-price scale as Bill's discount, so a new line is undiscounted.
	 */
	public int getDishDiscount() {
		return dishDiscount;
	}

	public void setDishDiscount(int dishDiscount) {
		this.dishDiscount = dishDiscount;
	}

	/**
	 * A plain int with no check here; a new line starts at 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getDishAdditionPrice() {
		return dishAdditionPrice;
	}

	public void setDishAdditionPrice(double dishAdditionPrice) {
		this.dishAdditionPrice = dishAdditionPrice;
	}

	/**
	 * Only meaningful for a returned line (status 355); otherwise it may stay null.
	 */
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
