/*
 * Checks which categories the main screen offers at chosen times today: a test writes menu time 2
 * straight into the database, lets the main screen reload it through AppDriver.comeBack, then
 * calls filterTimeSlots with the epoch seconds of hh:mm today and reads the category names from
 * GlobalParam's selection list. The results are compared with two fixed lists, and the last test
 * checks that the one-second timer moves endofday on to the next day.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenneria.database.ZenneRiaDbHelper;
import com.zenneria.model.Category;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Which categories the order screen offers at a given time of today. The stand-in's menu time 1
 * (Starters, Mains, Drinks) is open all day every day; menu time 2 (Chef's specials) is set here.
 * Time is the machine's real clock, in the app as in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSlotTest {
	/**
	 * Both lists are written as List.toString prints them, which is what offeredAt returns.
	 */
	private static final String ALL_DAY = "[Starters, Mains, Drinks]";
	private static final String WITH_CHEF = "[Starters, Mains, Drinks, Chef's specials]";
	private ActivityController<MainActivity> ctl;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		ctl = AppDriver.openMain();
		main = ctl.get();
	}

	/** Menu time 2 as the shop's server would send it; the main screen reloads it on the way back. */
	private void chefsHour(String from, String to, String fromDay, String toDay) {
		// Binding the values keeps texts such as day names out of the SQL string; comeBack then
		// makes the main screen load the changed row.
		ZenneRiaDbHelper.getInstance(main).getDatabase(true).execSQL(
				"UPDATE menu_time_en SET from_time=?, to_time=?, from_day=?, to_day=? WHERE id=2",
				new Object[] { from, to, fromDay, toDay });
		AppDriver.comeBack(ctl);
	}

	/** The categories offered at hh:mm today, as the one-second timer would work them out. */
	private String offeredAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Milliseconds are not cleared, but dividing by 1000 drops them, so offeredAt(1, 59)
		// passes today 01:59:00 in seconds.
		c.set(Calendar.SECOND, 0);
		main.filterTimeSlots(c.getTimeInMillis() / 1000);
		List<String> names = new ArrayList<>();
		for (Object o : AppDriver.app().getCategorySelectionList())
			names.add(((Category) o).getCategoryName());
		return names.toString();
	}

	private static String dayName(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// English names such as "Monday" are used whatever the default locale.
		return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(c.getTime());
	}

	@Test
	public void slotOverMidnightCountsOnBothSidesUpToItsEnd() {
		// Stops the timer so it cannot recompute the category list between filterTimeSlots and the
		// read.
		main.timer.cancel();
		chefsHour("22:00", "02:00", "everyday", "everyday");
		assertEquals(WITH_CHEF, offeredAt(23, 0));
		assertEquals(WITH_CHEF, offeredAt(1, 59));
		// The slot 22:00 to 02:00 covers 23:00 and 01:59 but not 02:00 itself, nor noon.
		assertEquals(ALL_DAY, offeredAt(2, 0));
		assertEquals(ALL_DAY, offeredAt(12, 0));
	}

	@Test
	public void slotCountsOnlyOnItsWeekdays() {
		main.timer.cancel();
		// Today's weekday: 11:00 is inside, 12:00 (the end) is not.
		chefsHour("11:00", "12:00", dayName(0), dayName(0));
		assertEquals(WITH_CHEF, offeredAt(11, 0));
		assertEquals(ALL_DAY, offeredAt(12, 0));
		// Moved to tomorrow's weekday, the same hours offer nothing extra today.
		chefsHour("11:00", "12:00", dayName(1), dayName(1));
		assertEquals(ALL_DAY, offeredAt(11, 30));
	}

	@Test
	public void timerLoadsTheNewDaysSlotsAfterMidnight() throws Exception {
		long todayEnd = main.endofday;
		// Moving the end of day back one day (86,400 s) puts it in the past, so the timer has to
		// load the new day's slots; waitUntil returns once it has set the same end again.
		main.endofday = todayEnd - 24 * 3600;
		AppDriver.waitUntil(() -> main.endofday == todayEnd);
		assertTrue(todayEnd > System.currentTimeMillis() / 1000);
	}
}
