/*
 * Checks the plain web screen and the story screen: the URL each loads, the page it tracks, its
 * menu items, the story's kicks and text size buttons, and the context menu's email link. story()
 * builds the story screen from the same extras a story click in the Popular list sets, and touch()
 * presses one of its buttons. Loaded URLs are read back from Robolectric's WebView shadow, which
 * records the last one.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends AppTest {

	static final String STORY = "https://mobile.sportsfeed.example/story.aspx?storyid=2";

	static StoryWebViewActivity story() {
		return start(StoryWebViewActivity.class, new Intent().putExtra("url", STORY)
				.putExtra("title", "Arsenal captain back in training").putExtra("kicks", "3"));
	}

	/**
	 * Only ACTION_DOWN is sent, with no ACTION_UP, so these tests pass only while the buttons
	 * react to the down event.
	 */
	static void touch(StoryWebViewActivity activity, int id) {
		long now = SystemClock.uptimeMillis();
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void aWebScreenLoadsItsPageAndRunsItsMenu() {
		WebViewActivity activity = start(WebViewActivity.class, new Intent().putExtra("url", app().getScoresUrl()));
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals("https://mobile.sportsfeed.example/scores.aspx?clubid=1", shadowOf(webView).getLastLoadedUrl());
		// The tracked name drops the URL's https: and turns its ? into -, as the expected string
		// shows.
		assertTrue(app().getGATracker().pages.contains("//mobile.sportsfeed.example/scores.aspx-clubid=1"));

		shadowOf(activity).clickMenuItem(R.id.menu_reload_stories);
		assertEquals("Reloading...", ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.menu_open_in_browser);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The menu starts a chooser, and the VIEW intent for the page sits inside it as
		// EXTRA_INTENT.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(webView.getUrl(), view.getDataString());

		shadowOf(activity).clickMenuItem(R.id.menu_fixtures);
		// A page item on a web screen closes that screen and starts a new one, rather than loading
		// into this WebView.
		assertTrue(activity.isFinishing());
		assertEquals(app().getFixturesUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void theStoryScreenShowsItsKicksAndStepsTheTextSizeToTheEnds() {
		StoryWebViewActivity activity = story();
		assertEquals(STORY, shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals("Kicks: 3", ((android.widget.TextView) activity.findViewById(R.id.kick_value)).getText().toString());
		assertEquals(TextSize.NORMAL, activity.webView.getSettings().getTextSize());
		touch(activity, R.id.font_bigger);
		assertEquals(TextSize.LARGER, activity.webView.getSettings().getTextSize());
		touch(activity, R.id.font_bigger);
		// The steps run NORMAL, LARGER, LARGEST; this third touch finds LARGEST already set and
		// keeps it, so the size stops at the top.
		touch(activity, R.id.font_bigger);
		assertEquals(TextSize.LARGEST, activity.webView.getSettings().getTextSize());
		// Five touches down from LARGEST: four pass through LARGER, NORMAL and SMALLER to
		// SMALLEST, and the fifth keeps it there.
		for (int i = 0; i < 5; i++) {
			touch(activity, R.id.font_smaller);
		}
		assertEquals(TextSize.SMALLEST, activity.webView.getSettings().getTextSize());
	}

	@Test
	public void emailLinkSendsThePageUrl() {
		StoryWebViewActivity activity = story();
		activity.onContextItemSelected(new RoboMenuItem(R.id.menu_email_link));
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.webView.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
		// Both checks pass only while the WebView's URL is still the story URL it loaded.
		assertEquals(STORY, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
