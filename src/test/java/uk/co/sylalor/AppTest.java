/*
 * Base for the Robolectric tests of the screens. Each test starts the stub server first, then
 * drives activities built through their lifecycle. Because fetches run in the background, the
 * tests poll by running the main looper until a condition holds, and alerts are read and clicked
 * through Robolectric's shadows.
 */
package uk.co.sylalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/**
 * The app's screens against the replacement server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so that helpers and subclasses can reach it; a new server replaces it before each
	 * test.
	 */
	static StubServer server;

	/**
	 * In the test, not in @BeforeClass: started before Robolectric sets up its sandbox, the
	 * server's TLS handshakes fail.
	 */
	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	static KickNewsApplication app() {
		return (KickNewsApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, resume and the visible step before the activity is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper, while background work goes on, until done holds.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds with a 20 ms sleep, at least ten seconds of waiting, before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			// Idling runs posted main-thread work such as onPostExecute, which the background
			// tasks need in order to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * The message of the alert that shows once the progress dialog is gone.
	 */
	static String waitForAlert() throws InterruptedException {
		// A ProgressDialog is also an AlertDialog, so it is skipped in order to wait for the
		// message alert that follows it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickAlert(int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(button).performClick();
		// Idling lets the click's handler run before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
