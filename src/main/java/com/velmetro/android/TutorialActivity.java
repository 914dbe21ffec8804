/*
 * Shows a page in a WebView under a progress-bar window feature, loading the address passed as the
 * "url" extra; Back closes the screen.
 */
package com.velmetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class TutorialActivity extends Activity {
	WebView wb;
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.help_layout);
		
		setProgressBarVisibility(true);
		title = (TextView) findViewById(R.id.title);
		title.setText("Tutorial");
		
		wb=(WebView)findViewById(R.id.webview);
		WebSettings ws = wb.getSettings();
		// Pages are fetched without the cache, and passwords and form data are not saved.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);		
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the WebView stays empty.
		if(bundle!=null) {
		    String siteUrl = bundle.getString("url");
		    wb.loadUrl(siteUrl);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		// Back ends the activity rather than stepping back through the WebView's history.
		case KeyEvent.KEYCODE_BACK:
			finish();
			consumed = true;
			break;
		}
		return consumed;
	}

}
