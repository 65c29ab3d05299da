/*
 * Shows the page from the "url" extra in the simplewebview layout, set before the base onCreate
 * looks up its WebView.
 */
package uk.co.sylalor;

import android.os.Bundle;

public class WebViewActivity extends WebViewActivityBase {
	@Override
    public void onCreate(Bundle icicle) {
        setContentView(R.layout.simplewebview);
        super.onCreate(icicle);               
    }

}
