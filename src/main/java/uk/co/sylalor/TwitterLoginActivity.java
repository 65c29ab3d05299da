/*
 * Loads the authorisation URL given in the intent into a WebView and watches each navigation. Only
 * a URL that starts with the callback URL is intercepted; it ends the screen and returns its
 * verifier.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorisation page; when it sends the browser to the callback URL, returns the
 * verifier to the story screen.
 */
public class TwitterLoginActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);
		WebView webView = (WebView) findViewById(R.id.twitterlogin);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(TwitterConsts.CALLBACK_URL)) {
					// False lets the WebView load every other page as usual.
					return false;
				}
				Intent result = new Intent();
				// The verifier is read from the callback's query under the same name used as the
				// extra key; it is null when the parameter is absent.
				result.putExtra(TwitterConsts.IEXTRA_OAUTH_VERIFIER,
						Uri.parse(url).getQueryParameter(TwitterConsts.IEXTRA_OAUTH_VERIFIER));
				result.putExtra("service", "twitter");
				setResult(RESULT_OK, result);
				finish();
				// True stops the WebView from loading the callback URL itself.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(TwitterConsts.IEXTRA_AUTH_URL));
	}
}
