package com.zenneria.util;

/**
 * The items a {@link WheelView} shows.
 */
public interface WheelAdapter
{
	/** Number of items on the wheel. */
	int getItemsCount();

	/** Text of the item at the given index. */
	String getItem(int index);

	/** Length in characters of the longest item; the wheel is measured to fit it. */
	int getMaximumLength();
}
