/*
 * Plain bean for one dish on the menu. categoryId ties it to a Category, dishPrinterId to a
 * Printer's printerId, and dishOrder is the key DishComparator sorts on. OrderDetail carries
 * dishId, dishName, dishPrinterId and dishPrice under the same names.
 */
package com.zenneria.model;

/**
 * One dish (dish_en/_cn row, or "dish" JSON object). photo and thumbnail hold the
 * image URLs when read from JSON and the stored file names when read from the database.
 */
public class Dish {

	/** dish_id (JSON id) */
	private int dishId;
	/** dish_name */
	private String dishName;
	/** category_id (JSON linked_category) */
	private int categoryId;
	/** dish_info */
	private String dishInfo;
	/** dish_price */
	private double dishPrice;
	/** dish_printer_id: the kitchen printer */
	private int dishPrinterId;
	/** photo */
	private String photo;
	/** thumbnail */
	private String thumbnail;
	/** dish_order */
	private int dishOrder;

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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getDishInfo() {
		return dishInfo;
	}

	public void setDishInfo(String dishInfo) {
		this.dishInfo = dishInfo;
	}

	public double getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(double dishPrice) {
		this.dishPrice = dishPrice;
	}

	public int getDishPrinterId() {
		return dishPrinterId;
	}

	public void setDishPrinterId(int dishPrinterId) {
		this.dishPrinterId = dishPrinterId;
	}

	/**
	 * The same field holds a URL or a file name depending on where the dish was read from, so code
	 * that loads the image must know that source.
	 */
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getDishOrder() {
		return dishOrder;
	}

	public void setDishOrder(int dishOrder) {
		this.dishOrder = dishOrder;
	}
}
