/*
 * Draws one table as a bitmap chosen by its state, scaled into a tableWidth by tableHeight box,
 * with its name and a "Group:" line printed under it. init decodes the three bitmaps and picks one
 * by state. setSize and setState change the size or picture and then invalidate. onMeasure
 * reserves room below the box for the two text lines.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenneria.asia.zenneria.R;

/**
 * View that draws a table bitmap for the given state,
 * with its name and group below it.
 */
public class MytableView extends View {
	// default table bitmap
	public Bitmap tableBitmap = null;
	// Bitmap shows on press
	public Bitmap pressedBitmap = null;
	// Bitmap shows when the table is selected/chosen
	public Bitmap chosenBitmap = null;
	// current showing bitmap
	public Bitmap currentBitmap = null;
	int tableWidth;
	int tableHeight;
	Matrix matrix = new Matrix();
	/**
	 * 0 shows tableBitmap, 1 pressedBitmap and 2 chosenBitmap. Any other value leaves
	 * currentBitmap as it was, which is null right after construction, and onDraw then draws
	 * nothing.
	 */
	int state = 0;
	int offsetX;
	int offsetY;
	String name = "";
	String group = "0";
	
	
	/**
	 * Normal constructor, used to initiate the controller.
	 */
	public MytableView(Context context, AttributeSet attrs, int state) {
		super(context, attrs);
		this.state = state;
		init();
	}

	public MytableView(Context context, int state) {
		super(context);
		this.state = state;
		init();
	}
	
	private void init(){
		matrix = new Matrix();
		offsetX = 0;
		offsetY = 0;
		tableBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.table);
		chosenBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.table_choosed);
		pressedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.table_pressed);
		if(state == 0)
			currentBitmap = tableBitmap;
		if(state == 1)
			currentBitmap = pressedBitmap;
		if(state == 2)
			currentBitmap = chosenBitmap;
	}
	
	public final void setState(int state){
		this.state = state;
		if(this.state == 0)
			currentBitmap = tableBitmap;
		if(this.state == 1)
			currentBitmap = pressedBitmap;
		if(this.state == 2)
			currentBitmap = chosenBitmap;
		this.invalidate();
	}
	
	public final void setSize(int width, int height){
		tableWidth = width;
		tableHeight = height;
		Bitmap bitmap = currentBitmap;
		int width1 = bitmap.getWidth();
		int height1 = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors map the current bitmap onto the requested size; for example, a 300 by 214
		// bitmap scaled to 150 by 107 gets sx = sy = 0.5.
		float sx = ((float) width / width1) ;
		float sy = ((float) height / height1) ;
		matrix.postScale(sx, sy);
		currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix,
				true);			
		this.invalidate();
	}
	
	public final void setLabels(String name, String group){
		this.name = name;
		this.group = group;
	}
		
	@Override
	protected void onDraw(Canvas c){
		super.onDraw(c);
        if (currentBitmap != null)
        {
        	RectF rect = new RectF(offsetX,offsetY,offsetX + tableWidth, offsetY + tableHeight);
        	Paint paint= new Paint();
        	c.drawBitmap(currentBitmap, null, rect, paint);
        	paint.setTextSize(14);
        	paint.setSubpixelText(true);
        	// Centers text by assuming about 6 pixels per character: a 3-letter name in a
        	// 150-pixel table starts at (150 - 18) / 2 = 66. A name too wide for the table starts
        	// at 0.
        	int center = (tableWidth - name.length() * 6) / 2;
        	String mgroup = "Group:"+group;
        	int center1 = (tableWidth - mgroup.length() * 6) / 2;
        	if(center<=0) center = 0;        	
        	c.drawText(name, center, offsetY + tableHeight + 10, paint);
        	c.drawText(mgroup, center1, offsetY + tableHeight + 28, paint);
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Adds 20 pixels of width and 50 of height so the text lines drawn 10 and 28 pixels below
		// the bitmap fit inside the view.
		setMeasuredDimension(tableWidth + 20, tableHeight + 50);
		String log = tableWidth + 20+"::"+(tableHeight + 50);
	}

}
