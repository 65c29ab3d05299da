/*
 * Hosts the Sources tab's child screens. It registers itself with the application as the
 * club-change listener and starts with the source list as its first child.
 */
package uk.co.sylalor;

import android.content.Intent;
import android.os.Bundle;

/**
 * The Sources tab: the club's news sources, and a source's stories as a child above them.
 */
public class SourcesActivityGroup extends TabActivityGroup implements OnTabReSelectedListener,
		OnClubIdChangedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((KickNewsApplication) getApplication()).setOnClubIdChangedListener(this);
		startChildActivity("SourceGroupListActivity", new Intent(this, SourceGroupListActivity.class));
	}

	/**
	 * Back to the list of sources.
	 */
	public void onTabReselected() {
		// Each pass finishes the current child, until idList is down to one entry.
		while (idList.size() > 1) {
			finishFromChild(getCurrentActivity());
		}
	}

	/**
	 * Starts the list anew for the club now chosen.
	 */
	public void onClubIdChanged() {
		// Both the child activities and idList are cleared before restarting, so the new source
		// list is the only child and fetches for the new club.
		getLocalActivityManager().removeAllActivities();
		idList.clear();
		startChildActivity("SourceGroupListActivity", new Intent(this, SourceGroupListActivity.class));
	}
}
