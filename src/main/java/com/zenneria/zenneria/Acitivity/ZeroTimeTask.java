/*
 * Does two jobs each second. It counts idle seconds on the timer thread against globalValue and
 * the static ProtectionActivity.isLocked flag. It also posts slot upkeep to the UI thread, where
 * MainActivity's endofday and slot lists are read and reloaded.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Runs every second on MainActivity's timer. It counts the idle seconds and opens the lock screen
 * once the protection time is reached, and it keeps the active menu time slots up to date,
 * reloading today's slots after midnight.
 */
final class ZeroTimeTask extends TimerTask {
	final MainActivity activity;

	ZeroTimeTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Every tap resets idleSeconds to 0, so it holds the seconds since the last tap. It only
		// counts while protection is on and no lock screen is up.
		if (activity.globalValue.isProtectionOn() && !ProtectionActivity.isLocked) {
			int idleSeconds = activity.globalValue.getIdleSeconds() + 1;
			// The protection time is in seconds, one per tick (at least 5, 60 by default).
			if (idleSeconds >= activity.globalValue.getSettings().getTime()) {
				// Zeroed at the lock, so counting starts from nothing again once the lock screen
				// clears isLocked.
				activity.globalValue.setIdleSeconds(0);
				// Set before the start, so the next tick cannot start a second lock screen.
				ProtectionActivity.isLocked = true;
				activity.startActivity(new Intent(activity, ProtectionActivity.class));
			} else {
				activity.globalValue.setIdleSeconds(idleSeconds);
			}
		}

		// The slot lists are reloaded on the UI thread (onResume), so they are read there too.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Seconds since the epoch, the unit endofday is compared in; for example, with
				// endofday at T, the first tick at T+1 reloads the slots.
				long now = System.currentTimeMillis() / 1000;
				// endofday is today's 23:59:59; past it a new day has begun and its slots are
				// loaded (this also moves endofday to the new day).
				if (now > activity.endofday)
					activity.loadTodaysTimeSlots();
				activity.filterTimeSlots(now);
			}
		});
	}
}
