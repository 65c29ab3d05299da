/*
 * Shows the application's clubs as a list. A tap stores the chosen club's id and name in the
 * application, marks both story tabs for reload, and closes the screen.
 */
package uk.co.sylalor;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the clubs; a tap keeps the club and has the story tabs reload for it.
 */
public class FootballClubsListActivity extends ListActivity {

	/**
	 * Holds the ids in the same order as the names given to the adapter, so a list position maps
	 * straight to its club id.
	 */
	private List<Integer> clubIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.football_club_list);
		GAUtils.track(this, "select-club");
		Map<Integer, String> clubs = ((KickNewsApplication) getApplication()).getFootballClubs();
		// Keys and values come from one insertion-ordered map, so the two copies line up position
		// by position.
		clubIds = new ArrayList<Integer>(clubs.keySet());
		setListAdapter(new ArrayAdapter<String>(this, R.layout.football_club_list_item,
				R.id.clubName, new ArrayList<String>(clubs.values())));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// These flags are set before setFootballClub, so the story tabs refetch for the newly
		// stored club when they next resume.
		PopularListItemActivity.shouldReload = true;
		LatestListItemActivity.shouldReload = true;
		((KickNewsApplication) getApplication()).setFootballClub(clubIds.get(position),
				(String) l.getItemAtPosition(position));
		finish();
	}
}
