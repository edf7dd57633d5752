/*
 * Translates touch gestures into WheelView scrolling: a drag scrolls directly, a fling starts the
 * wheel's Scroller and its message loop, and a tap during motion halts it.
 */
package com.zenneria.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final WheelView wheel;

    WheelGestureListener(WheelView wheelview)
    {
        super();
        this.wheel = wheelview;
    }

	@Override
    public final boolean onDown(MotionEvent motionevent)
    {
    	// 如果滚动还没停止，那就将其停止，并调整位置，如果滚动已经停止，则点击事件触发
        if ( this.wheel.isScrolling )
        {
            this.wheel.scroller.forceFinished(true);
            this.wheel.onScrollStopped();
            return true;
        }
        return false;
    }

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
    	// 进行fling操作
        this.wheel.lastScrollY = this.wheel.currentItem * this.wheel.getItemHeight() + this.wheel.scrollingOffset;
        // These are the Y bounds of the fling, not velocities: a non-cyclic wheel of 10 items 40px
        // high may settle in 0..400, while a cyclic one spans plus and minus Integer.MAX_VALUE.
        int maxVelocity=Integer.MAX_VALUE;
        int minVelocity= 0;
        if ( !this.wheel.isCyclic )
        	maxVelocity = this.wheel.adapter.getItemsCount() * this.wheel.getItemHeight();
        if ( this.wheel.isCyclic )
        	minVelocity=-maxVelocity;

        // The cast applies before halving, so f1 of -1001.6 gives 1001 then 500.
        this.wheel.scroller.fling(0, this.wheel.lastScrollY, 0, (int) (-f1) / 2, 0, 0, minVelocity, maxVelocity);
        this.wheel.scheduleScrollMessage();
        return true;
    }

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
		// 进行一个简单的滚动，不需要fling操作
		this.wheel.startScrolling();
        this.wheel.doScroll((int) (-f1));
        return true;
    }
}
