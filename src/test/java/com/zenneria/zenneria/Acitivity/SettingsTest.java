/*
 * Drives the settings screen, reached from a signed-in main screen, through Robolectric on tablet
 * qualifiers, and checks each result three ways: view backgrounds and toasts, rows read back with
 * sql() from tables such as uiset, mytable, orderpay and attence, and the values the app object
 * reports. Every test signs in first (or builds the activity it needs), opens SettingActivity
 * through AppDriver, then clicks views by id. The static helpers click, fill, text, assertToast,
 * touch, drag, unlock and order hold the shared mechanics. Several tests cancel the main screen's
 * timer or reset toasts so that only the steps they take count.
 */
package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.app;
import static com.zenneria.zenneria.Acitivity.AppDriver.bg;
import static com.zenneria.zenneria.Acitivity.AppDriver.idle;
import static com.zenneria.zenneria.Acitivity.AppDriver.sql;
import static com.zenneria.zenneria.Acitivity.AppDriver.start;
import static com.zenneria.zenneria.Acitivity.AppDriver.uploadCount;
import static com.zenneria.zenneria.Acitivity.AppDriver.uploadsAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.Bill;
import com.zenneria.model.OrderDetail;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen reached from the main screen: its panels, the layout editor and the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.TABLET)
public class SettingsTest {
	/**
	 * Set by the tests that sign in; tick() runs this activity's timer task, so it needs this
	 * field assigned first.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The assertions below count rows from zero (one attence row, "0" tables moved), so each
		// test relies on this call leaving nothing from the test before.
		AppDriver.freshApp();
	}

	// ---- helpers (also used by ManagerTest) ----

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Work that the click posts, such as a fragment switch or a toast, has run once idle()
		// returns, so the checks after a click can read it straight away.
		idle();
	}

	static Dialog dialog() {
		// The latest dialog shown anywhere in the test, so fill() and isShowing checks act on
		// whichever dialog opened last.
		return ShadowDialog.getLatestDialog();
	}

	/** Types the texts into the latest dialog's fields (id, text pairs), then clicks button. */
	static Dialog fill(int button, Object... fields) {
		Dialog d = dialog();
		// fields alternate an Integer id and a String text, so an odd count throws
		// ArrayIndexOutOfBoundsException and a swapped pair throws ClassCastException; with no
		// fields (as at the upload confirmation) only the button is clicked.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		d.findViewById(button).performClick();
		idle();
		// The dialog is returned so a caller can check isShowing after a refused input.
		return d;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertToast(int res) {
		// The toast text doubles as the failure message; the reset lets the same toast be asserted
		// again later and keeps an earlier toast from satisfying a later check.
		assertTrue(app().getString(res), ShadowToast.showedToast(app().getString(res)));
		ShadowToast.reset();
	}

	// ---- tests ----

	@Test
	public void menuButtonsShowTheirPanelsAboutShowsVersionBackCloses() throws Exception {
		main = AppDriver.signIn().get();
		SettingActivity s = AppDriver.openSettings(main).get();
		assertEquals("uisetbtn_pressed", bg(s.uiBtn));
		int[] buttons = { R.id.synchrosetbtn, R.id.manager_btn, R.id.printsetbtn, R.id.renovat_emenu_btn,
				R.id.aboutusbtn };
		Class<?>[] panels = { SyncSettingsFragment.class, ManageFragment.class, PrintSettingFragment.class,
				RenovateMenuFragment.class, AboutUsFragment.class };
		// buttons and panels are paired by index, so both arrays must keep the same length and
		// order; the pressed background name is built from the entry name, e.g. printsetbtn
		// expects "printsetbtn_pressed", while the UI button falls back to "uisetbtn".
		for (int i = 0; i < buttons.length; i++) {
			click(s, buttons[i]);
			assertEquals(panels[i], s.getSupportFragmentManager().findFragmentById(R.id.setting_right_layout).getClass());
			assertEquals(s.getResources().getResourceEntryName(buttons[i]) + "_pressed", bg(s.findViewById(buttons[i])));
			assertEquals("uisetbtn", bg(s.uiBtn));
		}
		assertEquals("Zenneria POS", text(s, R.id.aboutus_name));
		assertEquals("Version 1.0", text(s, R.id.aboutus_version));
		click(s, R.id.setactivity_back);
		assertTrue(s.isFinishing());
	}

	@Test
	public void uiSettingsAreSavedAndPasswordSet() throws Exception {
		main = AppDriver.signIn().get();
		SettingActivity s = AppDriver.openSettings(main).get();
		click(s, R.id.set_uimodel);
		assertToast(R.string.toast_printset_reloadData);
		// No menu has been downloaded, so there are no tables and the button only shows the reload
		// toast.
		assertNull("no tables: no layout editor", shadowOf(s).getNextStartedActivity());

		click(s, R.id.protectui_offbtn);
		click(s, R.id.uiomodel_offbtn);
		((EditText) s.findViewById(R.id.protecttimeEt)).setText("4");
		click(s, R.id.conservebtn);
		assertToast(R.string.toast_uisetFragment_updatetime);
		((EditText) s.findViewById(R.id.protecttimeEt)).setText("99999999999");
		// An 11-digit value, beyond int range, gives the same toast and also leaves time at 60, so
		// "1|1|60" reads as clock 1 (protection off), modelclock 1 and the unchanged 60.
		click(s, R.id.conservebtn);
		assertToast(R.string.toast_uisetFragment_updatetime);
		assertEquals("1|1|60", sql("SELECT clock, modelclock, time FROM uiset"));
		assertFalse(app().isProtectionOn());
		assertEquals(1, app().getSettings().getModelClock());

		click(s, R.id.protectui_onbtn);
		((EditText) s.findViewById(R.id.protecttimeEt)).setText(" 5 ");
		// The padded " 5 " is accepted as 5, and clock turns to 0, which the app reports as
		// protection on.
		click(s, R.id.conservebtn);
		assertToast(R.string.toast_uisetFragment_savesuccessful);
		assertEquals("0|1|5", sql("SELECT clock, modelclock, time FROM uiset"));
		assertTrue(app().isProtectionOn());
		assertEquals(5, app().getSettings().getTime());

		click(s, R.id.set_uipwd);
		// A blank password keeps the dialog open with the input prompt; the second fill on the
		// same dialog then stores "4321" in uiset and in the settings.
		Dialog d = fill(R.id.d_makesure_uipwd, R.id.et_newuipwd, " ");
		assertToast(R.string.toast_protectuipwd_inputpwd);
		assertTrue(d.isShowing());
		fill(R.id.d_makesure_uipwd, R.id.et_newuipwd, "4321");
		assertFalse(d.isShowing());
		assertEquals("4321", sql("SELECT pwd FROM uiset"));
		assertEquals("4321", app().getSettings().getPassword());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // no state prints in raster mode, which draws text
	public void testPrintWithPrintersLoadedWhileThePanelWasOpen() throws Exception {
		// Native graphics mode is set above because, per its comment, no printer state prints in
		// raster mode.
		ActivityController<MainActivity> c = AppDriver.signIn();
		ActivityController<SettingActivity> sc = AppDriver.openSettings(c.get());
		click(sc.get(), R.id.printsetbtn);
		// The printer panel is opened before any menu exists, so it starts with the reload toast
		// and no printers.
		assertToast(R.string.toast_printset_reloadData);
		AppDriver.downloadMenu();
		new DatabaseWriter(app()).updatePrinter(1, AppDriver.PRINTER_ADDRESS, null); // an address, no state
		AppDriver.comeBack(c); // the main screen loads the printers
		// Pausing and resuming the settings activity makes the already open panel see the printers
		// the main screen loaded in the meantime.
		sc.pause().resume();
		// Read before the click, so the job looked for afterwards is one beyond those already
		// counted.
		int jobs = AppDriver.jobCount();
		click(sc.get(), R.id.set_testprintbtn);
		// The state text shows "..." right after the click, before the print has an outcome.
		assertEquals("...", text(sc.get(), R.id.set_printstateTv));
		assertNotNull(AppDriver.job(jobs, 10000));
	}

	@Test
	public void layoutEditorWithNoRoomsStillSavesTheScale() throws Exception {
		AppDriver.signIn();
		// Built directly without downloading a menu, so the editor has no rooms; confirming still
		// saves the default scale of 100.
		InterfaceModelSetActivity ed = Robolectric.buildActivity(InterfaceModelSetActivity.class).setup().get();
		click(ed, R.id.interface_makesure);
		assertToast(R.string.toast_uisetFragment_savesuccessful);
		assertEquals("100", sql("SELECT tablesizepercent FROM uiset"));
	}

	static void touch(Activity a, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and metaState is 0; the event goes to the activity so
		// it reaches whatever view lies under (x, y) in window coordinates.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Drags the table under the floor plan's top-left corner so that it lands at (x, y) at 100 %. */
	static void drag(InterfaceModelSetActivity ed, int x, int y) {
		touch(ed, MotionEvent.ACTION_DOWN, 330, 160);
		// The finger ends at the target plus the fixed offset, e.g. drag(ed, 120, 0) releases at
		// (505, 195).
		touch(ed, MotionEvent.ACTION_MOVE, x + 385, y + 195);
		// The 50 ms idle lets a layout pass run between the move and the release, so the release
		// sees the moved table.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a layout pass
		touch(ed, MotionEvent.ACTION_UP, x + 385, y + 195);
	}

	@Test
	public void layoutEditorPlacesTablesAndScaleForTheDrawnMainScreen() throws Exception {
		main = AppDriver.signIn().get();
		AppDriver.downloadMenu();
		SettingActivity s = AppDriver.openSettings(main).get();
		click(s, R.id.set_uimodel);
		InterfaceModelSetActivity ed = (InterfaceModelSetActivity) start(s, InterfaceModelSetActivity.class).get();
		idle();
		GridView rooms = ed.findViewById(R.id.roomgridview);
		ViewGroup plan = ed.findViewById(R.id.llayout);
		// Two rooms, the first selected; its four tables fill the plan, and the second room holds
		// two more (tables 5 and 6 in the SQL below).
		assertEquals(2, rooms.getChildCount());
		assertEquals("Main Hall", ((TextView) rooms.getChildAt(0)).getText());
		assertEquals("dishtype_pressed_bg", bg(rooms.getChildAt(0)));
		assertEquals(4, plan.getChildCount());

		// 120 px apart: overlapping at 100 % (a table is 140 px wide for the check), apart at 65 %.
		drag(ed, 120, 0);
		drag(ed, 0, 300);
		drag(ed, 300, 300);
		click(ed, R.id.interface_makesure);
		// Three tables dragged 120 px apart at 100 % overlap, so the save is refused and no table
		// row has moved off 0.
		assertToast(R.string.toast_uisetFragment_tableisoverlapping);
		assertEquals("0", sql("SELECT count(*) FROM mytable WHERE x > 0 OR y > 0"));
		View bar = ed.findViewById(R.id.seekBar_tablesize);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// A tap in the middle of the seek bar sets the scale to 65 %.
		touch(ed, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 2, at[1] + bar.getHeight() / 2);
		touch(ed, MotionEvent.ACTION_UP, at[0] + bar.getWidth() / 2, at[1] + bar.getHeight() / 2);
		assertEquals(65, ed.tableScale);
		// Integer arithmetic: 150 * 65 = 9750, / 100 = 97 px.
		assertEquals(150 * 65 / 100, ((MytableView) plan.getChildAt(0)).tableWidth);
		click(ed, R.id.interface_makesure);
		assertToast(R.string.toast_uisetFragment_savesuccessful);
		// Rows joined by ";" and columns by "|": tables 1 to 3 took the three drags in order,
		// while 4 (not dragged) and 5 and 6 (the other room) keep null positions.
		assertEquals("1|120|0;2|0|300;3|300|300;4|null|null;5|null|null;6|null|null",
				sql("SELECT table_id, x, y FROM mytable ORDER BY table_id"));
		assertEquals("65", sql("SELECT tablesizepercent FROM uiset"));
		assertEquals(65, app().getSettings().getTableSizePercent());

		// Selecting the second room swaps the pressed background and shows its two tables.
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		assertEquals("dishtype_bg", bg(rooms.getChildAt(0)));
		assertEquals("dishtype_pressed_bg", bg(rooms.getChildAt(1)));
		assertEquals(2, plan.getChildCount());
		click(ed, R.id.interface_back);
		assertTrue(ed.isFinishing());

		// UI mode off is the drawn floor plan; the main screen takes it up when it shows again.
		click(s, R.id.uiomodel_offbtn);
		// Saving with UI mode off, then leaving, is what makes the main screen draw the floor
		// plan.
		click(s, R.id.conservebtn);
		click(s, R.id.setactivity_back);
		// Resuming main directly makes it reread the settings; the first table keeps x = 120 from
		// the editor while its width uses the 65 % scale.
		new Instrumentation().callActivityOnResume(main);
		AbsoluteLayout drawn = main.findViewById(R.id.main_llayout);
		assertEquals(View.VISIBLE, drawn.getVisibility());
		assertEquals(4, drawn.getChildCount());
		MytableView first = (MytableView) drawn.getChildAt(0);
		assertEquals(120, ((AbsoluteLayout.LayoutParams) first.getLayoutParams()).x);
		assertEquals(150 * 65 / 100, first.tableWidth);
	}

	/** One second of the main screen's idle timer (ZeroTimeTask), n times. */
	void tick(int n) {
		// Runs the task synchronously n times; the timer is cancelled in the caller, so these
		// calls are the only ticks.
		for (int i = 0; i < n; i++)
			main.task_1.run();
	}

	@Test
	public void lockButtonAndIdleTimeLockTheScreenUntilTheUiPassword() throws Exception {
		main = AppDriver.signIn().get();
		// Without cancelling, the timer's own ticks would add to the counted seconds and the lock
		// could start at a different tick.
		main.timer.cancel(); // the test ticks the idle timer itself
		click(main, R.id.lockbtn);
		// The lock button starts the lock screen at once, before protection is configured here.
		unlock(start(main, ProtectionActivity.class));

		SettingActivity s = AppDriver.openSettings(main).get();
		click(s, R.id.protectui_offbtn);
		click(s, R.id.conservebtn);
		// With protection off, 100 idle seconds start nothing.
		tick(100);
		assertNull("protection off: no lock", shadowOf(main).getNextStartedActivity());
		click(s, R.id.protectui_onbtn);
		((EditText) s.findViewById(R.id.protecttimeEt)).setText("5");
		click(s, R.id.conservebtn);
		click(s, R.id.setactivity_back);
		tick(3);
		// The tap resets the count: 3 ticks, tap, 4 ticks gives 4 idle seconds, one short of the 5
		// set; the next tick reaches 5 and the lock starts.
		click(main, R.id.room); // a tap starts the idle time again
		tick(4);
		assertNull(shadowOf(main).getNextStartedActivity());
		tick(1);
		ActivityController<ProtectionActivity> lock = start(main, ProtectionActivity.class);
		// Ten more seconds while locked start no second lock screen.
		tick(10);
		assertNull("no second lock screen", shadowOf(main).getNextStartedActivity());
		unlock(lock);
	}

	static void unlock(ActivityController<ProtectionActivity> lock) {
		ProtectionActivity p = lock.get();
		// Back does not leave the lock screen.
		p.onBackPressed();
		assertFalse(p.isFinishing());
		((EditText) p.findViewById(R.id.protection_pwd)).setText("");
		// An empty password gives the input prompt toast.
		click(p, R.id.protection_confirm);
		assertToast(R.string.toast_protectuipwd_inputpwd);
		((EditText) p.findViewById(R.id.protection_pwd)).setText("4321");
		click(p, R.id.protection_confirm);
		// "4321", set in another test, is refused here because that test's settings do not carry
		// over; "1234" is the password this test's app accepts.
		assertToast(R.string.toast_protectionactivity_pwderror);
		assertFalse(p.isFinishing());
		((EditText) p.findViewById(R.id.protection_pwd)).setText("1234");
		click(p, R.id.protection_confirm);
		assertTrue(p.isFinishing());
		// Drives the lock activity through pause, stop and destroy so it is torn down before the
		// test continues.
		lock.pause().stop().destroy();
	}

	/** An order as the order screens leave it, with one line. */
	static void order(DatabaseWriter db, long id, int status, String datetime) {
		Bill b = new Bill();
		b.setOrderId(id);
		// The cast binds before %, giving table id % 10, e.g. order 1011 on table 1.
		b.setTableId((int) id % 10);
		b.setStatus(status);
		b.setDiscount(100);
		b.setTotalPrice(9.8);
		b.setOrderDatetime(datetime);
		db.insertOrderPay(b);
		OrderDetail d = new OrderDetail();
		d.setOrderId(id);
		d.setDishId(3);
		d.setDishName("Sweet and sour chicken");
		// The quotes in the memo check that the uploaded lines survive JSON escaping (see the
		// dish_memo check below).
		d.setDishMemo("No \"hot\" sauce");
		d.setNumber(1);
		d.setPrice(9.8);
		db.insertOrderDetail(d);
	}

	@Test
	public void uploadSendsFinishedOrdersLinesAndAttendance() throws Exception {
		DatabaseWriter db = new DatabaseWriter(app());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Statuses 2, 255 and 1 (the last two days old, 2 * 86,400,000 ms) are all uploaded; 1014
		// with status 0 and an empty datetime stays local.
		order(db, 1011, 2, f.format(new Date()));
		order(db, 1012, 255, f.format(new Date()));
		order(db, 1013, 1, f.format(new Date(System.currentTimeMillis() - 2 * 86_400_000L)));
		order(db, 1014, 0, "");
		main = AppDriver.signIn().get();
		AppDriver.downloadMenu();
		SettingActivity s = AppDriver.openSettings(main).get();

		click(s, R.id.synchrosetbtn);
		assertEquals("setonbtn_pressed", bg(s.findViewById(R.id.AutomaticallyUpload_on)));
		click(s, R.id.AutomaticallyUpload_off);
		assertEquals("setoffbtn_pressed", bg(s.findViewById(R.id.AutomaticallyUpload_off)));
		// Switching auto upload off stores uploadclock 1.
		assertEquals("1", sql("SELECT uploadclock FROM uiset"));
		assertEquals(1, app().getSettings().getUploadClock());
		long before = uploadCount();
		ManagerTest.checkInAndOut(s, "Alice", "1111");
		// Checking a worker in and out with auto upload off sends nothing, and the finished
		// attendance row (date_out > 0) is kept.
		assertEquals("auto upload off: kept", before, uploadCount());
		assertEquals("1", sql("SELECT count(*) FROM attence WHERE date_out > 0"));

		click(s, R.id.synchrosetbtn);
		SyncSettingsFragment sync = (SyncSettingsFragment) s.getSupportFragmentManager().findFragmentById(R.id.setting_right_layout);
		// Marks the attendance as pending so the task below tries to send it, with a password the
		// server refuses.
		sync.unsyncedUsages = sync.usages; // the attendance step, answered with a failure by the server
		new UploadPaymentsTask(sync, Arrays.asList(new BasicNameValuePair("user", "demo"),
				new BasicNameValuePair("pwd", "changed"), new BasicNameValuePair("data", "[]"))).execute().get();
		idle();
		// The refusal keeps the attendance row.
		assertEquals("refused by the server: kept", "1", sql("SELECT count(*) FROM attence"));
		click(s, R.id.set_uploaddatabtn);
		// The confirmation dialog has no fields, so fill() only clicks its button.
		fill(R.id.makesure_upload_data_btn);
		// The upload runs in the background; an empty attence table marks it done.
		AppDriver.waitUntil(() -> sql("SELECT count(*) FROM attence").equals("0"));
		List<String> sent = uploadsAfter(before);
		assertEquals(3, sent.size());
		// Each upload is recorded as "<action>: " and name=value lines, here the signed-in account
		// demo/demo123 and a JSON array.
		assertTrue(sent.get(0), sent.get(0).matches("(?s)insert_order: user=demo\npwd=demo123\ndata=\\[.*"));
		assertTrue(sent.get(0).contains("\"order_id\":\"1011\"") && sent.get(0).contains("\"order_id\":\"1012\"")
				&& sent.get(0).contains("\"order_id\":\"1013\"") && !sent.get(0).contains("1014"));
		assertTrue(sent.get(1), sent.get(1).startsWith("insert_detail: ") && sent.get(1).contains("\"order_id\":\"1013\"")
				&& !sent.get(1).contains("1014"));
		// Everything up to the last "\ndata=" is cut off so the rest parses as a JSON array, and
		// the memo's quotes come back unchanged.
		assertEquals("No \"hot\" sauce", new JSONArray(sent.get(1).replaceAll("(?s).*\ndata=", "")).getJSONObject(0).getString("dish_memo"));
		assertTrue(sent.get(2), sent.get(2).startsWith("insert_jobs: ") && sent.get(2).contains("\"uid\":\"1\""));
		// Only order 1014 and its line are left locally after the upload.
		assertEquals("1014", sql("SELECT order_id FROM orderpay"));
		assertEquals("1014", sql("SELECT order_id FROM orderdetail"));

		click(s, R.id.set_uploaddatabtn);
		// A second upload with nothing new is refused with the don't-upload-again toast.
		assertToast(R.string.toast_synclocaldata_dontupagin);
		click(s, R.id.AutomaticallyUpload_on);
		assertEquals("0", sql("SELECT uploadclock FROM uiset"));
		ShadowToast.reset();
		click(s, R.id.synchrosetbtn);
		assertToast(R.string.toast_synclocaldata_dataisnull);
		click(s, R.id.set_uploaddatabtn);
		assertToast(R.string.toast_synclocaldata_dataisnull);
		// Neither refused attempt added a request: the count is still the three sent above.
		assertEquals(before + 3, uploadCount());

		// A cancelled order without dishes is sent with no lines.
		order(db, 1015, 255, f.format(new Date()));
		// Order 1015 is cancelled (255) and has its lines removed, so the second upload request
		// after it carries an empty array.
		db.deleteOrderDetails(1015);
		click(s, R.id.synchrosetbtn);
		click(s, R.id.set_uploaddatabtn);
		fill(R.id.makesure_upload_data_btn);
		AppDriver.waitUntil(() -> sql("SELECT order_id FROM orderpay").equals("1014"));
		assertTrue(uploadsAfter(before + 3).get(1).endsWith("data=[]\n"));
	}
}
