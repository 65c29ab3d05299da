/*
 * Base for Facebook dialog callbacks: errors and failures are logged as warnings with their
 * exception, and a cancel does nothing, so a subclass only supplies onComplete.
 */
package uk.co.sylalor;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Logs a dialog's errors; subclasses give onComplete.
 */
public abstract class FacebookBaseDialogListener implements DialogListener {

	public void onFacebookError(FacebookError e) {
		Log.w("KickNews", "Facebook dialog error", e);
	}

	public void onError(DialogError e) {
		Log.w("KickNews", "Facebook dialog failed", e);
	}

	public void onCancel() {
	}
}
