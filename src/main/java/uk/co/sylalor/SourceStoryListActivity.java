/*
 * Shows one source's stories by handing the URL from the intent to the base list screen.
 */
package uk.co.sylalor;

import android.os.Bundle;

/**
 * The stories of one news source, shown inside the Sources tab; the feed URL comes in the "url"
 * extra.
 */
public class SourceStoryListActivity extends RssClickableListItemActivity {

	public SourceStoryListActivity() {
		super("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A new instance's list is always empty, so super.onCreate fetches from this URL at once;
		// the URL must be set before that call.
		setFeedUrl(getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
		GAUtils.track(this, "/stories/source-list-" + getIntent().getStringExtra("title"));
	}
}
