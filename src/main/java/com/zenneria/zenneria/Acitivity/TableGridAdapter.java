/*
 * Adapts a list of HashMaps, one per table, to grid cells. Each cell shows itemName, a "Group:"
 * label built from itemGroupNo, and a background picked from itemStatus. Cells are recycled
 * through an ItemViewHolder kept in the view's tag. Each image gets a TableItemClickListener,
 * which reads the row position back from the image's tag.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

import java.util.HashMap;
import java.util.List;

public final class TableGridAdapter extends BaseAdapter {
    /**
     * Each element must be a map whose itemStatus, itemName and itemGroupNo values are Strings;
     * itemStatus must parse as an int, or getView throws NumberFormatException.
     */
    List items;
    Context context;

    public TableGridAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Maps status 1 to the pressed drawable and 2 to the chosen drawable. Any other value, 0
     * included, keeps the plain table drawable.
     */
    private synchronized int statusBackground(int status) {
        int resource = R.drawable.table;
        switch (status) {
            default:
                break;
            case 1:
                resource = R.drawable.table_pressed;
                break;
            case 2:
                resource = R.drawable.table_choosed;
        }
        return resource;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_item_table, null);
            ItemViewHolder viewHolder = new ItemViewHolder();
            viewHolder.itemImage = ((ImageView) convertView.findViewById(R.id.ItemImage));
            viewHolder.itemText = ((TextView) convertView.findViewById(R.id.ItemText));
            viewHolder.groupNoText = ((TextView) convertView.findViewById(R.id.ItemGroupNoText));
            convertView.setTag(viewHolder);
            holder = viewHolder;
        } else {
            // A recycled view already carries the holder that was attached when it was first
            // inflated.
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The values are read fresh from the map on every bind, so a status changed by the click
        // listener shows after notifyDataSetChanged.
        int status = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("itemStatus"));
        String itemName = (String) ((HashMap) this.items.get(position)).get("itemName");
        String groupNo = (String) ((HashMap) this.items.get(position)).get("itemGroupNo");
        ((ItemViewHolder) holder).itemImage.setBackgroundResource(statusBackground(status));
        ((ItemViewHolder) holder).itemImage.setClickable(true);
        ((ItemViewHolder) holder).itemImage.setFocusable(true);
        ((ItemViewHolder) holder).itemImage.setTag(Integer.valueOf(position));
        ((ItemViewHolder) holder).groupNoText.setText("Group:" + groupNo);
        ((ItemViewHolder) holder).itemText.setText(itemName);
        ((ItemViewHolder) holder).itemImage.setOnClickListener(new TableItemClickListener(this));
        return convertView;
    }
}
