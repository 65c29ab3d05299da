/*
 * Checks the status screen against the served feed and against a network that refuses every
 * connection. Both tests use the intent that the tabs screen's Status menu item starts.
 * statusIntent must run before any proxy property is set, since it starts TabWidgetActivity
 * itself.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StatusListTest extends AppTest {

	/**
	 * The intent is taken from the menu rather than built here, so the tests use exactly what
	 * TabWidgetActivity starts.
	 */
	private static Intent statusIntent() {
		TabWidgetActivity tabs = start(TabWidgetActivity.class, new Intent());
		shadowOf(tabs).clickMenuItem(R.id.menu_status);
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void theStatusMenuListsTheServedMessagesInOrder() throws Exception {
		StatusListActivity activity = start(StatusListActivity.class, statusIntent());
		ListView list = activity.getListView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The server turns each status into an RSS item whose pubDate is the status date and whose
		// title is its text, so one row shows both.
		assertEquals("2026-12-15 09:00", ((TextView) row.findViewById(R.id.status_date)).getText().toString());
		assertEquals("All feeds are up to date.", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals("Fixtures for the new year are now in.", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
	}

	@Test
	public void aStatusFeedThatCannotBeReachedEndsInTheErrorAlert() throws Exception {
		// Built before the proxy properties are set, so starting the tabs screen runs without
		// them.
		Intent intent = statusIntent();
		// A proxy that refuses every connection, as an unreachable network does.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			start(StatusListActivity.class, intent);
			assertEquals("Error downloading data!", waitForAlert());
		} finally {
			// Cleared in finally, so later tests in the same JVM reach the server directly even
			// when the assert fails.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
