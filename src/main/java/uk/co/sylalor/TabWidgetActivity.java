/*
 * Builds the app's main screen as three tabs, Popular, Latest and Sources, each backed by its own
 * activity, under a custom title bar and with a shared options menu. onCreate requests the custom
 * title before setting the content view, builds each tab indicator through getTabLayout, then
 * registers this activity as touch listener on the indicators. That lets onTouch pass a second
 * press on the Sources tab to the screen shown inside it. The menu either reloads the feed of the
 * screen on show or starts another activity.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

public class TabWidgetActivity extends TabActivity implements
		OnTouchListener {
	/**
	 * True only when the window granted FEATURE_CUSTOM_TITLE; customTitleBar does nothing while it
	 * is false.
	 */
	boolean customTitleSupported;
	TabHost tabHost;
	TabWidget tabWidget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request custom title window
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Android requires requestWindowFeature before setContentView, so the request above must
		// stay first; customTitleBar below then needs this layout and sets an empty title with its
		// progress bar hidden.
		setContentView(R.layout.tabwidget);

		// Set the title bar
		customTitleBar("", false);

		// Kept in fields because onTouch compares the touched view with the current tab's
		// indicator.
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		Intent intent;
		TabSpec spec;

		intent = new Intent().setClass(this, PopularListItemActivity.class);
		// Only the first indicator takes focus here; it is also the tab made current below.
		LinearLayout l = getTabLayout(this, R.drawable.flame_icon, "Popular");
		l.requestFocus();
		spec = tabHost.newTabSpec("popular").setIndicator(l).setContent(
				intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LatestListItemActivity.class);
		spec = tabHost.newTabSpec("latest").setIndicator(
				getTabLayout(this, R.drawable.clock_icon,
						"Latest")).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this,
				SourcesActivityGroup.class);
		// These tags are what getCurrentTabTag returns, and onTouch matches the literal "sources",
		// so renaming this tag means changing it there too.
		spec = tabHost.newTabSpec("sources").setIndicator(
				getTabLayout(this, R.drawable.star_icon, "Sources"))
				.setContent(intent);
		tabHost.addTab(spec);

		// set Popular tab as default (zero based)
		tabHost.setCurrentTab(0);

		// add touch listener on each tab so that touching
		// the tab you are already on can be handled
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Each child of the TabWidget is one indicator, so each gets this activity as its
			// touch listener.
			View v = tabWidget.getChildAt(i);
			v.setOnTouchListener(this);
		}

		Log.i("KickNews","TabWidgetActivity created");
				
	}

	public void onStart() {
		super.onStart();

		TabHost tabHost = getTabHost();

		// Logs the shown tab's index, 0 for Popular unless the user has switched.
		Log.i("KickNews","TabWidgetActivity started, current tab is " + tabHost.getCurrentTab());
	}

	public void onResume() {
		super.onResume();

		TabHost tabHost = getTabHost();

		Log.i("KickNews","TabWidgetActivity resumed, current tab is " + tabHost.getCurrentTab());
	}

	/**
	 * Builds one indicator from R.layout.tab: the icon resource goes into tab_icon, the label into
	 * tab_label as centred white text, over the selector background. Inflating with a null parent
	 * gives a new detached view on each call, so each tab gets its own.
	 */
	private LinearLayout getTabLayout(Context context, int drawable,
			String label) {
		LinearLayout l = (LinearLayout) getLayoutInflater().inflate(
				R.layout.tab, null);

		// Focusable so the indicator can take focus, as the first tab's does in onCreate.
		l.setFocusable(true);

		ImageView iv = (ImageView) l.findViewById(R.id.tab_icon);

		iv.setImageResource(drawable);

		TextView tv = (TextView) l.findViewById(R.id.tab_label);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(label);

		// set the tab background selector
		l.setBackgroundResource(R.drawable.tab_selector_background);

		return l;
	}

	/*
	 * Create the options menu that appears after pressing the MENU button
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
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
			// The tab on show, or inside the Sources tab the screen on show there.
			Activity current = getCurrentActivity();
			// Only one level is unwrapped: the group's own current activity is checked, nothing
			// nested below it.
			if (current instanceof ActivityGroup) {
				current = ((ActivityGroup) current).getCurrentActivity();
			}
			// A screen that is not an RssClickableListItemActivity ignores reload, yet the item
			// still counts as handled.
			if (current instanceof RssClickableListItemActivity) {
				((RssClickableListItemActivity) current).loadFeed();
			}
			return true;
		case R.id.menu_clubs:
			// This and the following items start a new activity on top of the tabs, which stay
			// underneath; the web pages pass their address in the "url" extra that
			// WebViewActivityBase reads.
			Intent i = new Intent(this, FootballClubsListActivity.class);
			startActivity(i);
			return true;
		case R.id.menu_league_table:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) getApplication())
					.getLeagueTableUrl());
			startActivity(i);
			return true;
		case R.id.menu_scores:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) getApplication())
					.getScoresUrl());
			startActivity(i);
			return true;
		case R.id.menu_fixtures:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", ((KickNewsApplication) getApplication())
					.getFixturesUrl());
			startActivity(i);
			return true;
		case R.id.menu_login_register:
			i = new Intent(this, LoginRegisterActivity.class);
			startActivity(i);
			return true;
		case R.id.menu_status:
			i = new Intent(this, StatusListActivity.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Swaps in R.layout.title_bar as the custom title, sets its text, and hides the lead progress
	 * bar when showProgress is false; when true the bar keeps whatever visibility the layout gives
	 * it.
	 */
	public void customTitleBar(String titleText, boolean showProgress) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar);

			TextView title = (TextView) findViewById(R.id.title);
			title.setText(titleText);

			ProgressBar titleProgressBar = (ProgressBar) findViewById(R.id.leadProgressBar);

			if (!showProgress) {
				titleProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles a press on the indicator of the tab already shown: for the Sources tab, if the
	 * context of the tab's current content view implements OnTabReSelectedListener, it is told and
	 * the touch is consumed. Every other touch returns false, so the tab widget handles it as
	 * usual, including switching tabs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;

		// if touch occurred on the current tab spec
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (v.equals(tabHost.getCurrentTabView()))) {

			Log.i("KickNews",tabHost.getCurrentTabTag());

			// This literal must match the tag given to the Sources tab in onCreate.
			if (tabHost.getCurrentTabTag().equals("sources")) {

				View currentView = getTabHost().getCurrentView();
				Context currentViewContext = currentView.getContext();

				if (currentViewContext instanceof OnTabReSelectedListener) {
					OnTabReSelectedListener listener = (OnTabReSelectedListener) currentViewContext;
					listener.onTabReselected();
					// Consuming the down event keeps the tab widget from also acting on it.
					consumed = true;
				}
			}
		}

		return consumed;
	}

}
