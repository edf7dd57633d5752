/*
 * Holds the static helpers of the Robolectric end-to-end tests. A static block starts the test
 * shop server and printer once per JVM on free ports and points the app at them through system
 * properties. freshApp clears app-wide singletons between tests. waitUntil pumps the main looper
 * while real background threads finish. The other helpers replay user taps for sign-in, seating,
 * takeaways and settings, and read back the database, the server's saved requests and the printed
 * jobs. A test calls freshApp first, then signIn or openMain, then the screen helpers.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.database.ZenneRiaDbHelper;
import com.zenneria.stubs.ShopServer;
import com.zenneria.stubs.StarPrinterStub;
import com.zenneria.util.ApiClient;
import com.zenneria.zenneria.util.GlobalParam;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: the shop server and printer stand-ins the app is pointed at (the address
 * settings), a fresh app per test, waiting for the app's background work the way a user waits for
 * the screen, and the user's ways to the screens.
 */
final class AppDriver {
	/** @Config qualifiers of the shop's tablet. */
	static final String TABLET = "w1280dp-h800dp-land-mdpi";
	static final ShopServer SERVER;
	/**
	 * The server writes each request it keeps into this folder as one file; uploadsAfter reads
	 * them sorted by file name.
	 */
	static final Path UPLOADS;
	static final StarPrinterStub PRINTER;
	/** The printer address that prints to PRINTER. */
	static final String PRINTER_ADDRESS;

