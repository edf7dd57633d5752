/*
 * Calls LoginActivity.login on the AsyncTask's worker thread and returns nothing, since this task
 * overrides no result handling.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

/**
 * Signs in with the id and password the user typed. login() talks to the server, so it runs off
 * the main thread.
 */
final class LoginTask extends AsyncTask<Object, Object, Object> {
	final LoginActivity owner;

	LoginTask(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The fields are read when the task runs, so they must be set before execute.
		this.owner.login(this.owner.userId, this.owner.password);
		return null;
	}
}
