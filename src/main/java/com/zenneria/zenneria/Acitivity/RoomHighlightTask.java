package com.zenneria.zenneria.Acitivity;

import android.view.View;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

/**
 * UI 辅助任务：高亮第一个包间标签。
 * <p>读取包间网格第一个子视图中的包间名称 TextView 并设置高亮样式。</p>
 */
class RoomHighlightTask implements Runnable {
	/** 所属 Activity */
	final InterfaceModelSetActivity activity;

	/** @param activity 所属 Activity */
	RoomHighlightTask(InterfaceModelSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 包间网格中没有子视图时不处理
		if (this.activity.roomGrid.getChildCount() > 0) {
			// 获取包间网格的第一个子视图
			View v = this.activity.roomGrid.getChildAt(0);
			// Each grid child must contain interface_room_tv, or setBackgroundResource is called
			// on null. The view is kept in overlayView so the activity can still reach it.
			if (v != null) {
				// 获取该子视图中的包间名称 TextView
				this.activity.overlayView = ((TextView) v.findViewById(R.id.interface_room_tv));
				// 设置高亮背景标识当前选中包间
				this.activity.overlayView.setBackgroundResource(R.drawable.dishtype_pressed_bg);
			}
		}
	}
}
