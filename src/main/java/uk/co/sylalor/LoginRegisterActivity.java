/*
 * Runs a single screen for logging in, registering and requesting a lost password, with username,
 * password, confirmation and email fields. Each button handler reads all four fields into instance
 * fields, checks the input it needs and that a network is present, then starts an HttpProgressTask
 * that posts form pairs to a fixed URL. The background step leaves the raw reply in the shared
 * response field, and onPostExecute uses the task's RequestType to call the matching handler. Each
 * handler parses the reply as URL-encoded key=value pairs, then acts on its status and message.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginRegisterActivity extends Activity {
	/**
	 * Carried by each task so that onPostExecute knows which handler should read the shared reply.
	 */
	private enum RequestType {
		LOGIN, 
		REGISTER,
		LOST_PASSWORD
	}

	final String REGISTER_URL = "https://mobile.sportsfeed.example/members/register.ashx";
	final String LOGIN_URL = "https://mobile.sportsfeed.example/members/login.ashx";
	final String LOST_PASSWORD_URL = "https://mobile.sportsfeed.example/members/lostpassword.ashx";

	/**
	 * Written by the background task and read on the UI thread by whichever handler onPostExecute
	 * picks; it holds the URL-encoded reply body.
	 */
	private String response;
	/**
	 * Filled by getInputValues when a request starts; on "ok", login and register save these
	 * values rather than whatever the fields hold later.
	 */
	private String userName;
	private String password;
	private String passwordConf;
	private String email;
	private KickNewsApplication app;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException unless the application object is a
		// KickNewsApplication.
		app = (KickNewsApplication) getApplicationContext();
		app.getGATracker().trackPageView("login-register");

		setTitle("");
		
		app.getGATracker().trackPageView("select-club");

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.login_register);

		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginRequest();
			}
		});
		Button registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				registerRequest();
			}
		});
		Button lostPasswordButton = (Button) findViewById(R.id.register_lost_password_button);
		lostPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lostPasswordRequest();
			}
		});
	}	

	private void loginRequest() {
		getInputValues();
		// Only username and password are checked here; the confirmation and email fields are read
		// but neither checked nor sent.
		if (userName.length() > 0 && password.length() > 0) {
			if (NetUtils.isNetworkAvailable(this)) {
				List<NameValuePair> postData = new ArrayList<NameValuePair>(2);
				postData.add(new BasicNameValuePair("u", userName));
				postData.add(new BasicNameValuePair("p", password));

				HttpProgressTask task = new HttpProgressTask(this, LOGIN_URL,
						postData, RequestType.LOGIN);
				// No arguments are passed, because the URL, post data and request type already sit
				// in the task's fields.
				task.execute(new String[] {});
			} else {
				showAlert("This app needs a network connection!");
			}
		} else {
			showAlert("Please enter your username and password!");
		}
	}

	private void loginResponse() {
		try {
			// A reply whose status is missing or other than "ok" or "error" shows nothing.
			Map<String, String> resp = getKeyValueParameters(response);
			if ("ok".equals(resp.get("status"))) {
				// These are the values typed when the request was sent.
				app.setUsername(userName);
				app.setPassword(password);
				app.setEmail(email);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(resp.get("message"))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The screen closes only after the user taps OK on the
										// server's message.
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else if ("error".equals(resp.get("status"))) {
				showAlert(resp.get("message"));
			}
		} catch (UnsupportedEncodingException e) {
			showAlert(e.getMessage());
			e.printStackTrace();
		}
	}

	private void registerRequest() {
		getInputValues();
		String message = "";
		// The confirmation is not in this empty check, so password "a" with an empty confirmation
		// reaches the match test and gets the mismatch message.
		if (userName.length() == 0 || password.length() == 0
				|| email.length() == 0) {
			message = "All fields are required to create an account.";
			showAlert(message);
		} else {
			// String.equals is case-sensitive, so "Secret" and "secret" count as a mismatch.
			if (!password.equals(passwordConf)) {
				message = "The passwords you entered do not match!";
				showAlert(message);
			} else {
				if (NetUtils.isNetworkAvailable(this)) {
					List<NameValuePair> postData = new ArrayList<NameValuePair>(
							3);
					postData.add(new BasicNameValuePair("u", userName));
					postData.add(new BasicNameValuePair("p", password));
					postData.add(new BasicNameValuePair("e", email));

					HttpProgressTask task = new HttpProgressTask(this,
							REGISTER_URL, postData, RequestType.REGISTER);
					task.execute(new String[] {});
				} else {
					showAlert("This app needs a network connection!");
				}
			}
		}
	}

	/**
	 * On "ok", saves the credentials and closes the screen after OK, as loginResponse does; on
	 * "error", shows the server's message.
	 */
	private void registerResponse() {
		try {
			Map<String, String> resp = getKeyValueParameters(response);
			if ("ok".equals(resp.get("status"))) {
				app.setUsername(userName);
				app.setPassword(password);
				app.setEmail(email);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(resp.get("message"))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else if ("error".equals(resp.get("status"))) {
				showAlert(resp.get("message"));
			}
		} catch (UnsupportedEncodingException e) {
			showAlert(e.getMessage());
			e.printStackTrace();
		}
	}

	private void lostPasswordRequest() {
		getInputValues();
		// Only the email is required and posted; the other fields are read but not used.
		if (email.length() > 0) {
			if (NetUtils.isNetworkAvailable(this)) {
				List<NameValuePair> postData = new ArrayList<NameValuePair>(2);
				postData.add(new BasicNameValuePair("e", email));

				HttpProgressTask task = new HttpProgressTask(this,
						LOST_PASSWORD_URL, postData, RequestType.LOST_PASSWORD);
				task.execute(new String[] {});
			} else {
				showAlert("This app needs a network connection!");
			}
		} else {
			showAlert("Please enter your email address in the correct box ;)");
		}
	}

	/**
	 * Unlike the other two handlers, "ok" saves nothing to the application; it only shows the
	 * message and closes the screen on OK.
	 */
	private void lostPasswordResponse() {
		try {
			Map<String, String> resp = getKeyValueParameters(response);
			if ("ok".equals(resp.get("status"))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(resp.get("message"))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else if ("error".equals(resp.get("status"))) {
				showAlert(resp.get("message"));
			}
		} catch (UnsupportedEncodingException e) {
			showAlert(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The OK listener is empty, so tapping it just dismisses the dialog and the screen stays open;
	 * setCancelable(false) stops the back key from dismissing it.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Values are taken untrimmed, so a field holding only a space passes the length checks.
	 */
	private void getInputValues() {
		userName = ((EditText) findViewById(R.id.login_username)).getText()
				.toString();
		password = ((EditText) findViewById(R.id.login_password)).getText()
				.toString();
		passwordConf = ((EditText) findViewById(R.id.login_password_conf))
				.getText().toString();
		email = ((EditText) findViewById(R.id.login_email)).getText()
				.toString();
	}

	/**
	 * Parses "status=ok&message=Hello+there%21" into {status=ok, message=Hello there!}. It splits
	 * before decoding, so an encoded "%26" or "%3D" stays inside its value. A pair without a
	 * value after '=' gets an empty one, and text after a second unencoded '=' is dropped. A repeated key keeps its
	 * last value.
	 */
	private static Map<String, String> getKeyValueParameters(String query)
			throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();

		// params come separated by '&'
		String[] parameters = query.split("&");

		for (String parameter : parameters) {
			// String.split drops trailing empty strings, so "k=" gives one element, which the
			// length check below handles; an empty query gives a single key "".
			String[] keyValuePairs = parameter.split("=");

			// each parameter is expected as key=value
			String tempKey = URLDecoder.decode(keyValuePairs[0], "UTF-8");
			String tempValue = keyValuePairs.length > 1 ? URLDecoder.decode(keyValuePairs[1], "UTF-8") : "";

			// now let's add the key-value pair into our map
			params.put(tempKey, tempValue);
		}
		return params;
	}

	/**
	 * An inner, non-static class, so it can write the activity's response field and call its
	 * handlers directly.
	 */
	private class HttpProgressTask extends ProgressTask {
		String url;
		RequestType requestType;
		List<NameValuePair> postData;

		public HttpProgressTask(LoginRegisterActivity activity, String url,
				List<NameValuePair> postData, RequestType requestType) {
			// Passing true makes the base class show its progress dialog while the post runs.
			super(activity, true);
			this.url = url;
			this.requestType = requestType;
			this.postData = postData;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(final Boolean success) {			
			// The base class dismisses the progress dialog; its download-error alert never runs
			// here because doInBackground always returns true.
			super.onPostExecute(success);
			
			switch (requestType) {
			case LOGIN:
				loginResponse();
				break;
			case REGISTER:
				registerResponse();
				break;
			case LOST_PASSWORD:
				lostPasswordResponse();
				break;
			}
		}

		/**
		 * Runs off the UI thread; AsyncTask makes the response written here visible to
		 * onPostExecute.
		 */
		protected Boolean doInBackground(final String... args) {
			response = "status=error&message=unknown error!";
			try {
				// If this throws with a null message, String.valueOf turns it into the text "null"
				// before encoding.
				response = NetUtils.getHttpPost(url, postData);
			} catch (Exception e) {
				// A failed post becomes an error reply, so the handler shows the exception message,
				// encoded like a served one, in place of a generic failure.
				response = "status=error&message=" + URLEncoder.encode(String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			// Returns true even after a failure, so the error text reaches the handlers as an
			// ordinary "error" reply.
			return true;
		}
	}// end HttpProgressTask
}
