/*
 * Checks the Sources tab in two steps: first the source list, hosted by a recording group, then
 * the story list started from the intent that group recorded. The source list is given the group
 * as its parent through its shadow, so its item click reaches RecordingGroup.startChildActivity
 * and no real child is started. The second screen is then built by hand from childIntent, which
 * carries what the first screen chose.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The Sources tab's two screens, each on its own: LocalActivityManager can't start children under
 * Robolectric, so the group that hosts them records what it is asked to start.
 */
public class SourcesTest extends AppTest {

	/**
	 * Keeps only the last call's id and intent; an earlier call's values are overwritten.
	 */
	static class RecordingGroup extends TabActivityGroup {
		String childId;
		Intent childIntent;

		@Override
		public void startChildActivity(String id, Intent intent) {
			childId = id;
			childIntent = intent;
		}
	}

	@Test
	public void aSourceTapShowsThatSourcesStoriesInsideTheTab() throws Exception {
		RecordingGroup group = Robolectric.buildActivity(RecordingGroup.class).get();
		ActivityController<SourceGroupListActivity> controller = Robolectric.buildActivity(SourceGroupListActivity.class);
		SourceGroupListActivity sources = controller.get();
		// Set before setup, so the group is already the parent while the list screen is created
		// and when it is later clicked.
		shadowOf(sources).setParent(group);
		controller.setup();
		ListView list = sources.getListView();
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		// The adapter's rows are TextViews and its items are the source names as plain strings, as
		// these two checks read them.
		assertEquals("BBC Sport", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Sky Sports", list.getItemAtPosition(1));

		list.performItemClick(null, 0, 0);
		assertEquals(SourceStoryListActivity.class.getName(), group.childIntent.getComponent().getClassName());
		SourceStoryListActivity stories = start(SourceStoryListActivity.class, group.childIntent);
		waitFor(() -> stories.getListView().getCount() == 2);
		// The feed for one source is sorted newest first, so this story comes before the older
		// one, in the same order as the Latest tab.
		assertEquals("Late winner keeps Arsenal top", stories.getRssItems().get(0).title);
		assertEquals("Young striker signs new deal", stories.getRssItems().get(1).title);
	}
}
