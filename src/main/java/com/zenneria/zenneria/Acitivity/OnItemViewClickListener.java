/*
 * Host callback the dish detail fragment calls after adding an order line.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;

public interface OnItemViewClickListener
{

	public abstract void onItemViewClick(View view);
}
