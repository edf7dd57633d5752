package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.database.ZenneRiaDbHelper;
import com.zenneria.stubs.ShopServer;
import com.zenneria.util.ApiClient;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test support: the shop server stand-in the app is pointed at (decision 9's settings), a fresh
 * app per test, and waiting for the app's background work the way a user waits for the screen.
 */
final class AppDriver {
	static final ShopServer SERVER;
	static final Path UPLOADS;

	static {
		try {
			UPLOADS = Files.createTempDirectory("shop-uploads");
			SERVER = ShopServer.start(0, Paths.get("stubs/shopserver/shop-data.txt"), UPLOADS);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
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
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().timer.cancel();
		ProtectionActivity.isLocked = false;
		for (Class<?> c : new Class<?>[] { DatabaseAccess.class, DatabaseWriter.class, ZenneRiaDbHelper.class,
				ApiClient.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs the main looper until cond holds, giving background tasks time; fails after 20 s. */
	static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out waiting for the app");
	}

	/** The sign-in screen with id and password typed and confirmed. */
	static LoginActivity typeLogin(String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.d_login_id)).setText(user);
		((EditText) login.findViewById(R.id.d_login_password)).setText(pwd);
		login.findViewById(R.id.d_login_confirm).performClick();
		return login;
	}

	/** Signs in as the stand-in's demo account and opens the main screen it starts. */
	static MainActivity signIn() throws Exception {
		LoginActivity login = typeLogin("demo", "demo123");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Runs the menu download (Synclocaldata) to its end. */
	static void downloadMenu(Activity from) throws Exception {
		Activity sync = Robolectric.buildActivity(Synclocaldata.class).setup().get();
		waitUntil(sync::isFinishing);
	}
}
