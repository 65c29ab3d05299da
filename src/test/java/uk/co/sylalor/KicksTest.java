/*
 * Checks the story screen's kick buttons against the stub server. A registered member moves the
 * count up and down, bad credentials bring a log-in alert and leave the count alone, and a missing
 * login offers the login screen.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class KicksTest extends AppTest {

	private static String kicks(StoryWebViewActivity activity) {
		return ((TextView) activity.findViewById(R.id.kick_value)).getText().toString();
	}

	private static void signInAsAMember() throws Exception {
		// Registers straight against the stub server, then stores the same username and password
		// in the application as a login would.
		NetUtils.getHttpPost(new LoginRegisterActivity().REGISTER_URL,
				LoginRegisterTest.pairs("u", "kim", "p", "pw", "e", "kim@example.com"));
		app().setUsername("kim");
		app().setPassword("pw");
	}

	@Test
	public void aMembersKicksUpdateTheCount() throws Exception {
		signInAsAMember();
		StoryWebViewActivity activity = WebScreensTest.story();
		activity.findViewById(R.id.kick_up).performClick();
		// The story starts at 3 kicks, so one kick up reads 4 and a kick down brings it back to 3.
		waitFor(() -> kicks(activity).equals("Kicks: 4"));
		activity.findViewById(R.id.kick_down).performClick();
		waitFor(() -> kicks(activity).equals("Kicks: 3"));
	}

	@Test
	public void aStoryUrlWithAParameterWithoutAValueStillKicks() throws Exception {
		signInAsAMember();
		// Adds a parameter with no value to the story URL; starting from 3, down then up gives 2
		// and then 3.
		StoryWebViewActivity activity = start(StoryWebViewActivity.class,
				new Intent().putExtra("url", WebScreensTest.STORY + "&mobile").putExtra("kicks", "3"));
		activity.findViewById(R.id.kick_down).performClick();
		waitFor(() -> kicks(activity).equals("Kicks: 2"));
		activity.findViewById(R.id.kick_up).performClick();
		waitFor(() -> kicks(activity).equals("Kicks: 3"));
	}

	@Test
	public void aKickWithoutValidCredentialsIsRefused() throws Exception {
		app().setUsername("kim");
		app().setPassword("not-kims");
		StoryWebViewActivity activity = WebScreensTest.story();
		activity.findViewById(R.id.kick_up).performClick();
		assertEquals("Please log in again.", waitForAlert());
		// The refused kick leaves the count at its starting 3.
		assertEquals("Kicks: 3", kicks(activity));
	}

	@Test
	public void withoutALoginTheSignInPromptOpensLoginRegister() throws Exception {
		StoryWebViewActivity activity = WebScreensTest.story();
		activity.findViewById(R.id.kick_down).performClick();
		waitForAlert();
		// The positive button of the sign-in alert must start LoginRegisterActivity.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
