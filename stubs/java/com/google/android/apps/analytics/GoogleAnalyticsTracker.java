/*
 * Stand-in for the analytics tracker library (not the real one): it sends nothing and records
 * each page view, in order, in pages.
 */
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	public final List<String> pages = new ArrayList<String>();

	public void trackPageView(String page) {
		pages.add(page);
	}
}
