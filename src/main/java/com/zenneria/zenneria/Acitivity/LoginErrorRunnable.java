/*
 * Hides LoginActivity's progress layout when run; when it is already gone or merely invisible,
 * nothing changes.
 */
package com.zenneria.zenneria.Acitivity;

import android.view.View;

/**
 * Posted 5 s after the login starts: hides the progress layout if it is still shown, so a login
 * that failed without a message does not leave the screen blocked.
 */
final class LoginErrorRunnable implements Runnable {
	final LoginActivity owner;

	LoginErrorRunnable(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.progressLayout.getVisibility() == View.VISIBLE)
			this.owner.progressLayout.setVisibility(View.GONE);
	}
}
