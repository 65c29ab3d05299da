package uk.co.sylalor;

import android.app.Activity;

/**
 * Sends a page name as a page view through the application's tracker; the activity's application
 * must be a KickNewsApplication.
 */
public class GAUtils {
	/**
	 * Hands a page view to the application's analytics tracker.
	 */
	public static void track(Activity activity, String page) {
		((KickNewsApplication) activity.getApplication()).getGATracker().trackPageView(page);
	}
}
