package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right in fixed-size cells and starts a new row when a row is full.
 * Each child is centred in its cell.
 */
public class FixGridLayout extends ViewGroup {

	public FixGridLayout(Context context) {
		super(context);
	}
	
	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private int cellWidth;
	private int cellHeight;
	
	/*
	 * Sets the fixed cell size in pixels.
	 */
	public final void setCellWidth() {
		// onLayout divides by cellWidth, so this must run before the first layout pass.
		this.cellWidth =  150;
		requestLayout();
	}
	
	public final void setCellHeight() {
		this.cellHeight = 38;
		requestLayout();
	}
	
	/*
	 * Position of all subviews. 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Count all subviews.
		int childCount = getChildCount();
		// Number of subviews in a row.
		int columns = (r - l) / (int) this.cellWidth;
		if (columns < 0) {
			columns = 1;
		}
		
		int x = 0, y = 0;
		int column = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			
			// Size of current view
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			
			// Location of current view, centered in its cell
			int childXPoint = x + (this.cellWidth - childWidth) / 2;
			int childYPoint = y + (this.cellHeight - childHeight) / 2;
			
			childView.layout(childXPoint, childYPoint, childXPoint + childWidth, childYPoint
					+ childHeight);
			
			// After the last column, the next child starts at x 0, one cellHeight further down.
			if (column >= columns - 1) {
				column = 0;
				y += this.cellHeight;
				x = 0;
			} else {
				column++;
				x += this.cellWidth;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST lets a child be smaller than a cell but never larger.
		int sizecWidth = MeasureSpec.makeMeasureSpec(this.cellWidth, MeasureSpec.AT_MOST);
		int sizecHeight = MeasureSpec.makeMeasureSpec(this.cellHeight, MeasureSpec.AT_MOST);
		
		// Count all subviews.
		int childCount = getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			// Measure each subview with at most the cell size.
			getChildAt(i).measure(sizecWidth, sizecHeight);
		}
		
		// Requests one cell per child on both axes before resolveSize applies the parent's limits.
		// Example: 4 children ask for 600 x 152 px.
		setMeasuredDimension(resolveSize(this.cellWidth * childCount, widthMeasureSpec),
				resolveSize(this.cellHeight * childCount, heightMeasureSpec));
	}
	
}
