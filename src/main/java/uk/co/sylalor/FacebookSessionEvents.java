/*
 * Keeps a static, process-wide list of AuthListener objects that addAuthListener appends to,
 * duplicates included; AuthListener declares a success callback and a failure callback that
 * carries an error text.
 */
package uk.co.sylalor;

import java.util.LinkedList;

/**
 * Screens that want to hear of Facebook logins.
 */
public class FacebookSessionEvents {

	private static LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
