/*
 * Small HTTP helpers built on HttpURLConnection. getHttpPost form-encodes name/value pairs and
 * posts them, and getHttp fetches a page and turns any failure into null. Both read the reply
 * through readBody, which accepts only status 200, decodes the body as UTF-8 and always
 * disconnects. isNetworkAvailable checks the system's active network.
 */
package uk.co.sylalor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false both when there is no active network (null) and when one exists but is not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Posts the pairs form-encoded and returns the reply body; a reply other than 200 throws.
	 */
	public static String getHttpPost(String url, List<NameValuePair> postData) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postData) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names and values are URL-encoded as UTF-8, and a null value is sent as empty. For
			// example, name u with value "a b" becomes u=a+b, and pairs are joined with &.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes the connection send a POST with the form as its body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		// The body must be fully written and closed before readBody asks for the response code.
		out.close();
		return readBody(connection);
	}

	/**
	 * Returns the reply body, or null when the page cannot be fetched.
	 */
	public static String getHttp(String url) {
		try {
			// Connection failures and non-200 replies both arrive here as IOException and end as
			// null, so callers cannot tell them apart.
			return readBody((HttpURLConnection) new URL(url).openConnection());
		} catch (IOException e) {
			Log.e("KickNews", "Could not fetch " + url, e);
			return null;
		}
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, becomes an IOException with
			// the code in its message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and after every throw, so the connection is disconnected either way.
			connection.disconnect();
		}
	}
}
