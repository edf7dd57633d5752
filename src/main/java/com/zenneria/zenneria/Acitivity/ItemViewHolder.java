/*
 * Holds the three views of one table grid cell, so a recycled cell can skip findViewById.
 */
package com.zenneria.zenneria.Acitivity;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    ImageView itemImage;
    TextView itemText;
    TextView groupNoText;
}
