/*
 * Shows a dialog for posting a story to Twitter. It opens with a wait message and a disabled
 * button, and shortens the story's url through the is.gd service on a background thread. Then,
 * back on the thread that built the dialog, it fills the text box with title, short url and
 * hashtag and enables the button. Pressing the button posts the edited text with the given Twitter
 * client on another thread and closes the dialog once the post succeeds, while a live counter
 * shows the length against 140.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterUpdateDialog extends Dialog {
	
  private String title;
  private String url;	
  private Context context;
  private Activity activity;
  
  private EditText messageEditText;
  private TextView numberOfChars;
  private Button updateButton;
  
  /**
   * Created with the dialog, so it posts to the looper of the thread that built it;
   * ShortenUrlRunnable uses it to bring the UI update back onto that thread.
   */
  private Handler urlShortendHandler = new Handler();
  private Twitter twitter;
  
	protected TwitterUpdateDialog(Activity activity, Twitter twitter, String title, String url) {
		super(activity);
        this.twitter = twitter;
        this.title = title;
        this.url = url;
        this.context = activity;
        this.activity = activity;
	}
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tweet this story");
        setContentView(R.layout.twitter_update_dialog);
        messageEditText = (EditText) findViewById(R.id.twitter_status_text);
        // The wait text is set before the watcher is added, so the watcher does not fire while
        // numberOfChars is still null.
        messageEditText.setText("Please wait whilst we shorten the url...");
        messageEditText.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				numberOfChars.setText(messageEditText.getText().length() + "/140");				
			}
        });
        
        numberOfChars = (TextView)findViewById(R.id.twitter_status_number_of_chars);
        
        updateButton = (Button) findViewById(R.id.twitter_status_update);
        updateButton.setText("Shortening, please wait");
        // Stays disabled until the shortened url arrives, so the wait text can't be posted.
        updateButton.setEnabled(false);

        shortenUrl();
        
        Button cancel = (Button) findViewById(R.id.twitter_status_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        });
    }
	
	private void shortenUrl() {
		ShortenUrlRunnable surr = new ShortenUrlRunnable(title,url);		
		// The named thread runs the network request off the UI thread; no reference to it is kept.
		Thread thread = new Thread(null, surr, "shortenUrl");
		thread.start();
		
	}

	private class UpdateMessageEditTextWithShortUrlRunnable implements Runnable{

		private String title;
		private String url;
		
		public UpdateMessageEditTextWithShortUrlRunnable(String title, String url){
			this.title = title;
			this.url = url;
		}
		
		public void run(){
			String status =  title + " " + url + " #kicknews";
			// Example: a 20-character url gives a suffix of 31 characters (a space, the url and
			// the 10 of " #kicknews"), so a longer status keeps only the first 109 characters of
			// the title and ends at exactly 140.
			if(status.length() > 140){
				String hashkeyandspace = " " + url + " #kicknews";
				status = title.substring(0, 140 - hashkeyandspace.length()) + hashkeyandspace;
			}
			
			// Setting the text fires the watcher, which already updates the counter to the same
			// value set on the next line.
			messageEditText.setText(status);
			numberOfChars.setText(status.length() + "/140");
			updateButton.setText("Update status");
			updateButton.setEnabled(true);
			updateButton.setOnClickListener(new View.OnClickListener() {								
				public void onClick(View v) {
					// Read when pressed, so any edits the user made are what gets posted.
					final String message = messageEditText.getText().toString();
					// The post runs on its own thread, like the shortening; dismiss may be called from it.
					new Thread(null, new Runnable() {
						public void run() {
							// dismiss runs only after a successful post; on a TwitterException the
							// trace is printed and the dialog stays open.
							try {
								twitter.updateStatus(message);
								dismiss();
							} catch (TwitterException e) {
								e.printStackTrace();
							}
						}
					}, "updateStatus").start();
				}
			});
			


		}
	}
	
	public class ShortenUrlRunnable implements Runnable{

		private String title;
		private String url;
		
		public ShortenUrlRunnable(String title, String url){
			this.title = title;
			this.url = url;
		}
		
		public void run(){
			
			// the long url is passed as a query parameter, so it must be encoded
			String encodedUrl = url;
			if (url != null) {
				try {
					// Encoding turns characters such as &, ? and / into %-escapes so the long url
					// stays a single query parameter; if UTF-8 were unsupported the raw url is
					// used.
					encodedUrl = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					encodedUrl = url;
				}
			}
			// Whatever NetUtils.getHttp returns here replaces url and is the address the dialog
			// shows and posts.
			url = NetUtils.getHttp("http://is.gd/create.php?format=simple&url=" + encodedUrl);
			
			// post to the main handler
			urlShortendHandler.post(new UpdateMessageEditTextWithShortUrlRunnable(title, url));
		}
		
	}


}
