/*
 * Stand-in for the Facebook SDK's asynchronous request runner (not the real SDK): it answers a
 * request on a thread of its own from the Facebook stand-in's posts.
 */
package com.facebook.android;

import java.io.IOException;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			public void run() {
				// No network is used, so onIOException is never called, unlike the SDK.
				listener.onComplete(facebook.request(graphPath), null);
			}
		}.start();
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
