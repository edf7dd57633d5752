/*
 * Checks WheelView's scroll maths under Robolectric. The tests call the WheelGestureListener's
 * onScroll and onFling directly, run the main looper frame by frame so the wheel's scroll handler
 * can animate to rest, then read currentItem and scrollingOffset. The constructor gives each test
 * a five-item wheel laid out at 200 by 500 px.
 */
package com.zenneria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Drags and flings a five-item wheel through its gesture listener and lets its scroll handler settle it. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private static final String[] ITEMS = { "one", "two", "three", "four", "five" };

	/**
	 * JUnit makes a new test instance per test method, so each test starts with its own unscrolled
	 * wheel and listener.
	 */
	private final WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
	private final WheelGestureListener gestures = new WheelGestureListener(wheel);
	/**
	 * Both events sit at the same point; the tests pass the movement as onScroll's distance and
	 * onFling's velocity.
	 */
	private final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 250, 0);
	private final MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 250, 0);

	public WheelViewTest() {
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() { return ITEMS.length; }
			public String getItem(int index) { return ITEMS[index]; }
			public int getMaximumLength() { return 5; }
		});
		// five rows of 100 px
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 500);
	}

	@Test
	public void dragAndFlingSettleOnAnItem() {
		// finger up 160 px: 1.6 rows, so item 1 is current, 60 px past it
		gestures.onScroll(down, move, 0, 160);
		assertEquals(1, wheel.getCurrentItem());
		// The drag moved the wheel upward, so the 60 px remainder is held as a negative offset.
		assertEquals(-60, wheel.scrollingOffset);
		// released without speed: the fling ends at once and the wheel snaps on to the nearest item, 2
		gestures.onFling(down, move, 0, 0);
		settle();
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(0, wheel.scrollingOffset);
		assertFalse(wheel.isScrolling);

		// a hard fling upwards stops at the last item (not cyclic)
		gestures.onScroll(down, move, 0, 10);
		// From item 2 plus 10 px, an upward velocity this large would pass the end many times
		// over; a non-cyclic wheel stops at the last index, 4.
		gestures.onFling(down, move, 0, -20000);
		settle();
		assertEquals(4, wheel.getCurrentItem());
		assertEquals(0, wheel.scrollingOffset);
		// Drawing at the end position checks that rendering the settled wheel does not throw.
		wheel.draw(new Canvas(Bitmap.createBitmap(200, 500, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void cyclicWheelWrapsFromFirstToLast() {
		wheel.setCyclic(true);
		// finger down 60 px from item 0: more than half a row towards the item before it
		gestures.onScroll(down, move, 0, -60);
		gestures.onFling(down, move, 0, 0);
		settle();
		assertEquals(4, wheel.getCurrentItem());
		assertEquals(0, wheel.scrollingOffset);
		wheel.draw(new Canvas(Bitmap.createBitmap(200, 500, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Runs the scroll handler's messages one frame at a time. The handler re-posts itself without
	 * delay, so the clock must move between two steps (idling the looper alone would never end).
	 */
	private static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 1000 frames, 16 s of simulated time, so a wheel that never settles fails the
		// assertion below instead of hanging the test.
		for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
			// About one 60 Hz frame, letting the handler's timing-based step run again.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			looper.runOneTask();
		}
		assertTrue("the wheel came to rest", looper.isIdle());
	}
}
