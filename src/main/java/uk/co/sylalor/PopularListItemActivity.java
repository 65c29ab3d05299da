/*
 * Shows the application's popular stories in a clickable RSS list, taking both the item list and
 * the feed URL from the application object. A static flag shared across instances makes onResume
 * refresh the items and URL and call loadFeed.
 */
package uk.co.sylalor;

import android.os.Bundle;
import android.util.Log;

public class PopularListItemActivity extends RssClickableListItemActivity {

	/**
	 * An empty URL goes to the superclass constructor; onCreate replaces it with the application's
	 * URL before calling super.onCreate.
	 */
	private static final String url = "";
	
	public PopularListItemActivity() { 
		super(url);
	}
	
	/**
	 * Static, so it is shared by every instance and can be set from outside; onCreate and onResume
	 * both clear it.
	 */
	public static boolean shouldReload = true;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		KickNewsApplication app = (KickNewsApplication) getApplicationContext();
		// The items and URL are set before super.onCreate is called.
		setRssItems(app.getPopularStories());
		Log.d("KickNews", "rssItems.isEmpty = " + getRssItems().isEmpty());
		setFeedUrl(app.getPopularStoriesUrl());
		Log.d("KickNews", app.getPopularStoriesUrl());
    	super.onCreate(savedInstanceState);
    	// Cleared here so that the onResume following creation skips its reload branch.
    	shouldReload = false;
    	GAUtils.track(this, "/stories/popular-list-" + app.getFootballClub());
    }  
	
	@Override
	public void onStart() {
		Log.d("KickNews", "onStart called");
		super.onStart();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("KickNews", "onResume called");
		if(shouldReload) {
			// Cleared before loading, so a later resume reloads only if the flag has been set
			// again.
			shouldReload = false;
			final KickNewsApplication app = (KickNewsApplication) getApplicationContext();
			setRssItems(app.getPopularStories());
			setFeedUrl(app.getPopularStoriesUrl());
	    	loadFeed();
		}
	}
}
