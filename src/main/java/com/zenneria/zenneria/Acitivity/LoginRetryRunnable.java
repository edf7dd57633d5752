/*
 * Clears LoginActivity's exitPending flag, so a later Back press starts a new double-back window.
 */
package com.zenneria.zenneria.Acitivity;

/**
 * Ends the two-second double-back window: the next Back press only shows the hint again.
 */
final class LoginRetryRunnable implements Runnable {
	final LoginActivity owner;

	LoginRetryRunnable(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.exitPending = false;
	}
}
