/*
 * Draws the strings of a WheelAdapter as a vertical wheel and lets the user turn it. Touches go to
 * a GestureDetector built on WheelGestureListener; a release the detector leaves alone calls
 * justify, which starts a Scroller animation whose steps are queued on WheelScrollHandler as
 * MESSAGE_SCROLL or MESSAGE_JUSTIFY. All drawing derives from two values: currentItem, the item in
 * the middle row, and scrollingOffset, the pixel shift of all rows. doScroll folds whole rows of
 * movement into currentItem and keeps the remainder in the offset, and onDraw places every row
 * from those two.
 */
package com.zenneria.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A vertical wheel picker: shows the items of its {@link WheelAdapter} around the current one,
 * follows a drag, flings, and settles on the nearest item. A cyclic wheel wraps from the last
 * item to the first, a plain one stops at both ends.
 * The drag and fling come from {@link WheelGestureListener}, the animation steps from
 * {@link WheelScrollHandler}.
 */
public class WheelView extends View
{
	/** Message id of a fling step; when the fling ends the wheel is justified. */
	static final int MESSAGE_SCROLL = 0;
	/** Message id of a justify step; when it ends the scrolling is finished. */
	static final int MESSAGE_JUSTIFY = 1;

	/** Rows shown at once; the current item is in the middle one. */
	private static final int VISIBLE_ITEMS = 5;
	/** Space above and below the text of a row, in pixels. */
	private static final int ITEM_PADDING = 8;
	/** Duration of the snap to the nearest item, in milliseconds. */
	private static final int JUSTIFY_DURATION = 300;

	/**
	 * Null until setAdapter; onTouchEvent, onMeasure and onDraw allow for that, while doScroll
	 * expects an adapter to be set.
	 */
	WheelAdapter adapter;
	/**
	 * setCurrentItem stores it as given, so callers pass an index from 0 to count-1.
	 */
	int currentItem;
	/** How far the rows are drawn below their resting place, in pixels (less than one row). */
	int scrollingOffset;
	/** Scroller position at the previous animation step. */
	int lastScrollY;
	boolean isScrolling;
	/**
	 * Read by doScroll, justify and onDraw each time, so a change takes effect at the next step or
	 * frame.
	 */
	boolean isCyclic;
	Scroller scroller;
	Handler animationHandler;

	private GestureDetector gestureDetector;
	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		animationHandler = new WheelScrollHandler(this);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// With long-press off, holding a finger still and then moving is still seen as a scroll.
		gestureDetector.setIsLongpressEnabled(false);

