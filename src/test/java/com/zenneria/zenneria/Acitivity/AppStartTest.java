/*
 * Resolves the launcher activity from the manifest instead of naming it, and starts it with the
 * launch intent. It then advances the main looper three simulated seconds so the splash's delayed
 * step runs. It checks that the splash started LoginActivity, is finishing and hid its logo, and
 * that the sign-in screen shows its fields with the progress bar hidden.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.zenneria.asia.zenneria.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way the launcher does and follows the splash to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when no activity in the package handles MAIN with the
		// LAUNCHER category, which the next line turns into a clear failure.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertNotNull("the manifest declares a launcher", info);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// idleFor advances the simulated clock and runs tasks due within 3 s; a splash delay
		// longer than that leaves no started activity, and next is null below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(View.GONE, splash.findViewById(R.id.main_logo_img).getVisibility());

		// Built from the intent the splash sent, so the sign-in screen receives any extras it
		// carries.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.d_login_id));
		assertNotNull(login.findViewById(R.id.d_login_password));
		assertNotNull(login.findViewById(R.id.d_login_confirm));
		assertNotNull(login.findViewById(R.id.d_login_cancle));
		assertEquals(View.GONE, login.findViewById(R.id.loginprogressBar_layout).getVisibility());
	}
}
