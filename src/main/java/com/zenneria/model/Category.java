/*
 * Plain bean for one menu category, filled from a database row or from JSON. It links up to a
 * MenuTime through linkedMenuTime, and Dish.categoryId points to it. categoryOrder exists only as
 * the key CategoryComparator sorts on, so it holds 0 unless set.
 */
package com.zenneria.model;

/**
 * One menu category (category_en/_cn row, or "category" JSON object).
 */
public class Category {

	/** category_id (JSON id) */
	private int categoryId;
	/** category_name */
	private String categoryName;
	/** category_info */
	private String categoryInfo;
	/** linked_menu_time: id of the menu time the category belongs to */
	private int linkedMenuTime;
	/** category_order: JSON only, not stored */
	private int categoryOrder;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(String categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public int getLinkedMenuTime() {
		return linkedMenuTime;
	}

	public void setLinkedMenuTime(int linkedMenuTime) {
		this.linkedMenuTime = linkedMenuTime;
	}

	public int getCategoryOrder() {
		return categoryOrder;
	}

	public void setCategoryOrder(int categoryOrder) {
		this.categoryOrder = categoryOrder;
	}
}
