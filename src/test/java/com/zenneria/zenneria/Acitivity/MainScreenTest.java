/*
 * Drives the main activity in Robolectric on a tablet-sized configuration and checks what the room
 * grid, table grid, floor plan, occupied list and takeaway grid show and what they write to the
 * database. Each test starts from a fresh app with the main activity open, and keeps its
 * controller so it can pause it, build the order activity from the intent the main screen fired,
 * and bring it back through comeBack so it reloads. Small helpers turn grid cells, list rows,
 * table rows and bills into short strings, so that one assertEquals checks a whole state. Touches
 * go to the decor view as down and up events, with the main looper advanced in between.
 */
package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.comeBack;
import static com.zenneria.zenneria.Acitivity.AppDriver.idle;
import static com.zenneria.zenneria.Acitivity.AppDriver.newTakeaway;
import static com.zenneria.zenneria.Acitivity.AppDriver.seat;
import static com.zenneria.zenneria.Acitivity.AppDriver.tapTables;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Bill;
import com.zenneria.model.TableInfo;
import com.zenneria.model.Takeaway;
import com.zenneria.zenneria.util.GlobalParam;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen on a tablet-sized screen, on the menu the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.TABLET)
public class MainScreenTest {
	/**
	 * Kept so tests can pause, stop or destroy the main activity and hand it to comeBack after
	 * another activity has run.
	 */
	private ActivityController<MainActivity> ctl;
	private MainActivity main;
	/**
	 * Looked up once in setUp and used for as long as main lives: tables holds the current room's
	 * tables and rooms is the room selector.
	 */
	private AdapterView<?> tables, rooms;

	@Before
	public void setUp() throws Exception {
		// The app must be reset before the main activity opens so that it starts on empty tables
		// and no bills.
		AppDriver.freshApp();
		ctl = AppDriver.openMain();
		main = ctl.get();
		tables = main.findViewById(R.id.tablegridview);
		rooms = main.findViewById(R.id.main_roomgridview);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Texts the grid cell i shows, and its picture. */
	private String table(int i) {
		View cell = tables.getChildAt(i);
		int bg = background(cell.findViewById(R.id.ItemImage));
		// Reads cell i as label, group text and state taken from the picture's resource id, for
		// example "1 Group:0 free". An unknown picture gives "?", so a failing assert still shows
		// a readable value.
		return text(cell, R.id.ItemText) + " " + text(cell, R.id.ItemGroupNoText) + " "
				+ (bg == R.drawable.table ? "free" : bg == R.drawable.table_pressed ? "selected"
						: bg == R.drawable.table_choosed ? "occupied" : "?");
	}

	private Intent started() {
		// Robolectric removes the intent it returns, so each call gives the next started activity
		// or null.
		return shadowOf(main).getNextStartedActivity();
	}

	private List<String> dbTables() {
		List<String> out = new ArrayList<>();
		for (Object o : DatabaseAccess.getInstance(main).getTables()) {
			TableInfo t = (TableInfo) o;
			// Each table becomes "id:status/group". A free table reads "1:0/0", and a table
			// occupied by group 1 reads "1:2/1".
			out.add(t.getTableId() + ":" + t.getStatus() + "/" + t.getGroup());
		}
		return out;
	}

	private static String bill(Bill b) {
		return b.getTableId() + " status " + b.getStatus() + " discount " + b.getDiscount() + " people "
				+ b.getPeopleNum();
	}

	private String row(ListView list, int i) {
		// The adapter's items are maps keyed by group, tablenames and status, so a row reads like
		// "1 1,2 Open".
		Map<?, ?> r = (Map<?, ?>) list.getAdapter().getItem(i);
		return r.get("group") + " " + r.get("tablenames") + " " + r.get("status");
	}

	/** Touches v through the view tree, as a finger does, held for holdMs. */
	private void touch(View v, long holdMs) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		View root = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The event goes to the window root and not to v, so the view tree's own hit-testing finds
		// v at 30,15 pixels inside its top-left corner.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 30, xy[1] + 15, 0));
		// Advancing the main looper by holdMs between down and up lets timed touch handling run,
		// so 50 ms acts as a tap and 1000 ms as a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[0] + 30, xy[1] + 15, 0));
		// Runs the work the up event posted before the caller asserts on it.
		idle();
	}

	private void touch(View v) {
		touch(v, 50);
	}

