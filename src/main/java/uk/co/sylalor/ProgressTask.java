/*
 * Base AsyncTask that can show a "Loading" progress dialog while the background step runs. If the
 * step reports failure, it shows an alert whose OK button finishes the activity. Dialogs use the
 * activity's parent as their context when getParent is non-null. The base doInBackground only logs
 * and returns true.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class ProgressTask extends AsyncTask<String, Void, Boolean> {

	private ProgressDialog dialog;
	private boolean showDialog;
	protected Activity activity;
	protected Context context;
	
	public ProgressTask(Activity activity) {
		// The one-argument form always shows the progress dialog.
		this(activity, true);
	}

	public ProgressTask(Activity activity, boolean showDialog) {
		context = activity;
		if (activity.getParent() != null) {
			context = activity.getParent();
		}
		this.activity = activity;
		
	    this.dialog = new ProgressDialog(context);
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		if (showDialog) {
			this.dialog.setMessage("Loading, please wait...");
			this.dialog.show();
		}
	}

	protected void onPostExecute(final Boolean success) {
		// Dismisses the dialog only if it is still showing.
		if (showDialog && dialog.isShowing()) {
			dialog.dismiss();
		}

		// success is a Boolean, so a null result throws NullPointerException when it is unboxed
		// here.
		if (!success) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String message = "Error downloading data!";
			// With no active network, the alert reads "Error downloading data! This app needs an
			// internet connection."
			if (!isNetworkAvailable()) {
				message += " This app needs an internet connection.";
			}
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Finishes the activity that owns the task, even when the
									// dialog was built on its parent.
									activity.finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only checks that an active network exists; whether it is connected is not examined.
		return activeNetworkInfo != null;
	}

	/**
	 * The default work only logs and reports success.
	 */
	protected Boolean doInBackground(final String... args) {
		Log.d("KickNews", "doInBackground called");
		return true;
	}
}// end ProgressTask
