/*
 * Checks the Popular and Latest story lists, the club choice that switches them, and a feed that
 * cannot be fetched. Each list is read only after loaded has seen its expected row count, and rows
 * are built fresh from the adapter, so the checks see the views the screen would show. The orders
 * follow the server: Popular sorts by kicks, most first, and Latest by date, newest first.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoryListTest extends AppTest {

	/**
	 * Passes no view to recycle, so each call builds a new row and reads one TextView from it by
	 * id.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns only once the list holds count rows; callers pass the number of stories the chosen
	 * club has on the server.
	 */
	private static ListView loaded(ListActivity activity, int count) throws InterruptedException {
		waitFor(() -> activity.getListView().getCount() == count);
		return activity.getListView();
	}

	@Test
	public void popularListsTheClubsStoriesMostKickedFirstAndOpensAStory() throws Exception {
		PopularListItemActivity activity = start(PopularListItemActivity.class, new Intent());
		ListView list = loaded(activity, 3);
		assertEquals("Late winner keeps Arsenal top", row(list, 0, R.id.title));
		assertEquals("A header in stoppage time settles the derby.", row(list, 0, R.id.desc));
		assertEquals("Tom Hale", row(list, 0, R.id.author));
		assertEquals("2026-12-14 18:30", row(list, 0, R.id.date));
		assertEquals("Arsenal captain back in training", row(list, 2, R.id.title));
		// The tracked page name ends with the chosen club's name, here Arsenal.
		assertTrue(app().getGATracker().pages.contains("/stories/popular-list-Arsenal"));

		list.performItemClick(null, 0, 0);
		Intent story = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoryWebViewActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("https://mobile.sportsfeed.example/story.aspx?storyid=1", story.getStringExtra("url"));
		assertEquals("Late winner keeps Arsenal top", story.getStringExtra("title"));
		// kicks travels as a string extra, so the story screen gets "12", not a number.
		assertEquals("12", story.getStringExtra("kicks"));
	}

	@Test
	public void latestListsTheNewestFirst() throws Exception {
		// Latest shows first the story that Popular shows last, so the two tabs are seen to sort
		// differently.
		ListView list = loaded(start(LatestListItemActivity.class, new Intent()), 3);
		assertEquals("Arsenal captain back in training", row(list, 0, R.id.title));
		assertEquals("Young striker signs new deal", row(list, 2, R.id.title));
	}

	@Test
	public void aChosenClubIsKeptAndTheTabsShowItWhenNextShown() throws Exception {
		ActivityController<PopularListItemActivity> controller = Robolectric.buildActivity(PopularListItemActivity.class).setup();
		PopularListItemActivity popular = controller.get();
		loaded(popular, 3);
		FootballClubsListActivity clubs = start(FootballClubsListActivity.class, new Intent());
		assertEquals(4, clubs.getListView().getCount());
		// Position 1 of the four clubs is Chelsea, club id 2; choosing it stores the club in the
		// app and closes the list.
		clubs.getListView().performItemClick(null, 1, 1);
		assertTrue(clubs.isFinishing());
		assertEquals(2, app().getClubId());
		assertEquals("Chelsea", app().getFootballClub());

		// Pausing and resuming makes the Popular screen reload for the club now stored; Chelsea
		// has two stories against Arsenal's three.
		controller.pause().resume();
		ListView list = loaded(popular, 2);
		// The title is waited for as well, since a count of 2 alone does not show that the first
		// row belongs to the new club.
		waitFor(() -> row(list, 0, R.id.title).equals("Chelsea manager praises defence"));
		assertEquals("Chelsea held at home", row(loaded(start(LatestListItemActivity.class, new Intent()), 2), 0, R.id.title));
	}

	@Test
	public void aFeedThatCannotBeFetchedEndsInTheErrorAlert() throws Exception {
		// No path on the server matches missing.ashx, so it answers 404 and the download fails.
		Intent intent = new Intent().putExtra("url", "https://mobile.sportsfeed.example/rss/missing.ashx");
		SourceStoryListActivity activity = start(SourceStoryListActivity.class, intent);
		assertEquals("Error downloading data!", waitForAlert());
		// Confirming the alert closes the screen, which has nothing left to show.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