	/** Opens the order screen intent, cancels its bill there and comes back to the main screen. */
	private void cancelBillIn(Intent order) {
		// Pausing first follows the lifecycle the main screen would go through when the order
		// screen covers it; comeBack then resumes it so it reloads.
		ctl.pause();
		ActivityController<OrderFragmentActivity> oc = Robolectric.buildActivity(OrderFragmentActivity.class, order)
				.setup();
		oc.get().findViewById(R.id.f_cancleorderbtn).performClick();
		// The cancel button only opens a confirmation dialog, and its confirm button cancels the
		// bill and finishes the order screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.makesure_canclebill_btn).performClick();
		assertTrue(oc.get().isFinishing());
		oc.pause().stop();
		comeBack(ctl);
	}

	@Test
	public void roomGridShowsTheRoomsAndTheTappedRoomsTables() {
		// The first room starts selected, with the pressed background, and its four tables are
		// shown. The second room holds tables 5 and 6.
		assertEquals(2, rooms.getChildCount());
		View hall = rooms.getChildAt(0), terrace = rooms.getChildAt(1);
		assertEquals("Main Hall", ((TextView) hall).getText());
		assertEquals("Terrace", ((TextView) terrace).getText());
		assertEquals(R.drawable.dishtype_pressed_bg, background(hall));
		assertEquals(R.drawable.dishtype_bg, background(terrace));
		assertEquals(View.VISIBLE, tables.getVisibility());
		assertEquals(4, tables.getChildCount());
		assertEquals("1 Group:0 free", table(0));
		assertEquals("4 Group:0 free", table(3));

		// Selecting the other room swaps the two backgrounds and refills the grid with that room's
		// tables only.
		rooms.performItemClick(terrace, 1, 1);
		idle();
		assertEquals(R.drawable.dishtype_bg, background(hall));
		assertEquals(R.drawable.dishtype_pressed_bg, background(terrace));
		assertEquals(2, tables.getChildCount());
		assertEquals("5 Group:0 free", table(0));
		assertEquals("6 Group:0 free", table(1));
	}

