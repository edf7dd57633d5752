/*
 * Drives a running WheelView scroll one animation step per message until its Scroller finishes,
 * then aligns or ends the scroll.
 */
package com.zenneria.util;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler
{
    final WheelView wheel;

    WheelScrollHandler(WheelView wheelview)
    {
        super();
        this.wheel = wheelview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        this.wheel.scroller.computeScrollOffset();
        int currOffset = this.wheel.scroller.getCurrY();
        // Positive when the scroller's Y decreases; lastScrollY is updated so each message applies
        // only the step since the previous one.
        int distance = this.wheel.lastScrollY - currOffset;
        this.wheel.lastScrollY = currOffset;
        if (distance != 0)
        	 this.wheel.doScroll(distance);
        if (Math.abs(currOffset - this.wheel.scroller.getFinalY()) <= 0)
        {
            this.wheel.scroller.getFinalY();
            this.wheel.scroller.forceFinished(true);
        }
        // The same what is resent while moving; on finish a MESSAGE_SCROLL triggers justify, any
        // other what finishScrolling.
        if (!this.wheel.scroller.isFinished())
        	this.wheel.animationHandler.sendEmptyMessage(message.what);
        else if (message.what == WheelView.MESSAGE_SCROLL)
        	this.wheel.justify();
        else
        	this.wheel.finishScrolling();
    }
}
