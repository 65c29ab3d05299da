/*
 * Holds, as package-level static strings, the shared-preference name and keys, the intent extra
 * names, and the consumer credentials and callback address for the Twitter OAuth flow.
 */
package uk.co.sylalor;

public class TwitterConsts {
	// Shared Preferences
    static String PREFERENCE_NAME = "twitter_oauth";    
    static final String PREF_KEY_TOKEN = "oauth_token";
    static final String PREF_KEY_SECRET = "oauth_token_secret";
    static final String PREF_KEY_CONNECTED = "connected";

    // Intent extras used during the oauth flow
    static final String IEXTRA_AUTH_URL = "auth_url";
    static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    /**
     * Same string as PREF_KEY_TOKEN.
     */
    static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
    
    // Twitter API consumer credentials
    static String CONSUMER_KEY = "YOUR_CONSUMER_KEY"; 
    static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    static final String CALLBACK_URL = "kicknews://twitter-oauth";

}
