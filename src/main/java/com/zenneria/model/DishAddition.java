/*
 * Plain bean for one optional addition, linked to its dish by dishId. The one-per-group rule is
 * not enforced here; subdishGroup only says which additions compete. An order line keeps the
 * chosen names in OrderDetail.dishAdditions and their summed prices in dishAdditionPrice, so 1.50
 * and 0.50 give 2.00.
 */
package com.zenneria.model;

/**
 * One choice that can be added to a dish (dish_additional_en/_cn row, or "dish_addit" JSON
 * object). Only one addition of a group can be chosen.
 */
public class DishAddition {

	/** subdish_id (JSON id) */
	private int subdishId;
	/** dish_id (JSON dish_linked) */
	private int dishId;
	/** dish_additional_info: the name shown */
	private String dishAdditionalInfo;
	/** subdish_group */
	private int subdishGroup;
	/** price */
	private double price;

	public int getSubdishId() {
		return subdishId;
	}

	public void setSubdishId(int subdishId) {
		this.subdishId = subdishId;
	}

	public int getDishId() {
		return dishId;
	}

	public void setDishId(int dishId) {
		this.dishId = dishId;
	}

	public String getDishAdditionalInfo() {
		return dishAdditionalInfo;
	}

	public void setDishAdditionalInfo(String dishAdditionalInfo) {
		this.dishAdditionalInfo = dishAdditionalInfo;
	}

	public int getSubdishGroup() {
		return subdishGroup;
	}

	public void setSubdishGroup(int subdishGroup) {
		this.subdishGroup = subdishGroup;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