	@Test
	public void seatingAPartyOccupiesTheSelectedTablesUnderOneBill() {
		// Tapping the third table twice selects it and then frees it again, so only tables 1 and 2
		// stay selected.
		tapTables(main, 0, 1, 2, 2);
		assertEquals("1 Group:0 selected", table(0));
		assertEquals("3 Group:0 free", table(2));

		// An empty people count only raises a toast: the dialog stays open and table 1 is still
		// 0:0/0 in the database.
		Dialog d = seat(main, "");
		assertEquals(main.getString(R.string.toast_mainActivity_inputPeopleNum), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals("1:0/0", dbTables().get(0));

		((EditText) d.findViewById(R.id.et_peoplenum)).setText("3");
		d.findViewById(R.id.d_makesure_people_numbtn).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("1 Group:1 occupied", table(0));
		assertEquals("2 Group:1 occupied", table(1));
		// Both seated tables get status 2 and group 1, and every other table is unchanged.
		assertEquals("[1:2/1, 2:2/1, 3:0/0, 4:0/0, 5:0/0, 6:0/0]", dbTables().toString());
		// The whole party gets one open bill, filed under the first table's id 1, with a discount
		// of 100 and 3 people.
		List<?> bills = DatabaseAccess.getInstance(main).getOrderPayments(0);
		assertEquals(1, bills.size());
		Bill b = (Bill) bills.get(0);
		assertEquals("1 status 0 discount 100 people 3", bill(b));
		// The bill's start time begins with today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), b.getStartTime().substring(0, 10));

		// Selecting free table 4 and then cancelling clears the selection and leaves occupied
		// table 1 as it was.
		tapTables(main, 3);
		main.findViewById(R.id.cancle).performClick();
		idle();
		assertEquals("4 Group:0 free", table(3));
		assertEquals("1 Group:1 occupied", table(0));
		// Tapping an occupied table does not select it; it opens the order screen for its group,
		// passed as GROUPID.
		tapTables(main, 0);
		Intent order = started();
		assertEquals(OrderFragmentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("GROUPID", 0));
	}

	@Test
	public void floorPlanDrawsTablesAtTheirPlacesAndSeatsByTouch() {
		// What the settings screens write: UI mode 1, 80 % tables, the tables' places.
		GlobalParam gp = AppDriver.app();
		DatabaseWriter w = DatabaseWriter.getInstance(main);
		w.updateModelClock(1);
		gp.setSettingsModelClock(1);
		w.updateTableSizePercent(80);
		gp.setSettingsTableSizePercent(80);
		// Lays the four tables out two by two, 300 apart across and 200 down, so table 2 sits at
		// 320,30 and table 3 at 20,230.
		for (int id = 1; id <= 4; id++)
			w.updateTablePosition(id, 20 + 300 * ((id - 1) % 2), 30 + 200 * ((id - 1) / 2));
		// Coming back makes the main screen read the new settings, which hides the grid and shows
		// the floor plan.
		comeBack(ctl);

		assertEquals(View.GONE, tables.getVisibility());
		android.view.ViewGroup plan = main.findViewById(R.id.main_llayout);
		assertEquals(View.VISIBLE, plan.getVisibility());
		assertEquals(4, plan.getChildCount());
		MytableView t2 = (MytableView) plan.getChildAt(1);
		// Table 2 is placed where the loop put it, and its size follows the 80 % setting.
		assertEquals("2 320,30 120x85", t2.name + " " + t2.getLeft() + "," + t2.getTop() + " " + t2.tableWidth + "x"
				+ t2.tableHeight);
		// On the plan a touch selects a free table (state 1), and a second touch frees it again
		// (state 0).
		touch(t2);
		assertEquals(1, t2.state);
		touch(t2);
		assertEquals(0, t2.state);

		touch(plan.getChildAt(0));
		touch(t2);
		seat(main, "2");
		MytableView t1 = (MytableView) plan.getChildAt(0);
		// The plan view of table 1 now holds group 1 and state 2, matching the database rows
		// checked next.
		assertEquals("1 1 2", t1.name + " " + t1.group + " " + t1.state);
		assertEquals("[1:2/1, 2:2/1, 3:0/0, 4:0/0, 5:0/0, 6:0/0]", dbTables().toString());
		// As in the grid, touching an occupied table opens its group's order.
		touch(t1);
		assertEquals(1, started().getIntExtra("GROUPID", 0));
	}

	@Test
	public void occupiedListShowsOneRowPerGroupAndOpensItsOrder() throws Exception {
		ListView seated = main.findViewById(R.id.mainactivity_choosedtable_listView);
		// Parties are numbered in seating order: tables 1 and 2 become group 1, and table 3
		// becomes group 2.
		seat(main, "4", 0, 1);
		seat(main, "2", 2);
		assertEquals(2, seated.getAdapter().getCount());
		assertEquals("1 1,2 Open", row(seated, 0));
		assertEquals("2 3 Open", row(seated, 1));

		// A long press on the second row opens that group's order with cost type "room".
		touch(seated.getChildAt(1), 1000);
		Intent order = started();
		assertEquals("room", order.getStringExtra("COSTTYPE"));
		assertEquals(2, order.getIntExtra("GROUPID", 0));

		// One dish ordered there shows the group as ordered on the way back.
		AppDriver.menuTimesPicked();
		ctl.pause();
		ActivityController<OrderFragmentActivity> oc = Robolectric.buildActivity(OrderFragmentActivity.class, order)
				.setup();
		AdapterView<?> dishes = oc.get().findViewById(R.id.dishgridview);
		// Picks the first dish and sends the order with the enter button, which changes only group
		// 2's row on the way back.
		dishes.performItemClick(dishes.getChildAt(0), 0, 0);
		idle();
		oc.get().findViewById(R.id.enterbtn).performClick();
		oc.pause().stop();
		comeBack(ctl);
		assertEquals("1 1,2 Open", row(seated, 0));
		assertEquals("2 3 Ordered", row(seated, 1));
	}

	@Test
	public void newTakeawayNeedsEveryFieldAndOpensItsOrder() {
		main.findViewById(R.id.takeoutbtn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout_takeaway).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainLayout_room).getVisibility());
		AdapterView<?> grid = main.findViewById(R.id.takeawaygridview);

