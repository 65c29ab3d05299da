/*
 * Stand-in for the Facebook SDK's sign-in and posting service (not the real SDK): authorising
 * grants a session at once, the feed dialog keeps the post in memory and answers its post_id, and
 * a request for that id answers the post as JSON.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private static final Map<String, String> posts = new HashMap<String, String>();

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	/**
	 * Grants a session that does not expire.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// The SDK first signs the user in through a Facebook login dialog or app; this stub builds
		// the token from appId and a random UUID at once.
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Nothing to finish: authorize answers at once.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("An active access token must be used"));
			return;
		}
		try {
			synchronized (posts) {
				String postId = appId + "_" + (posts.size() + 1);
				posts.put(postId, new JSONObject().put("id", postId)
						.put("message", parameters.getString("message")).toString());
				Bundle values = new Bundle();
				values.putString("post_id", postId);
				listener.onComplete(values);
			}
		} catch (JSONException e) {
			listener.onError(new DialogError(e.getMessage()));
		}
	}

	/**
	 * In the SDK this is public and calls the Graph API; here it is package-private and reads
	 * memory.
	 */
	String request(String graphPath) {
		synchronized (posts) {
			String post = posts.get(graphPath);
			return post != null ? post : "{\"error\":{\"message\":\"Unsupported get request: " + graphPath + "\"}}";
		}
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
