/*
 * Fetches the sources feed for the current club id in the background and lists the source titles.
 * The parsed items stay in sources so a tap can map its position back to the item. That item's
 * link and title go to a SourceStoryListActivity started as a child of the enclosing
 * TabActivityGroup.
 */
package uk.co.sylalor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The club's news sources, first screen of the Sources tab; a tap shows that source's stories
 * inside the tab.
 */
public class SourceGroupListActivity extends ListActivity {

	/**
	 * The club id is appended to this prefix exactly as it stands.
	 */
	final String SOURCES_URL = "https://mobile.sportsfeed.example/rss/sources.ashx?clubid=";

	private List<RssItem> sources = new ArrayList<RssItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.source_group_list);
		final KickNewsApplication app = (KickNewsApplication) getApplicationContext();
		GAUtils.track(this, "/sources/list-" + app.getFootballClub());

		new ProgressTask(this) {
			@Override
			protected Boolean doInBackground(String... args) {
				List<RssItem> items = RssItem.parse(NetUtils.getHttp(SOURCES_URL + app.getClubId()));
				if (items == null) {
					return false;
				}
				// Assigned on the background thread and read in onPostExecute; on failure it keeps
				// its previous list, which is empty at first.
				sources = items;
				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// This runs even on failure, so the list is then built from the old sources, which
				// is empty on a first load.
				List<String> names = new ArrayList<String>();
				for (RssItem source : sources) {
					names.add(source.title);
				}
				setListAdapter(new ArrayAdapter<String>(SourceGroupListActivity.this,
						R.layout.source_group_list_item, R.id.sourceGroup, names));
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter holds the titles in the same order as sources, so one position indexes both.
		RssItem source = sources.get(position);
		Intent intent = new Intent(this, SourceStoryListActivity.class);
		// SourceStoryListActivity reads this link as its feed URL.
		intent.putExtra("url", source.link);
		intent.putExtra("title", source.title);
		((TabActivityGroup) getParent()).startChildActivity("SourceStoryListActivity", intent);
	}
}
