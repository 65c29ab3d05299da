/*
 * The latest-stories tab. It gives the base list the application's shared latest-story list and
 * URL, and it refetches on resume when a club change has set shouldReload.
 */
package uk.co.sylalor;

import android.os.Bundle;

public class LatestListItemActivity extends RssClickableListItemActivity {

	public LatestListItemActivity() {
		super("");
	}

	/**
	 * As PopularListItemActivity.shouldReload, for the latest stories.
	 */
	public static boolean shouldReload = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The items and the URL must be set before super.onCreate, which builds the adapter and
		// fetches only when the shared list is empty.
		KickNewsApplication app = (KickNewsApplication) getApplicationContext();
		setRssItems(app.getLatestStories());
		setFeedUrl(app.getLatestStoriesUrl());
		super.onCreate(savedInstanceState);
		// Whatever onCreate shows already belongs to the current club, so any pending reload is
		// dropped.
		shouldReload = false;
		GAUtils.track(this, "/stories/latest-list-" + app.getFootballClub());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldReload) {
			shouldReload = false;
			KickNewsApplication app = (KickNewsApplication) getApplicationContext();
			setRssItems(app.getLatestStories());
			setFeedUrl(app.getLatestStoriesUrl());
			loadFeed();
		}
	}
}
