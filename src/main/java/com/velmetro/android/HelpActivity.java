/*
 * Opens the page named by the "url" extra in a WebView with caching, saved passwords and saved
 * form data off and JavaScript on; the back key closes the activity.
 */
package com.velmetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HelpActivity extends Activity {

	WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these two calls come first.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.help_layout);
		setProgressBarVisibility(true);
		webview = (WebView) findViewById(R.id.webview);

		WebSettings ws = webview.getSettings();
		// Disable caching
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Disable saving passwords
		ws.setSavePassword(false);
		// Disable saving form data
		ws.setSaveFormData(false);
		// Enable Javascript
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			webview.loadUrl(extras.getString("url"));
		}
	}
	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {
		switch (keyCode) {
		
		// Back finishes the activity rather than stepping back through the WebView's page history;
		// other keys return false and stay unhandled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}
	

}
