/*
 * Handles a tap on a table image, using the position stored in its tag. A status-2 table is opened
 * by its group number. Status 0 and 1 toggle into each other: the MainActivity is told to select
 * or unselect the device, and the grid is refreshed.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;

import java.util.Map;

final class TableItemClickListener implements View.OnClickListener {
    final TableGridAdapter adapter;

    TableItemClickListener(TableGridAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public final void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        Map item = (Map) this.adapter.items.get(position);

        int deviceId = Integer.parseInt(((String) item.get("itemDeviceId")).toString());
        int groupNo = Integer.parseInt(((String) item.get("itemGroupNo")).toString());
        int status = Integer.parseInt(((String) item.get("itemStatus")).toString());

        // Any status other than 0, 1 or 2 falls through every branch and does nothing.
        if (status == 2) {
            ((MainActivity) this.adapter.context).openTable(groupNo);
            return;
        }

        if (status == 0) {
            // The new status is written back into the adapter's shared map as a String, so the
            // next getView draws it. For example, "0" becomes "1" and selectTable(deviceId) is
            // called.
            item.put("itemStatus", "1");
            ((MainActivity) this.adapter.context).selectTable(deviceId);
            this.adapter.notifyDataSetChanged();
        } else {
            if (status == 1) {
                item.put("itemStatus", "0");
                ((MainActivity) this.adapter.context).unselectTable(deviceId);
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
