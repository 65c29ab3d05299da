/*
 * Shows one story in the web view and lets a signed-in user vote on it, change its text size, and
 * share its link by email, Facebook or Twitter. The intent extras supply the story url, title and
 * kick count, and the storyid query parameter of that url identifies the story in each vote. A
 * vote is posted by HttpProgressTask, which leaves the server's reply in the shared response field
 * for refreshKicks to parse as key=value pairs. Twitter sharing runs connectTwitter first, then
 * onActivityResult stores the access token and opens the update dialog. Facebook sharing
 * authorizes first when no valid session was restored.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class StoryWebViewActivity extends WebViewActivityBase {
	
	/**
	 * Intent extras read once in onCreate; the vote handlers and the kick count label rely on them
	 * holding url and kicks.
	 */
	Bundle extras;
	
	final String KICK_URL = "https://mobileapps.newsapp.example/members/kickstory.ashx";
	
	private KickNewsApplication app;
	/**
	 * Reply of the latest kick request, written by HttpProgressTask.doInBackground and parsed by
	 * refreshKicks; it always holds a key=value string, failures included.
	 */
	private String response;
	/**
	 * Current text size of the web view, moved one enum position at a time by the font buttons.
	 */
	private WebSettings.TextSize currTextSize;
	
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
	
	private Twitter twitter = null;
	/**
	 * Request token from connectTwitter; onActivityResult needs this same instance's value to
	 * trade the verifier for an access token.
	 */
	private RequestToken requestToken = null;
	private Context context;
	
	/**
	 * Query parameters of the story url; kickUp and kickDown take the storyid value from here.
	 */
	Map<String, String> queryStringParams;

	@Override
	public void onCreate(Bundle icicle) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs
		// against this view hierarchy.
		setContentView(R.layout.storywebview);	
		super.onCreate(icicle);
		
		context = this;
		app = (KickNewsApplication)getApplication();
		extras = getIntent().getExtras();	
		
		// A saved Facebook session is restored up front, so a still-valid one lets
		// onContextItemSelected skip the authorize step.
		FacebookSessionStore.restore(facebook, this);
        FacebookSessionEvents.addAuthListener(new FacebookAuthListener());
        
		setupClickHandlers();
		registerForContextMenu(webView);
        
        assert(extras != null);
        
        try {
			queryStringParams = getKeyValueParameters(extras.getString("url"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        // Only the consumer key and secret are set here; the user's access token is attached
        // later, either from preferences or after the login round trip.
        ConfigurationBuilder confbuilder = new ConfigurationBuilder();
        Configuration conf = confbuilder.setOAuthConsumerKey(TwitterConsts.CONSUMER_KEY)
                .setOAuthConsumerSecret(TwitterConsts.CONSUMER_SECRET)
                .build();
        twitter = new TwitterFactory(conf).getInstance();
	}
	
	
	
	/**
	 * Wires the vote, menu and font-size controls; both vote buttons need a non-empty username and
	 * otherwise offer the login dialog instead.
	 */
	private void setupClickHandlers() {
						
		TextView tvFontBigger = (TextView)findViewById(R.id.font_bigger);
		TextView tvFontSmaller = (TextView)findViewById(R.id.font_smaller);
		TextView tvMenu  = (TextView)findViewById(R.id.story_menu);
		TextView tvKickUp = (TextView)findViewById(R.id.kick_up);
		TextView tvKickDown = (TextView)findViewById(R.id.kick_down);
		TextView tvKicks = (TextView)findViewById(R.id.kick_value);
		
		// kick up
		tvKickUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (app.getUsername() != null && app.getUsername().length() > 0) {
					kickUp();
				} else {
					showLoginAlert();
				}
			}  	
		});
		
		// kick down
		tvKickDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (app.getUsername() != null && app.getUsername().length() > 0) {
					kickDown();
				} else {
					showLoginAlert();
				}
			}  	
		});
		
		if (extras != null) {
			tvKicks.setText("Kicks: " + extras.getString("kicks"));
		}
				
		registerForContextMenu(tvMenu);
		
		// call context menu
		tvMenu.setOnTouchListener(new TextView.OnTouchListener() {
			
			// Opening the menu on ACTION_DOWN and returning true consumes the whole gesture, so
			// the view never receives the rest of this touch.
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					registerForContextMenu(v);
					v.showContextMenu();
				}
						
				return true;
			}    	
        });
		
		final android.webkit.WebSettings webSettings = webView.getSettings();
		// The starting size is read from the settings, so stepping begins from whatever size the
		// web view has now.
		currTextSize = webSettings.getTextSize();
		
		// increase font size
		tvFontBigger.setOnTouchListener(new TextView.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					// Finds the current size in the enum order and moves one step up; for example,
					// from NORMAL it sets LARGER, and at LARGEST, the last index, nothing changes.
					for (int i = 0; i < android.webkit.WebSettings.TextSize.values().length; ++i) {
						if (android.webkit.WebSettings.TextSize.values()[i] == currTextSize) {
							if (android.webkit.WebSettings.TextSize.values().length - 1 != i) {
								currTextSize = android.webkit.WebSettings.TextSize.values()[i+1];
								webSettings.setTextSize(currTextSize);
								break;
							}
						}
					}
				}
						
				return true;
			}      	
        });
        
        // decrease font size
		tvFontSmaller.setOnTouchListener(new TextView.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					for (int i = 0; i < android.webkit.WebSettings.TextSize.values().length; ++i) {
						if (android.webkit.WebSettings.TextSize.values()[i] == currTextSize) {
							// At index 0 (SMALLEST) the size stays as it is; otherwise it moves
							// one step down.
							if (i > 0) {
								currTextSize = android.webkit.WebSettings.TextSize.values()[i-1];
								webSettings.setTextSize(currTextSize);
								break;
							}
						}
					}
				}
						
				return true;
			}      	
        });
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.story_menu, menu);        
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			// Shares the page currently loaded in the web view, which can differ from the story
			// url once the user has followed links.
			case R.id.menu_email_link:
								
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this story...");
				i.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());
				startActivity(Intent.createChooser(i, "Share with friends..."));			
						
				return true;			
			// With a valid session the post dialog opens at once; otherwise authorize runs first,
			// and its onComplete saves the session and then posts.
			case R.id.menu_submit_to_facebook:	
				if (facebook.isSessionValid()) {
					Log.i("KickNews", "Facebook session IS valid");
					postToFacebook();
				} else {
					
					Log.i("KickNews", "Facebook session NOT valid");
					
					facebook.authorize(this,	
							new String[] {"email", "publish_stream", "offline_access"}, 
							new Facebook.DialogListener() {
						
								public void onComplete(Bundle values) {
									
									Log.i("KickNews", "Facebook authorize onComplete");
									
									FacebookSessionStore.save(facebook, StoryWebViewActivity.this);
									postToFacebook();
								}
								
								public void onFacebookError(FacebookError error) {
									Log.i("KickNews", "onFacebookError");
								}
								
								public void onError(DialogError e) {
									Log.i("KickNews", "onError");
								}
								
								public void onCancel() {
									Log.i("KickNews", "onCancel");
								}					
							}
					);
				}
				
				return true;				
			case R.id.menu_submit_to_twitter:
				
				// check if user has permission to post to Twitter
				SharedPreferences pref = getSharedPreferences(TwitterConsts.PREFERENCE_NAME, Context.MODE_PRIVATE);
				boolean isConnected = pref.getBoolean(TwitterConsts.PREF_KEY_CONNECTED, false);
				
				if (isConnected) {
					AccessToken accessToken = new AccessToken(pref.getString(TwitterConsts.PREF_KEY_TOKEN, ""), pref.getString(TwitterConsts.PREF_KEY_SECRET, ""));
					twitter.setOAuthAccessToken(accessToken);							
					updateTwitterStatus();
				} else {
					// prompt to connect to twitter
					new ConnectTask().execute();
				}
								
				return true;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Posts the story title and url joined by " - " through the feed dialog;
	 * FacebookDialogListener handles the outcome.
	 */
	private void postToFacebook() {
			    
	    Bundle params = new Bundle();
	    params.putString("message", getIntent().getExtras().getString("title") + " - " + getIntent().getExtras().getString("url"));
	    
		facebook.dialog(this, "feed", params, new FacebookDialogListener());
	}
	
	/**
	 * Saves the session whenever an auth success is announced, so a later onCreate can restore it.
	 */
	private class FacebookAuthListener implements FacebookSessionEvents.AuthListener {

		public void onAuthSucceed() {
			Log.i("KickNews", "Facebook auth success!");
			FacebookSessionStore.save(facebook, StoryWebViewActivity.this);
		}

		public void onAuthFail(String error) {
		
		}    
    }
	
	public class FacebookDialogListener extends FacebookBaseDialogListener {
        public void onComplete(Bundle values) {
            // A post_id is present only when the user actually published; without it no follow-up
            // request is made.
            final String postId = values.getString("post_id");
            if (postId != null) {
                Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
                // Fetches the new post so its message can be shown back to the user.
                asyncRunner.request(postId, new WallPostRequestListener());
                
            } else {
                Log.d("Facebook-Example", "No wall post made");
            }
        }
    }
	
	public class WallPostRequestListener extends FacebookBaseRequestListener {

        public void onComplete(final String response, final Object state) {
            Log.d("Facebook-Example", "Got response: " + response);
            // Stays "<empty>" when the reply is not JSON or carries an error, so the toast still
            // appears.
            String message = "<empty>";
            try {
                JSONObject json = Util.parseJson(response);
                message = json.getString("message");
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
            }
            final String text = "Your Wall Post: " + message;
            // AsyncFacebookRunner calls back on its own worker thread, so the toast is posted to
            // the UI thread.
            StoryWebViewActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                	Toast.makeText(StoryWebViewActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
		
	
	/**
	 * Opens the tweet dialog with the story title and url; twitter must already carry an access
	 * token.
	 */
	private void updateTwitterStatus() {
		TwitterUpdateDialog dlg =  new TwitterUpdateDialog(this,
				twitter, 
				getIntent().getExtras().getString("title"),
				getIntent().getExtras().getString("url"));	
		
		dlg.show();
	}
	
	private void showLoginAlert() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You need to be logged in to do that, do you want to login or create an account? ")
				.setCancelable(true)
				.setPositiveButton("Sign In/Create Account", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(StoryWebViewActivity.this, LoginRegisterActivity.class);
						startActivity(i);
					}
				})
				.setNegativeButton("No thanks.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Sends a +1 vote; the form carries the username, password, club id, the vote value k and the
	 * story id taken from the url's storyid parameter.
	 */
	private void kickUp() {
		
		if (NetUtils.isNetworkAvailable(this)) {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>(5);  
			postData.add(new BasicNameValuePair("u", app.getUsername()));  
			postData.add(new BasicNameValuePair("p", app.getPassword()));  
			postData.add(new BasicNameValuePair("c", Integer.toString(app.getClubId())));  
			postData.add(new BasicNameValuePair("k", "1"));  
			postData.add(new BasicNameValuePair("s", queryStringParams.get("storyid")));  
			
			new HttpProgressTask(this, KICK_URL, postData).execute();
		
		} else {
			showAlert("This app requires an internet connection!");
		}
	}
		
	/**
	 * Same request as kickUp, with k set to -1.
	 */
	private void kickDown() {
		
		if (NetUtils.isNetworkAvailable(this)) {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>(5);  
			postData.add(new BasicNameValuePair("u", app.getUsername()));  
			postData.add(new BasicNameValuePair("p", app.getPassword()));  
			postData.add(new BasicNameValuePair("c", Integer.toString(app.getClubId())));  
			postData.add(new BasicNameValuePair("k", "-1"));  
			postData.add(new BasicNameValuePair("s", queryStringParams.get("storyid")));  
			
			new HttpProgressTask(this, KICK_URL, postData).execute();
		
		} else {
			showAlert("This app requires an internet connection!");
		}
	}
	
	/**
	 * Parses response as a query string: for example "status=ok&kicks=7" sets the label to "Kicks:
	 * 7", while any other status shows its message value in a dialog.
	 */
	private void refreshKicks() {		
		
		try {	
			Map<String, String> responseParams = getKeyValueParameters(response);
			
			if ("ok".equals(responseParams.get("status"))) {
				((TextView)findViewById(R.id.kick_value)).setText("Kicks: " + responseParams.get("kicks"));
				
				Toast.makeText(this, "Kicks updated...", 2).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(responseParams.get("message"))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Splits on "?" and keeps the part after it, or the whole string when there is no "?", which
	 * is how a bare server reply is handled. For example "story.aspx?storyid=42&kicks=5" gives
	 * {storyid=42, kicks=5}. With more than one "?", parts[0] is used. A later duplicate key
	 * replaces the earlier one.
	 */
	private static Map<String, String> getKeyValueParameters(String url) throws UnsupportedEncodingException {
	    String query = null;

	    String[] parts = url.split("\\?");
	    if (parts.length == 2) {
	        query = parts[1];
	    } else {
	        query = parts[0];
	    }

	    Map<String, String> params = new HashMap<String, String>();

	    String[] pairs = query.split("&");

	    for (String pairText : pairs) {
	        String[] pair = pairText.split("=");
	        String key = URLDecoder.decode(pair[0], "UTF-8");

	        // A pair without "=", or with an empty value such as "a=", maps to an empty string.
	        String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";

	        params.put(key, value);
	    }

	    return params;
	}
	
	/**
	 * Posts the vote form through ProgressTask and hands the reply to refreshKicks through the
	 * response field.
	 */
	private class HttpProgressTask extends ProgressTask {

		String url;
		List<NameValuePair> postData;
		
		public HttpProgressTask(StoryWebViewActivity activity, String url, List<NameValuePair> postData) {
			super(activity, false);
			this.url = url;
			this.postData = postData;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (result) {
				refreshKicks();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... args) {
			
			// A default error reply is set first, so refreshKicks always finds a parseable status
			// even when the request fails.
			response = "status=error&message=unknown error!";
		
			try {				
		        response = NetUtils.getHttpPost(url, postData);
			} catch (Exception e) {
				// The exception message is URL-encoded so it comes back intact as the message
				// value after getKeyValueParameters decodes it; String.valueOf turns a null
				// message into "null".
				response = "status=error&message=" + URLEncoder.encode(String.valueOf(e.getMessage()));
				e.printStackTrace();
			}		
			
			// Returns true in every case, so onPostExecute always calls refreshKicks and failures
			// show up through the status value.
			return true;
		}
	}
	
	private void showAlert(String msg) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.i("KickNews", "onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, intent);
		// results without the Twitter marker belong to the Facebook login
		Bundle resultExtras = intent != null ? intent.getExtras() : null;
		if (resultExtras != null && "twitter".equals(resultExtras.getString("service"))) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					String oauthVerifier = intent.getExtras().getString(TwitterConsts.IEXTRA_OAUTH_VERIFIER);
					// Trades the request token saved by connectTwitter and the verifier for an
					// access token, then persists it so later shares skip the login.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
					SharedPreferences pref = getSharedPreferences(TwitterConsts.PREFERENCE_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(TwitterConsts.PREF_KEY_TOKEN, accessToken.getToken());
					editor.putString(TwitterConsts.PREF_KEY_SECRET, accessToken.getTokenSecret());
					editor.putBoolean(TwitterConsts.PREF_KEY_CONNECTED, true);
					editor.commit();		
					
					Toast.makeText(context, "authorized", Toast.LENGTH_SHORT).show();
					
					updateTwitterStatus();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
			}
		} else {
			facebook.authorizeCallback(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Runs connectTwitter away from the UI thread while a cancellable progress dialog is shown.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("connecting...");
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				public void onCancel(DialogInterface dialog) {
					// cancel(false) does not interrupt a token request already running; it only
					// keeps onPostExecute from being called.
					ConnectTask.this.cancel(false);
				}
			});
			progressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			connectTwitter();
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {}
		
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();			
		}
	}
	
	private void connectTwitter() {
		// Clears any access token set earlier on this instance before a new request-token exchange
		// starts.
		twitter.setOAuthAccessToken(null);
		try {
			requestToken = twitter.getOAuthRequestToken(TwitterConsts.CALLBACK_URL);
			Intent intent = new Intent(this, TwitterLoginActivity.class);
			// The "service" extra is the marker that onActivityResult checks to choose the Twitter
			// branch.
			intent.putExtra("service", "twitter");
			intent.putExtra(TwitterConsts.IEXTRA_AUTH_URL, requestToken.getAuthorizationURL());
			startActivityForResult(intent, 0);
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing all three keys makes the next Twitter share start the login flow again.
	 */
	public void disconnectTwitter() {
		SharedPreferences pref = getSharedPreferences(TwitterConsts.PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(TwitterConsts.PREF_KEY_TOKEN);
		editor.remove(TwitterConsts.PREF_KEY_SECRET);
		editor.remove(TwitterConsts.PREF_KEY_CONNECTED);
		editor.commit();
	}	
}
