/*
 * Shows the web page named by the intent's "url" extra in a WebView with JavaScript and zoom on,
 * and records the page with the application's tracker. A subclass must set a layout containing
 * R.id.webview before calling onCreate here. Links open in the same view, the title shows load
 * progress, and Back closes the screen. The options menu reloads the page, replaces this screen
 * with another, or hands the current page to a browser.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivityBase extends Activity {

	protected WebView webView;
	private ProgressDialog dialog;
	private Handler handler = new Handler();
	/**
	 * Lets the inner WebChromeClient set this activity's title.
	 */
	private Activity activity = this;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Stays empty when the intent carries no extras.
		String url = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			Log.i("KickNews", "webView url: " + url);
		}

		// Needs the content view already set, which is why WebViewActivity calls setContentView
		// before super.onCreate.
		this.webView = (WebView) this.findViewById(R.id.webview);
		WebSettings webSettings = this.webView.getSettings();
		// Passwords and form data typed into pages are not stored by the WebView.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		this.webView.setWebViewClient(new MyWebViewClient());
		this.webView.setWebChromeClient(new MyWebChromeClient());
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Starts at 70 percent scale; the zoom controls enabled above let the user change it.
		this.webView.setInitialScale(70);
		this.webView.loadUrl(url);

		Log.i("KickNews", webSettings.getUserAgentString());

		KickNewsApplication app = (KickNewsApplication) getApplicationContext();
		// The tracked name runs from the first slash, which for an address with a scheme is the
		// one right after the colon, so it keeps the double slash and host, with each ? changed to
		// -.
		app.getGATracker().trackPageView(
				url.substring(url.indexOf("/")).replace("?", "-"));
	}

	final class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {
			// Shows for example "Loading... 45%" in the title and clears it at 100.
			activity.setTitle("Loading... " + progress + "%");
			if (progress == 100) {
				activity.setTitle("");
			}
		}
	}

	final class MyWebViewClient extends WebViewClient {
		/**
		 * Loading the link in this same view and returning true keeps every navigation inside this
		 * WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never steps through page history: with history it stops loading, blanks the view
		// with a small Loading page, finishes and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			webView.stopLoading();

			// cleaning a WebView before loading a new one
			String summary = "<html><body>Loading...</body></html>";
			String mimeType = "text/html";
			String encoding = "utf-8";
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadDataWithBaseURL(null, summary, mimeType, encoding,
					null);

			finish();
			return true;
		}

		// Without history it finishes too, then lets the default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * Create the options menu that appears after pressing the MENU button
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.web_view_main_menu, menu);
		return true;
	}

	/*
	 * Handle the user making a selection from the options menu
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_reload_stories:
			Toast.makeText(this, "Reloading...",
					Toast.LENGTH_LONG).show();
			// Reloads the current page, which may differ from the starting one after navigation.
			webView.reload();
			return true;
		case R.id.menu_clubs:
			// Finishing before starting the next screen replaces this one, so repeated web-page
			// choices don't pile up; login below keeps this screen underneath.
			finish();
			Intent i = new Intent(this, FootballClubsListActivity.class);
			startActivity(i);
			return true;
		case R.id.menu_league_table:
			finish();
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) this.getApplication())
					.getLeagueTableUrl());
			startActivity(i);
			return true;
		case R.id.menu_scores:
			finish();
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) this.getApplication())
					.getScoresUrl());
			startActivity(i);
			return true;
		case R.id.menu_fixtures:
			finish();
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) this.getApplication())
					.getFixturesUrl());
			startActivity(i);
			return true;
		case R.id.menu_login_register:
			i = new Intent(this, LoginRegisterActivity.class);
			startActivity(i);
			return true;
		case R.id.menu_open_in_browser:
			i = new Intent(Intent.ACTION_VIEW);
			// This is the current page, which may differ from the starting url after navigation; before
			// any page has loaded it is the starting url.
			i.setData(Uri.parse(webView.getUrl() != null ? webView.getUrl() : getIntent().getStringExtra("url")));
			// The chooser lets the user pick which app opens the address.
			startActivity(Intent.createChooser(i, "Open in Browser.."));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	 /**
	  * Only delegates; Android calls this just for configuration changes the manifest declares
	  * this activity handles itself.
	  */
	 @Override
     public  void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	 }
	 
}
