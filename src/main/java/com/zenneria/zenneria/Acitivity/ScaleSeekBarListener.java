/*
 * Turns seek bar progress into the activity's tableScale percent while dragging and, on release,
 * redraws tableList at baseWidth and baseHeight scaled by that percent. Positions passed during
 * the drag only update the value.
 */
package com.zenneria.zenneria.Acitivity;

import android.widget.SeekBar;

/**
 * 缩放滑动条事件监听器。
 * <p>监听缩放滑动条的拖动过程，拖动时实时更新餐桌缩放比例，
 * 松开时根据最新缩放比例重新绘制所有餐桌。</p>
 */
class ScaleSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  /** 所属 Activity */
  final InterfaceModelSetActivity activity;

  /**
   * @param activity 所属 Activity
   */
  ScaleSeekBarListener(InterfaceModelSetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // 最小缩放比例为30%，所以要加30
    this.activity.tableScale = (progress + 30);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // 根据缩放比例计算实际宽高
    int mWidth = this.activity.baseWidth * this.activity.tableScale / 100;
    // Multiplying before dividing keeps integer precision: base 200 at scale 75 gives 150, and 199
    // at 75 gives 149 after truncation.
    int mHeight = this.activity.baseHeight * this.activity.tableScale / 100;
    String dbg = "mWidth:" + mWidth + ",mHeight:" + mHeight;
    // 拖动松开时刷新界面
    if (this.activity.tableList != null)
    {
      this.activity.drawTables(this.activity.tableList, mWidth, mHeight);
    }
  }
}