	static {
		try {
			UPLOADS = Files.createTempDirectory("shop-uploads");
			// Port 0 lets the system pick a free port, read back through getPort. The data file
			// path is relative to the working directory the tests run in.
			SERVER = ShopServer.start(0, Paths.get("stubs/shopserver/shop-data.txt"), UPLOADS);
			PRINTER = StarPrinterStub.start(0, Files.createTempDirectory("printer-jobs"));
		} catch (Exception e) {
			// Any startup failure makes AppDriver unusable; later uses of the class then fail with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
		PRINTER_ADDRESS = "TCP:127.0.0.1:" + PRINTER.getPort();
		// Set only once the ports are known. The static block runs on the first use of AppDriver,
		// which must come before the app code reads these properties.
		System.setProperty("zenneria.api.url", "http://127.0.0.1:" + SERVER.getPort() + "/");
		System.setProperty("zenneria.auth.url", "http://127.0.0.1:" + SERVER.getPort() + "/get_auth.php");
	}

	private AppDriver() {
	}

	/**
	 * The app's singletons hold the previous test's database and context, and its main screen's
	 * idle timer still runs: start them afresh.
	 */
	static void freshApp() throws Exception {
		// Otherwise the previous MainActivity's timer keeps running its per-second task on a dead
		// screen.
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().timer.cancel();
		// The flag is static and outlives a test; left true, it would stop ZeroTimeTask's idle
		// counting in the next test.
		ProtectionActivity.isLocked = false;
		for (Class<?> c : new Class<?>[] { DatabaseAccess.class, DatabaseWriter.class, ZenneRiaDbHelper.class,
				ApiClient.class }) {
			// Each listed class must have a static field named instance, or NoSuchFieldException
			// escapes from freshApp. Nulling it makes the next getInstance build a new one for the
			// new application.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static GlobalParam app() {
		return (GlobalParam) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs every task due on the main looper at the current simulated time; delayed tasks
		// further ahead stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, giving background tasks time; fails after 20 s. */
	static void waitUntil(BooleanSupplier cond) {
		// Measured in real time with nanoTime, not the looper's simulated clock, because the
		// awaited work runs on real threads.
		long end = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < end) {
			idle();
			if (cond.getAsBoolean())
				return;
			// A 10 ms real pause lets background threads advance; the next idle then runs what
			// they posted to the main thread.
			LockSupport.parkNanos(10_000_000L);
		}
		fail("timed out waiting for the app");
	}

	/** The activity `from` started last, of class c, set up. */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be taken once; with none started, next is null and the line below throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(c, next).setup();
	}

	/** The sign-in screen with id and password typed and confirmed. */
	static LoginActivity typeLogin(String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.d_login_id)).setText(user);
		((EditText) login.findViewById(R.id.d_login_password)).setText(pwd);
		// The click only begins sign-in; the reply comes from a background request, so callers
		// must wait, as signedIn does.
		login.findViewById(R.id.d_login_confirm).performClick();
		return login;
	}

	/** Signs in and answers the sign-in screen, once it has started the main screen. */
	static LoginActivity signedIn(String user, String pwd) {
		LoginActivity login = typeLogin(user, pwd);
		// peek leaves the intent queued, so a later start call can still take it.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** Signs in as the stand-in's demo account and opens the main screen it starts. */
	static ActivityController<MainActivity> signIn() {
		return start(signedIn("demo", "demo123"), MainActivity.class);
	}

	/** Runs the menu download (Synclocaldata) to its end. */
	static void downloadMenu() {
		Activity sync = Robolectric.buildActivity(Synclocaldata.class).setup().get();
		// The download ends by finishing its own activity, so isFinishing marks the end of the
		// whole chain, within the 20 s limit.
		waitUntil(sync::isFinishing);
	}

	/** Back on the main screen from another screen: it reloads on resume. */
	static void comeBack(ActivityController<MainActivity> c) {
		// The same lifecycle steps as returning from another activity, so the main screen's
		// onResume reloads from the new data.
		c.pause().stop().restart().start().resume();
		idle();
	}

	/** Signs in, downloads the menu (the settings screen's refresh) and comes back to the main screen. */
	static ActivityController<MainActivity> openMain() {
		ActivityController<MainActivity> c = signIn();
		downloadMenu();
		comeBack(c);
		return c;
	}

	/** The main screen's one-second timer picks the categories of the menu times open now. */
	static void menuTimesPicked() {
		waitUntil(() -> app().getCategorySelectionList() != null && !app().getCategorySelectionList().isEmpty());
	}

	/** The main screen's settings button, then the settings screen it starts. */
	static ActivityController<SettingActivity> openSettings(MainActivity main) {
		main.findViewById(R.id.set).performClick();
		return start(main, SettingActivity.class);
	}

	/** Taps the table grid's cells at these positions, once it is laid out. */
	static void tapTables(MainActivity main, int... cells) {
		AdapterView<?> grid = main.findViewById(R.id.tablegridview);
		// Runs pending layout work first so the grid has its child views.
		idle();
		for (int i : cells) {
			// getChildAt counts visible children, so cell numbers equal positions only while the
			// grid is scrolled to the top.
			grid.getChildAt(i).findViewById(R.id.ItemImage).performClick();
			idle();
		}
	}

	/** Taps these free tables, confirms them and gives the party's people number; answers its dialog. */
	static Dialog seat(MainActivity main, String people, int... cells) {
		tapTables(main, cells);
		main.findViewById(R.id.makesuretable).performClick();
		// The latest dialog shown, which after the confirm click is the people-number dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_peoplenum)).setText(people);
		d.findViewById(R.id.d_makesure_people_numbtn).performClick();
		idle();
		return d;
	}

	/** On the takeaway tab: a new takeaway with these details. */
	static void newTakeaway(MainActivity main, String people, String name, String phone, String address) {
		main.findViewById(R.id.newtakeawaybtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.et_takeaway_peoplenum, R.id.et_takeaway_name, R.id.et_takeaway_phone,
				R.id.et_takeaway_address };
		String[] values = { people, name, phone, address };
		for (int i = 0; i < ids.length; i++)
			((EditText) d.findViewById(ids[i])).setText(values[i]);
		d.findViewById(R.id.d_takeaway_makesure_people_numbtn).performClick();
		idle();
	}

	/** Long-presses the first row of the occupied list and opens the order screen it starts. */
	static OrderFragmentActivity openOrder(MainActivity main) {
		ListView seated = main.findViewById(R.id.mainactivity_choosedtable_listView);
		// Calls the listener directly instead of simulating a press, so a list without a
		// long-click listener throws here.
		seated.getOnItemLongClickListener().onItemLongClick(seated, seated.getChildAt(0), 0, 0);
		return orderScreen(main);
	}

	/** Taps the first takeaway and opens the order screen it starts. */
	static OrderFragmentActivity openTakeaway(MainActivity main) {
		AdapterView<?> grid = main.findViewById(R.id.takeawaygridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return orderScreen(main);
	}

	private static OrderFragmentActivity orderScreen(MainActivity main) {
		// Waits first because the order screen uses the categories that the timer picks.
		menuTimesPicked();
		OrderFragmentActivity order = start(main, OrderFragmentActivity.class).get();
		idle();
		return order;
	}

	/** The name of the drawable resource v's background was made from. */
	static String bg(View v) {
		// Works only for backgrounds that Robolectric created from a drawable resource.
		return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/** The rows of a query, columns joined by "|", rows by ";". */
	static String sql(String query) {
		StringBuilder b = new StringBuilder();
		// try-with-resources closes the cursor even when an assertion later fails on the result.
		try (Cursor c = ZenneRiaDbHelper.getInstance(app()).getDatabase(false).rawQuery(query, null)) {
			while (c.moveToNext()) {
				// Two rows (1, a) and (2, b) give "1|a;2|b"; a NULL column comes back as null from
				// getString and is appended as the text "null".
				b.append(b.length() > 0 ? ";" : "");
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i > 0 ? "|" : "").append(c.getString(i));
			}
		}
		return b.toString();
	}

	/** The requests the server stand-in kept after the first `from`, oldest first, as "name: fields". */
	static List<String> uploadsAfter(long from) throws Exception {
		List<String> out = new ArrayList<>();
		try (var files = Files.list(UPLOADS)) {
			// Skipping the first `from` files in name order keeps only the requests made since
			// uploadCount was read.
			for (Path p : (Iterable<Path>) files.sorted().skip(from)::iterator)
				out.add(p.getFileName().toString().replaceAll("^\\d+-|\\.txt$", "") + ": " + Files.readString(p));
		}
		return out;
	}

	static long uploadCount() throws Exception {
		return uploadsAfter(0).size();
	}

	static int jobCount() {
		return PRINTER.jobs().size();
	}

	/** The printer stand-in's job at index (from 0), waiting up to ms for it; null when none came. */
	static byte[] job(int index, long ms) throws Exception {
		// Waits for index + 1 jobs for at most ms, then answers whatever arrived; too few means
		// null.
		List<Path> jobs = PRINTER.awaitJobs(index + 1, ms);
		return jobs.size() > index ? Files.readAllBytes(jobs.get(index)) : null;
	}

	/** The same job as text; fails when none came within 10 s. */
	static String printed(int index) throws Exception {
		byte[] job = job(index, 10000);
		assertNotNull("no print job", job);
		return gbk(job);
	}

	static String gbk(byte[] b) {
		return new String(b, Charset.forName("GBK"));
	}
}
