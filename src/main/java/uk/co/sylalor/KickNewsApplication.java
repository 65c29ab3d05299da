/*
 * Holds the state that all screens share. The club list is read lazily from a raw resource and
 * cached. The chosen club and the login details live in a private preferences file, and every URL
 * getter builds its address from the current club id, so a club change moves every feed. The two
 * story lists outlive the activities that fill them, and setFootballClub notifies the single
 * registered listener.
 */
package uk.co.sylalor;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds what the screens share: the chosen club and the member's login, kept in
 * SharedPreferences across starts, the story lists the tabs fill, and the analytics tracker.
 */
public class KickNewsApplication extends Application {

	private GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker();
	private ArrayList<RssItem> popularStories = new ArrayList<RssItem>();
	private ArrayList<RssItem> latestStories = new ArrayList<RssItem>();
	private OnClubIdChangedListener onClubIdChangedListener;
	/**
	 * Stays null until getFootballClubs first runs; after that it is the cached, ordered club map.
	 */
	private Map<Integer, String> footballClubs;

	public GoogleAnalyticsTracker getGATracker() {
		return tracker;
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences("KickNews", MODE_PRIVATE);
	}

	/**
	 * The clubs of res/raw/football_clubs, one "id,name" a line, in file order; read once.
	 */
	public Map<Integer, String> getFootballClubs() {
		if (footballClubs != null) {
			return footballClubs;
		}
		Map<Integer, String> clubs = new LinkedHashMap<Integer, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.football_clubs), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A limit of 2 keeps any further commas in the name, so "12,Club A, B" gives id 12
				// and the name "Club A, B"; a line with no comma yields one element and is
				// skipped.
				String[] club = line.split(",", 2);
				if (club.length == 2) {
					// A repeated id keeps its first position in the map but takes the later name.
					clubs.put(Integer.valueOf(club[0].trim()), club[1].trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e("KickNews", "Could not read the clubs", e);
		}
		// The map is cached even when the read stopped part way, so the clubs read so far,
		// possibly none, are kept for the rest of the process.
		return footballClubs = clubs;
	}

	/**
	 * Until a club is chosen, the first club of the list.
	 */
	public int getClubId() {
		int clubId = getPrefs().getInt("clubId", 0);
		// A stored 0 counts as unset. With an empty club list there is no first id, and next()
		// throws NoSuchElementException.
		return clubId != 0 ? clubId : getFootballClubs().keySet().iterator().next();
	}

	public String getFootballClub() {
		String club = getPrefs().getString("footballClub", null);
		// Falls back to the first club's name, which matches getClubId's fallback because both
		// read the same ordered map.
		return club != null ? club : getFootballClubs().values().iterator().next();
	}

	public void setFootballClub(int clubId, String footballClub) {
		// The id and the name go into one commit, so stored values never disagree. The listener
		// runs after the write and therefore sees the new club.
		getPrefs().edit().putInt("clubId", clubId).putString("footballClub", footballClub).commit();
		// Only one listener is kept; a later setOnClubIdChangedListener replaces the earlier one.
		if (onClubIdChangedListener != null) {
			onClubIdChangedListener.onClubIdChanged();
		}
	}

	public void setOnClubIdChangedListener(OnClubIdChangedListener listener) {
		onClubIdChangedListener = listener;
	}

	public String getUsername() {
		return getPrefs().getString("username", null);
	}

	public void setUsername(String username) {
		getPrefs().edit().putString("username", username).commit();
	}

	public String getPassword() {
		return getPrefs().getString("password", null);
	}

	public void setPassword(String password) {
		getPrefs().edit().putString("password", password).commit();
	}

	public void setEmail(String email) {
		getPrefs().edit().putString("email", email).commit();
	}

	public ArrayList<RssItem> getPopularStories() {
		return popularStories;
	}

	public ArrayList<RssItem> getLatestStories() {
		return latestStories;
	}

	/**
	 * The stories URL is a format resource that takes the club id and a kind, here "popular"; the
	 * other URL getters fill their resources with the club id alone.
	 */
	public String getPopularStoriesUrl() {
		return getString(R.string.url_stories, getClubId(), "popular");
	}

	public String getLatestStoriesUrl() {
		return getString(R.string.url_stories, getClubId(), "latest");
	}

	public String getLeagueTableUrl() {
		return getString(R.string.url_league_table, getClubId());
	}

	public String getScoresUrl() {
		return getString(R.string.url_scores, getClubId());
	}

	public String getFixturesUrl() {
		return getString(R.string.url_fixtures, getClubId());
	}
}
