/*
 * Clears MainActivity's static isExit flag when the timer fires, then swaps backTimerTask for a
 * new task that has not yet been scheduled.
 */
package com.zenneria.zenneria.Acitivity;

import java.util.TimerTask;

/**
 * Runs 2000 ms after the first Back press on MainActivity and closes the double-back window again.
 */
final class ResetFlagTask extends TimerTask {
	final MainActivity activity;

	ResetFlagTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.isExit = false;
		// A TimerTask can be scheduled only once, so the next first press schedules a fresh one.
		activity.backTimerTask = new ResetFlagTask(activity);
	}
}
