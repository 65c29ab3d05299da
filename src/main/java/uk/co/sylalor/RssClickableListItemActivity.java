/*
 * Base list screen for RSS stories. setRssItems may swap in a list owned elsewhere, and onCreate
 * binds an adapter to whatever list is current, fetching only when that list is empty. loadFeed
 * refills the same list in place from a background parse, and a tap sends the item's link, title
 * and kicks to StoryWebViewActivity.
 */
package uk.co.sylalor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stories of an RSS feed; a tap opens the story screen.
 */
public class RssClickableListItemActivity extends ListActivity {

	/**
	 * The adapter wraps this very list object, so items must be changed in place, or the adapter
	 * rebuilt as setRssItems does.
	 */
	private List<RssItem> rssItems = new ArrayList<RssItem>();
	private String feedUrl;
	private ArrayAdapter<RssItem> adapter;

	public RssClickableListItemActivity(String url) {
		feedUrl = url;
	}

	public List<RssItem> getRssItems() {
		return rssItems;
	}

	public void setRssItems(List<RssItem> rssItems) {
		this.rssItems = rssItems;
		// Before onCreate there is no adapter, and onCreate will build one on the new list.
		// Afterwards a fresh adapter is needed because the old one still holds the previous list.
		if (adapter != null) {
			adapter = new StoryAdapter();
			setListAdapter(adapter);
		}
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storylist);
		adapter = new StoryAdapter();
		setListAdapter(adapter);
		// A shared list that an earlier instance already filled is shown as it is, without a
		// fetch.
		if (rssItems.isEmpty()) {
			loadFeed();
		}
	}

	/**
	 * Fetches and parses the feed in the background, then puts its items in the list.
	 */
	public void loadFeed() {
		new ProgressTask(this) {
			private List<RssItem> items;

			@Override
			protected Boolean doInBackground(String... args) {
				// getHttp returns null on failure and parse passes null through, so any network or
				// parse failure ends as false.
				items = RssItem.parse(NetUtils.getHttp(feedUrl));
				return items != null;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				if (success) {
					// The list is changed only here on the main thread, after the background
					// parse; on failure it keeps its old items.
					rssItems.clear();
					rssItems.addAll(items);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes rssItems directly because the adapter shows that same list.
		RssItem item = rssItems.get(position);
		Intent intent = new Intent(this, StoryWebViewActivity.class);
		intent.putExtra("url", item.link);
		intent.putExtra("title", item.title);
		intent.putExtra("kicks", item.kicks);
		startActivity(intent);
	}

	private class StoryAdapter extends ArrayAdapter<RssItem> {
		StoryAdapter() {
			// Passes rssItems itself, so clearing and refilling it becomes visible through
			// notifyDataSetChanged.
			super(RssClickableListItemActivity.this, R.layout.row, rssItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, which is why all four fields are set on
			// every call.
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.row, parent, false);
			RssItem item = getItem(position);
			((TextView) row.findViewById(R.id.title)).setText(item.title);
			((TextView) row.findViewById(R.id.desc)).setText(item.description);
			((TextView) row.findViewById(R.id.author)).setText(item.author);
			((TextView) row.findViewById(R.id.date)).setText(item.date);
			return row;
		}
	}
}
