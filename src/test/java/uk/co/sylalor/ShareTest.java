/*
 * Tests sharing a story to Twitter and Facebook against the stub server. authorise follows the
 * Twitter menu item to the login screen and asks the stub's authorisation page for its redirect
 * without following it. It then feeds that callback URL to the login WebView's client and passes
 * the resulting intent back to the story screen, whose handling the tests check.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	/**
	 * Runs the Twitter menu item up to the login screen's result, for the verifier given, or the
	 * one the authorisation page sends to the callback URL when verifier is null.
	 */
	private static StoryWebViewActivity authorise(String verifier) throws Exception {
		StoryWebViewActivity activity = WebScreensTest.story();
		activity.onContextItemSelected(new RoboMenuItem(R.id.menu_submit_to_twitter));
		// A one-element array lets the lambda hand back the intent it finds.
		IntentForResult[] started = new IntentForResult[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		TwitterLoginActivity login = start(TwitterLoginActivity.class, started[0].intent);
		HttpURLConnection page = (HttpURLConnection) new URL(started[0].intent.getStringExtra("auth_url")).openConnection();
		// The page answers with a redirect; reading Location without following it gives the
		// callback URL a browser would be sent to.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback.startsWith(TwitterConsts.CALLBACK_URL));
		if (verifier != null) {
			// Replaces everything from oauth_verifier= to the end with the chosen value, for
			// example "forged", so the server sees a verifier it did not issue.
			callback = callback.replaceAll("oauth_verifier=.*", "oauth_verifier=" + verifier);
		}
		android.webkit.WebView webView = (android.webkit.WebView) login.findViewById(R.id.twitterlogin);
		// True means the client took the callback itself and set the login result.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Hands the login result to the story screen as if the started activity had returned.
		shadowOf(activity).receiveResult(started[0].intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return activity;
	}

	@Test
	public void twitterAuthorisesKeepsTheTokenAndTweetsTheShortenedStory() throws Exception {
		authorise(null);
		assertTrue(app().getSharedPreferences(TwitterConsts.PREFERENCE_NAME, 0).getBoolean("connected", false));
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button update = (Button) dialog.findViewById(R.id.twitter_status_update);
		// The text is read only once the button is enabled, by which time it holds the shortened
		// link.
		waitFor(update::isEnabled);
		String status = ((EditText) dialog.findViewById(R.id.twitter_status_text)).getText().toString();
		// The expected form is the story title, the shortened link, and the tag.
		assertTrue(status, status.matches("Arsenal captain back in training https://is\\.gd/k\\d+ #kicknews"));
		update.performClick();
		waitFor(() -> !dialog.isShowing());
		// The stub server records posted tweets, and the newest one must equal the text shown.
		assertEquals(status, server.tweets.get(server.tweets.size() - 1));
	}

	@Test
	public void aLongTitleIsCutSoTheLinkAndTagStillFit() throws Exception {
		// Four repeats of a 46-character sentence give 184 characters, well over 140.
		String title = "The manager says the whole squad will be fit. ".repeat(4);
		TwitterUpdateDialog dialog = new TwitterUpdateDialog(WebScreensTest.story(), null, title, WebScreensTest.STORY);
		dialog.show();
		waitFor(dialog.findViewById(R.id.twitter_status_update)::isEnabled);
		String status = ((EditText) dialog.findViewById(R.id.twitter_status_text)).getText().toString();
		// The status is cut to exactly 140 characters while the link and the tag stay at the end,
		// so only the title is shortened.
		assertEquals(140, status.length());
		assertTrue(status, status.matches("The manager says .* https://is\\.gd/k\\d+ #kicknews"));
	}

	@Test
	public void aVerifierTheServerRefusesKeepsNoToken() throws Exception {
		// The server refuses a forged verifier, so no connected flag is stored and no tweet dialog
		// opens.
		authorise("forged");
		assertFalse(app().getSharedPreferences(TwitterConsts.PREFERENCE_NAME, 0).getBoolean("connected", false));
		assertFalse(ShadowDialog.getLatestDialog() instanceof TwitterUpdateDialog);
	}

	@Test
	public void facebookAuthorisesKeepsTheSessionPostsAndShowsThePost() throws Exception {
		StoryWebViewActivity activity = WebScreensTest.story();
		activity.onContextItemSelected(new RoboMenuItem(R.id.menu_submit_to_facebook));
		// The toast comes only after the login and the wall post finish, so waiting for it covers
		// the whole flow.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your Wall Post: Arsenal captain back in training - " + WebScreensTest.STORY,
				ShadowToast.getTextOfLatestToast());
		// A second story screen also has a valid session, so the login outlives the screen that
		// made it.
		assertTrue(WebScreensTest.story().facebook.isSessionValid());
	}

	@Test
	public void aFacebookReplyThatCarriesAnErrorShowsAnEmptyPost() throws Exception {
		StoryWebViewActivity activity = WebScreensTest.story();
		// Requests a graph path the stub does not know, using the screen's own wall-post listener.
		activity.asyncRunner.request("no-such-post", activity.new WallPostRequestListener());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// An error reply still reaches the listener's success path and shows <empty> as the post.
		assertEquals("Your Wall Post: <empty>", ShadowToast.getTextOfLatestToast());
	}
}
