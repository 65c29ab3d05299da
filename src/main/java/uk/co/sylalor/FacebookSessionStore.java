/*
 * Saves a Facebook session's access token and expiry time into one private preferences file and
 * reads them back on a later start. save and restore must use the same file name and the same two
 * keys, or the round trip breaks; save returns whether the commit was written.
 */
package uk.co.sylalor;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session across starts.
 */
public class FacebookSessionStore {

	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		editor.putLong("expires_in", session.getAccessExpires());
		return editor.commit();
	}

	/**
	 * With nothing saved, the token comes back null and the expiry 0, and the session is
	 * overwritten with these values before isSessionValid judges them.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString("access_token", null));
		session.setAccessExpires(savedSession.getLong("expires_in", 0));
		return session.isSessionValid();
	}
}