		// 20sp scaled by the display metrics, so the text follows the user's font size setting.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		bandPaint = new Paint();
		bandPaint.setColor(0xFFE0E0E0);
	}

	public void setAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		// A new layout is requested because the measured width depends on the adapter's longest
		// item.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem(int index)
	{
		currentItem = index;
		// Clearing the offset puts the new item exactly on the middle band.
		scrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic)
	{
		isCyclic = cyclic;
		invalidate();
	}

	/** Height of one row: a fifth of the view once it is laid out, else what the text needs. */
	int getItemHeight()
	{
		// E.g. a 300-pixel view gives 60-pixel rows; before layout getHeight is 0, so the row
		// height comes from the font plus padding above and below, which onMeasure multiplies by
		// five.
		int height = getHeight() / VISIBLE_ITEMS;
		if (height > 0)
			return height;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + 2 * ITEM_PADDING;
	}

	void startScrolling()
	{
		isScrolling = true;
	}

	void finishScrolling()
	{
		isScrolling = false;
		invalidate();
	}

	/** Drops the pending animation steps. */
	void onScrollStopped()
	{
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	void scheduleScrollMessage()
	{
		onScrollStopped();
		animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
	}

	/**
	 * Moves the rows down by delta pixels (up when negative): every whole row passed makes the
	 * previous (next) item current.
	 */
	void doScroll(int delta)
	{
		int count = adapter.getItemsCount();
		int height = getItemHeight();
		scrollingOffset += delta;
		// Integer division drops toward zero: with 60-pixel rows, offset 10 and delta 125 give
		// offset 135, the item moves back 2 and 15 stays; offset 10 and delta -125 give -115, the
		// item moves on 1 and -55 stays.
		int item = currentItem - scrollingOffset / height;
		scrollingOffset %= height;
		// A cyclic wheel wraps the index, e.g. -1 of 10 items becomes 9; a plain wheel clamps to
		// its first or last item and drops the offset so that row cannot be dragged past the
		// centre.
		if (isCyclic)
			item = wrap(item, count);
		else if (item < 0 || (item == 0 && scrollingOffset > 0))
		{
			item = 0;
			scrollingOffset = 0;
		}
		else if (item > count - 1 || (item == count - 1 && scrollingOffset < 0))
		{
			item = count - 1;
			scrollingOffset = 0;
		}
		currentItem = item;
		invalidate();
	}

	/**
	 * Starts the snap to the nearest item: back to the current one, or on to its neighbour when
	 * more than half a row was passed and the neighbour exists.
	 */
	void justify()
	{
		int height = getItemHeight();
		int offset = scrollingOffset;
		// With 60-pixel rows, offset 35 is over half a row, so the distance becomes 35-60 = -25
		// and the snap targets the neighbour; offset 20 stays 20 and the snap returns to the
		// current item. At an end of a plain wheel there is no neighbour, so the offset is kept.
		if (offset > height / 2 && (isCyclic || currentItem > 0))
			offset -= height;
		else if (offset < -height / 2 && (isCyclic || currentItem < adapter.getItemsCount() - 1))
			offset += height;
		// Nothing to animate: the rows already rest on an item.
		if (offset == 0)
		{
			finishScrolling();
			return;
		}
		// Reset because the new scroll starts from position 0.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
		// Queued steps are dropped first so an old fling step does not run alongside the snap.
		onScrollStopped();
		animationHandler.sendEmptyMessage(MESSAGE_JUSTIFY);
	}

	private static int wrap(int index, int count)
	{
		// Java's % keeps the sign of the dividend, e.g. -1 % 10 is -1, so negatives are shifted up
		// by count.
		index %= count;
		return index < 0 ? index + count : index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are still consumed on an empty wheel, so they do not reach the views beneath.
		if (adapter == null || adapter.getItemsCount() == 0)
			return true;
		// A release the detector did not handle, such as the end of a slow drag, snaps now; a
		// handled one is left to the fling, which justifies when it ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
			justify();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int chars = adapter != null ? adapter.getMaximumLength() : 0;
		// Width fits the longest item counted in digit widths, e.g. 6 characters of 12-pixel zeros
		// plus 16 pixels of padding gives 88.
		int width = (int) Math.ceil(itemPaint.measureText("0") * chars) + 2 * ITEM_PADDING;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * getItemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int height = getItemHeight();
		int centre = getHeight() / 2;
		// The band behind the middle row is drawn even when there are no items.
		canvas.drawRect(0, centre - height / 2, getWidth(), centre + height / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;

		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent+descent moves the baseline down and
		// centres the text on the middle row, then scrollingOffset shifts it.
		float baseline = centre + scrollingOffset - (fm.ascent + fm.descent) / 2;
		// one extra row each side, for the one sliding in while scrolling
		int rows = VISIBLE_ITEMS / 2 + 1;
		// With five visible rows this draws seven, from currentItem-3 to currentItem+3.
		for (int i = -rows; i <= rows; i++)
		{
			int index = currentItem + i;
			if (isCyclic)
				index = wrap(index, count);
			else if (index < 0 || index >= count)
				continue;
			// On a plain wheel, rows past either end stay blank because of the continue above.
			String text = adapter.getItem(index);
			if (text != null)
				canvas.drawText(text, getWidth() / 2f, baseline + i * height, i == 0 ? currentPaint : itemPaint);
		}
	}
}
