/*
 * Fetches the status feed in the background and maps each item to a row of its date and title. The
 * rows are shown through a SimpleAdapter once the task ends.
 */
package uk.co.sylalor;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the status messages of the app's server, in the order served.
 */
public class StatusListActivity extends ListActivity {

	final String STATUS_URL = "https://mobile.sportsfeed.example/rss/status.ashx";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_list);
		GAUtils.track(this, "status");

		new ProgressTask(this) {
			// Filled only in doInBackground and read only in onPostExecute, which runs after it.
			private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

			@Override
			protected Boolean doInBackground(String... args) {
				List<RssItem> items = RssItem.parse(NetUtils.getHttp(STATUS_URL));
				// A failed fetch or parse leaves rows empty.
				if (items == null) {
					return false;
				}
				for (RssItem item : items) {
					Map<String, String> row = new HashMap<String, String>();
					// The keys must match the from array below, which binds "date" to status_date
					// and "text" to status_text.
					row.put("date", item.date);
					row.put("text", item.title);
					rows.add(row);
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// The adapter is set even on failure, which shows an empty list.
				super.onPostExecute(success);
				setListAdapter(new SimpleAdapter(StatusListActivity.this, rows, R.layout.status_list_item,
						new String[] { "date", "text" }, new int[] { R.id.status_date, R.id.status_text }));
			}
		}.execute();
	}
}
