/*
 * Drives LoginRegisterActivity against the stub server. fill opens a fresh screen and types the
 * four fields, and press clicks a button and returns the alert's message. The tests check the
 * messages, what the application stores and whether the screen closes. Existing members are set up
 * first by posting straight to the register URL with the form that pairs builds.
 */
package uk.co.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;

public class LoginRegisterTest extends AppTest {

	/**
	 * Each call starts a new activity, so text typed in one call never carries into the next.
	 */
	private static LoginRegisterActivity fill(String username, String password, String passwordConf, String email) {
		LoginRegisterActivity activity = start(LoginRegisterActivity.class, new Intent());
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		((EditText) activity.findViewById(R.id.login_password_conf)).setText(passwordConf);
		((EditText) activity.findViewById(R.id.login_email)).setText(email);
		return activity;
	}

	private static String press(LoginRegisterActivity activity, int button) throws InterruptedException {
		activity.findViewById(button).performClick();
		return waitForAlert();
	}

	@Test
	public void registerKeepsTheMemberAndOkClosesTheScreen() throws Exception {
		LoginRegisterActivity activity = fill("ann", "secret", "secret", "ann@example.com");
		// A successful registration stores both the username and the password in the application
		// before the alert shows.
		assertEquals("Welcome ann, your account is ready.", press(activity, R.id.register_button));
		assertEquals("ann", app().getUsername());
		assertEquals("secret", app().getPassword());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginWithTheMembersPasswordKeepsIt() throws Exception {
		// Registering directly with the keys u, p and e makes ben an existing member before the
		// screen is used.
		NetUtils.getHttpPost(new LoginRegisterActivity().REGISTER_URL, pairs("u", "ben", "p", "pw", "e", "ben@example.com"));
		LoginRegisterActivity activity = fill("ben", "pw", "", "");
		assertEquals("Welcome back ben!", press(activity, R.id.login_button));
		assertEquals("ben", app().getUsername());
	}

	@Test
	public void lostPasswordAnswersForAKnownEmail() throws Exception {
		NetUtils.getHttpPost(new LoginRegisterActivity().REGISTER_URL, pairs("u", "cat", "p", "pw", "e", "cat@example.com"));
		assertEquals("A password reminder is on its way to cat@example.com.",
				press(fill("", "", "", "cat@example.com"), R.id.register_lost_password_button));
	}

	@Test
	public void theServersRefusalsShowTheirMessageAndKeepTheScreenOpen() throws Exception {
		NetUtils.getHttpPost(new LoginRegisterActivity().REGISTER_URL, pairs("u", "dan", "p", "pw", "e", "dan@example.com"));
		LoginRegisterActivity activity = fill("dan", "wrong", "", "");
		// With a wrong password the server's message is shown, OK leaves the screen open, and no
		// username is stored.
		assertEquals("Wrong username or password.", press(activity, R.id.login_button));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		assertNull(app().getUsername());
		// dan already exists, so registering that name is refused; a lost-password request for an
		// unknown email is refused too.
		assertEquals("The username dan is taken.", press(fill("dan", "pw", "pw", "x@example.com"), R.id.register_button));
		assertEquals("No member has that email address.",
				press(fill("", "", "", "nobody@example.com"), R.id.register_lost_password_button));
	}

	@Test
	public void theFieldChecksStopARequestBeforeItIsSent() throws Exception {
		// These messages come from the screen's own checks: a missing password, a missing email on
		// register, mismatched passwords, and an empty email box.
		assertEquals("Please enter your username and password!", press(fill("eve", "", "", ""), R.id.login_button));
		assertEquals("All fields are required to create an account.", press(fill("eve", "pw", "pw", ""), R.id.register_button));
		assertEquals("The passwords you entered do not match!", press(fill("eve", "pw", "px", "e@x"), R.id.register_button));
		assertEquals("Please enter your email address in the correct box ;)",
				press(fill("", "", "", ""), R.id.register_lost_password_button));
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isNetworkAvailable reports false, so even a filled-in login is
		// stopped before it is sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("This app needs a network connection!", press(fill("eve", "pw", "", ""), R.id.login_button));
	}

	/**
	 * Builds pairs from alternating keys and values: ("u","ann","p","pw") gives u=ann and p=pw. An
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static java.util.List<org.apache.http.NameValuePair> pairs(String... keysAndValues) {
		java.util.List<org.apache.http.NameValuePair> pairs = new java.util.ArrayList<org.apache.http.NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			pairs.add(new org.apache.http.message.BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		return pairs;
	}
}
