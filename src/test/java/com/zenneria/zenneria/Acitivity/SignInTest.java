/*
 * Drives LoginActivity through AppDriver.typeLogin and signIn: a good sign-in fills the account in
 * GlobalParam, refused ones leave the screen open with a toast, an unanswered request hides the
 * progress after five seconds, and Back asks twice before the cancel button closes the screen.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zenneria.asia.zenneria.R;
import com.zenneria.zenneria.util.GlobalParam;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
	}

	private static String string(int id) {
		return AppDriver.app().getString(id);
	}

	@Test
	public void signInOpensMainAndKeepsAccount() throws Exception {
		// After signing in, GlobalParam holds the account name, password, shop id and order number
		// checked below.
		AppDriver.signIn();
		GlobalParam gp = AppDriver.app();
		assertEquals("demo", gp.getShopName());
		assertEquals("demo123", gp.getLoginPassword());
		assertEquals(1, gp.getShopId());
		assertEquals(101, gp.getOrderNum());
	}

	@Test
	public void refusedSignInsStayOnTheScreen() throws Exception {
		LoginActivity login = AppDriver.typeLogin("demo", "wrong");
		View progress = login.findViewById(R.id.loginprogressBar_layout);
		// The wrong password is only refused once the answer comes back, so the toast is read
		// after the progress layout hides.
		AppDriver.waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(string(R.string.toast_logindialog_idorpassword_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		// A blank password is refused before any request, so its toast is read straight away.
		AppDriver.typeLogin("demo", " ");
		assertEquals(string(R.string.dialog_login_prompt), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the sign-in stops at the no-internet toast and the progress never
		// shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		login = AppDriver.typeLogin("demo", "demo123");
		assertEquals(string(R.string.toast_logindialog_nointernet), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.loginprogressBar_layout).getVisibility());
	}

	@Test
	public void progressHidesAfterFiveSecondsWithoutAnswer() throws Exception {
		String auth = System.getProperty("zenneria.auth.url");
		// Port 0 picks a free loopback port, with a backlog of 1 for the single sign-in request.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("zenneria.auth.url", "http://127.0.0.1:" + silent.getLocalPort() + "/get_auth.php");
			LoginActivity login = AppDriver.typeLogin("demo", "demo123");
			// Accepting keeps the connection open without ever answering, so the request hangs
			// instead of being refused.
			try (Socket accepted = silent.accept()) {
				View progress = login.findViewById(R.id.loginprogressBar_layout);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
				assertEquals(View.VISIBLE, progress.getVisibility());
				// 4900 ms of looper time still show the progress and 5100 ms do not, so the
				// cut-off lies between them.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				assertEquals(View.GONE, progress.getVisibility());
			}
		} finally {
			// Restores the auth URL so later tests in the same JVM reach the usual server.
			System.setProperty("zenneria.auth.url", auth);
		}
	}

	@Test
	public void backHintsThenResetsAndCancelCloses() throws Exception {
		LoginActivity login = AppDriver.typeLogin("", "");
		// The first Back only shows the hint and sets exitPending.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.toast_doubleback_close), ShadowToast.getTextOfLatestToast());
		assertTrue(login.exitPending);
		// Two seconds of looper time clear exitPending, so the next Back would hint again instead
		// of closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse("after 2 s a Back only hints again", login.exitPending);

		login.findViewById(R.id.d_login_cancle).performClick();
		assertTrue(login.isFinishing());
	}
}
