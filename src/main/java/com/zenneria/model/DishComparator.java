/*
 * Comparator that sorts dish lists by dishOrder.
 */
package com.zenneria.model;

import java.util.Comparator;

/**
 * Orders dishes by dish_order, lowest first. Equal keys keep their order.
 */
public class DishComparator implements Comparator<Dish> {

	@Override
	public int compare(Dish a, Dish b) {
		// Integer.compare gives the right sign even for far-apart keys, unlike a - b.
		return Integer.compare(a.getDishOrder(), b.getDishOrder());
	}
}