		// A blank address counts as missing, so the dialog stays open and no takeaway is added.
		// The padded people count " 2 " is later kept as 2.
		newTakeaway(main, " 2 ", "Ann", "0123", " ");
		assertEquals(main.getString(R.string.toast_newtakeaway_inputallinfo), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, grid.getAdapter().getCount());

		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_takeaway_address)).setText("1 High St");
		ShadowDialog.getLatestDialog().findViewById(R.id.d_takeaway_makesure_people_numbtn).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, grid.getChildCount());
		// The first takeaway gets id 10000, and its open bill is filed under that same id.
		assertEquals("ID:10000 Phone:0123", text(grid.getChildAt(0), R.id.takeaway_ItemTv_id) + " "
				+ text(grid.getChildAt(0), R.id.takeaway_ItemTv_phone));
		Takeaway t = (Takeaway) DatabaseAccess.getInstance(main).getTakeaways().get(0);
		assertEquals("10000 2 Ann 0123 1 High St", t.getTableId() + " " + t.getNumber() + " " + t.getName() + " "
				+ t.getPhone() + " " + t.getAddress());
		assertEquals("10000 status 0 discount 100 people 2",
				bill((Bill) DatabaseAccess.getInstance(main).getOrderPayments(0).get(0)));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent order = started();
		assertEquals("takeaway", order.getStringExtra("COSTTYPE"));
		// A takeaway's order intent carries TABLEID rather than GROUPID.
		assertEquals(10000, order.getIntExtra("TABLEID", 0));
	}

	@Test
	public void orderScreenOffersTheCategoriesOfTheMenuTimesOpenNow() throws Exception {
		// The menu times must be picked before the order screen opens, because it lists only the
		// categories of the times open now.
		AppDriver.menuTimesPicked();
		seat(main, "2", 0);
		tapTables(main, 0);
		ctl.pause();
		Activity order = AppDriver.start(main, OrderFragmentActivity.class).get();
		AdapterView<?> types = order.findViewById(R.id.dishtypegridview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < types.getChildCount(); i++)
			names.add(text(types.getChildAt(i), R.id.dishtypeitem_tv));
		assertEquals("[Starters, Mains, Drinks]", names.toString());
	}

	@Test
	public void comingBackReloadsTablesAndTakeaways() {
		seat(main, "2", 0);
		main.findViewById(R.id.takeoutbtn).performClick();
		newTakeaway(main, "1", "Bo", "0456", "2 Low St");
		AdapterView<?> grid = main.findViewById(R.id.takeawaygridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// After its bill is cancelled, the takeaway is gone from the grid once the main screen has
		// reloaded.
		cancelBillIn(started());
		assertEquals(0, grid.getAdapter().getCount());

		// Switches back to the room tab so the table grid can be tapped again.
		main.findViewById(R.id.room).performClick();
		idle();
		tapTables(main, 0);
		cancelBillIn(started());
		assertEquals("1 Group:0 free", table(0));
		// With the table's bill cancelled, the table is free and the occupied list is empty.
		assertEquals(0, ((ListView) main.findViewById(R.id.mainactivity_choosedtable_listView)).getAdapter().getCount());
	}

	/** Blocks System.exit and remembers its status. */
	static final class ExitGuard extends SecurityManager {
		Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int s) {
			// Stored before the throw so the test can read the status after the exception has
			// unwound.
			status = s;
			throw new SecurityException("exit " + s);
		}
	}

	private void back() {
		// Both the down and the up event are sent, so the back key reaches whichever one the
		// activity handles.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void backHintsOnly() {
		// Clearing the toasts makes sure the assert sees a toast raised by this press and not an
		// earlier one.
		ShadowToast.reset();
		back();
		assertEquals(main.getString(R.string.toast_doubleback_close), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backHintsThenExitsWithinTwoSecondsEveryTime() throws Exception {
		ExitGuard guard = new ExitGuard();
		System.setSecurityManager(guard);
		try {
			// After 2 s the first press only hints again, and so on every time.
			for (int i = 0; i < 3; i++) {
				// Waits until the two-second window has closed, so the next press counts as a
				// first press again.
				AppDriver.waitUntil(() -> !MainActivity.isExit);
				backHintsOnly();
			}
			// A second press inside the window calls System.exit, which the guard turns into a
			// SecurityException.
			assertThrows(SecurityException.class, this::back);
		} finally {
			// Removed in finally so that no later test runs under the guard.
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), guard.status);
		assertTrue(main.isFinishing());
		// Waits for the static flag to reset so it does not carry over into the next test.
		AppDriver.waitUntil(() -> !MainActivity.isExit);
	}

	@Test
	public void aDestroyedMainScreenStopsItsTimerAndIsNoLongerTheInstance() {
		// Destroying the activity must clear the static instance and cancel the timer.
		ctl.pause().stop().destroy();
		assertNull(MainActivity.getInstance());
		// The one-second timer is cancelled: it takes no more tasks.
		assertThrows(IllegalStateException.class, () -> main.timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}
}
