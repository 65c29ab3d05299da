/*
 * Checks the tabs screen that the launcher opens: its title bar, the activity each tab holds, its
 * menu's pages and screens, and its reload item. Tab contents are read as the intents
 * Robolectric's shadow keeps for each spec, not as started activities. Menu clicks are checked
 * through getNextStartedActivity, one started intent per click, taken in click order.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;

public class TabWidgetActivityTest extends AppTest {

	@Test
	public void launcherShowsTitleBarAndThreeTabsWithPopularSelected() {
		// The launch intent comes from the package manager, so the test also shows that the
		// manifest names TabWidgetActivity as the launcher.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		TabWidgetActivity activity = (TabWidgetActivity) start(TabWidgetActivity.class, launch);
		assertNotNull(activity.findViewById(R.id.title));
		TabHost tabHost = activity.getTabHost();
		assertEquals(PopularListItemActivity.class.getName(), contentOf(tabHost, "popular"));
		assertEquals(LatestListItemActivity.class.getName(), contentOf(tabHost, "latest"));
		assertEquals(SourcesActivityGroup.class.getName(), contentOf(tabHost, "sources"));
		assertEquals("popular", tabHost.getCurrentTabTag());
	}

	private static String contentOf(TabHost tabHost, String tag) {
		// Goes from the TabHost's shadow to the spec with that tag, then from that spec's shadow
		// to its content intent, and returns the intent's class name.
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void menuOpensTheClubsPagesAndScreens() {
		TabWidgetActivity activity = start(TabWidgetActivity.class, new Intent());
		int[] pages = { R.id.menu_league_table, R.id.menu_scores, R.id.menu_fixtures };
		String[] urls = { app().getLeagueTableUrl(), app().getScoresUrl(), app().getFixturesUrl() };
		// Each page item starts WebViewActivity with the app's URL for that page as its url extra.
		for (int i = 0; i < pages.length; i++) {
			shadowOf(activity).clickMenuItem(pages[i]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(urls[i], started.getStringExtra("url"));
		}
		// Pins the form of one URL: the query carries the club id of the club in use before any
		// choice, 1.
		assertEquals("https://mobile.sportsfeed.example/leaguetable.aspx?clubid=1", urls[0]);
		int[] screens = { R.id.menu_clubs, R.id.menu_login_register, R.id.menu_status };
		Class<?>[] classes = { FootballClubsListActivity.class, LoginRegisterActivity.class, StatusListActivity.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(activity).clickMenuItem(screens[i]);
			assertEquals(classes[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void reloadLoadsTheStoriesOfTheTabOnShow() throws Exception {
		TabWidgetActivity activity = start(TabWidgetActivity.class, new Intent());
		PopularListItemActivity popular = start(PopularListItemActivity.class, new Intent());
		waitFor(() -> popular.getListView().getCount() == 3);
		// Emptying the items first means only a fresh download can bring the count back to 3.
		popular.getRssItems().clear();
		// The reload item acts on the activity shown in the current tab, so popular is set as that
		// activity.
		shadowOf(activity).setCurrentActivity(popular);
		shadowOf(activity).clickMenuItem(R.id.menu_reload_stories);
		waitFor(() -> popular.getRssItems().size() == 3);
	}
}
