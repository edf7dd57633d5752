/*
 * Comparator that sorts category lists by categoryOrder.
 */
package com.zenneria.model;

import java.util.Comparator;

/**
 * Orders categories by category_order, lowest first. Equal keys keep their order.
 */
public class CategoryComparator implements Comparator<Category> {

	@Override
	public int compare(Category a, Category b) {
		// Integer.compare cannot overflow, unlike a - b.
		return Integer.compare(a.getCategoryOrder(), b.getCategoryOrder());
	}
}
