/*
 * Base for asynchronous Facebook request callbacks: I/O failures and Facebook errors are logged as
 * warnings with their exception, and the request's state object is ignored, so subclasses only
 * supply onComplete.
 */
package uk.co.sylalor;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.IOException;

/**
 * Logs a request's errors; subclasses give onComplete.
 */
public abstract class FacebookBaseRequestListener implements RequestListener {

	public void onIOException(IOException e, Object state) {
		Log.w("KickNews", "Facebook request failed", e);
	}

	public void onFacebookError(FacebookError e, Object state) {
		Log.w("KickNews", "Facebook request error", e);
	}
}
