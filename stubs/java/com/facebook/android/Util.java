/* Stand-in for the Facebook SDK's utilities (not the real SDK): the JSON reply parser. */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * The reply as JSON; a reply that carries an error throws it as a FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			// The SDK also passes the error's type to FacebookError.
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
