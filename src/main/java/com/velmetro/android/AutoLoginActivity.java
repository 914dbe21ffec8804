/*
 * Opens the page named by the launching intent's data URI in a WebView and, after the first page
 * finishes loading, runs the text of the login.js asset as JavaScript in it. Page scripts can
 * reach the JSInterface bridge, which returns the username and password from the intent extras
 * only while the current page's host matches the login URL's host. While the activity is resumed,
 * screen-off broadcasts store a sleep time in shared preferences. A screen-on broadcast more than
 * five minutes later starts PINEntryActivity, and any result other than RESULT_OK closes the
 * activity.
 */
package com.velmetro.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

public class AutoLoginActivity extends Activity {
	
	WebView webview;
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	
	/**
	 * Set once the script has been injected, and kept in the saved instance state, so a recreated
	 * activity does not inject the script again.
	 */
	boolean loadOnce = false;
	/**
	 * Stays null if the login.js asset cannot be opened.
	 */
	StringBuffer strContent;
	String username;
	String password;
	String websiteName;
	/**
	 * Host of the login URL; the bridge returns credentials only on pages with this host.
	 */
	String loginHost;
	/**
	 * Written by onPageStarted and read by the bridge methods, which the WebView may call on
	 * another thread.
	 */
	volatile String currentUrl;
	
	/**
	 * BarcodeViewActivity uses the same preferences file name, so both activities share the stored
	 * sleep time.
	 */
	final String MYPREFS = "wbPrefs";
	
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				// The value defaults to 0 when it was never written, so the first screen-on always
				// exceeds the limit and asks for the PIN.
				long sleeptime = myprefs.getLong("sleeptime", 0);
				// ask for the PIN again after five minutes of sleep
				if(System.currentTimeMillis() - sleeptime > 300000L){
						Intent i = new Intent(context, PINEntryActivity.class);
						// Request code 0 is the case that onActivityResult handles.
						startActivityForResult(i, 0);	
				}
									
		}
		
	};
	
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
				// commit writes the value synchronously, so a later screen-on reads it back.
				editor.putLong("sleeptime", System.currentTimeMillis());
				editor.commit();
			
		}
		
	};
		
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.fblogin_layout);
		
		myprefs = getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		editor = myprefs.edit();
		
		try {
			InputStream is = getAssets().open("login.js");
			strContent = new StringBuffer();
			int ch;
			// Each byte is appended as one char, so the script is read as single-byte text.
			while((ch = is.read()) != -1) {
				strContent.append((char)ch);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setProgressBarVisibility(true);
		// Restoring loadOnce keeps a recreated activity from running the script a second time.
		if(savedInstanceState != null) {
			loadOnce = savedInstanceState.getBoolean("loadOnce", false);
		}
		webview = (WebView)findViewById(R.id.webview);
		WebSettings ws = webview.getSettings();
		// Pages are always fetched fresh, and the WebView is told not to store passwords or form
		// data.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		// JavaScript must be enabled for the injected script to run and for page scripts to call
		// the bridge by the name JSInterface.
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		webview.addJavascriptInterface(new JSInterface(), "JSInterface");
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded at page start, so bridge calls made while a new page is loading are
				// checked against that page's host.
				currentUrl = url;
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the first page to finish loading gets the script; later loads do not run
				// it.
				if(!loadOnce) {
					loadOnce = true;
					view.loadUrl("javascript:"+strContent.toString());
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, while the window progress bar uses 0 to
				// 10000, so 50 becomes 5000.
				setProgress(newProgress * 100);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitle(title);
			}
			
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				setFeatureDrawable(Window.FEATURE_LEFT_ICON, new BitmapDrawable(getResources(), icon));
			}
		});
		// Loads the data URI from the intent; when extras are present, the same URL is loaded
		// again below.
		webview.loadUrl(getIntent().getDataString());
		Bundle data = getIntent().getExtras();
		if(data!=null){
			username = data.getString("username");
			password = data.getString("password");
			websiteName = data.getString("websiteName");			
			String loginUrl = getIntent().getDataString();
			// If the URL is null or has no host, loginHost stays null and the bridge returns null
			// for the credentials.
			loginHost = loginUrl != null ? Uri.parse(loginUrl).getHost() : null;
			webview.loadUrl(loginUrl);
		}
	}
	
	/**
	 * Reads the volatile currentUrl once, so the null check and the parse see the same value. Only
	 * hosts are compared, ignoring case, so any path on the login host counts, and a null host on
	 * either side gives false.
	 */
	private boolean isLoginPage() {
		String current = currentUrl;
		if (loginHost == null || current == null) {
			return false;
		}
		return loginHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadOnce", loadOnce);
	}
	
	class JSInterface {

		@JavascriptInterface
		public String getUsername() {
			return isLoginPage() ? username : null;
		}
		
		@JavascriptInterface
		public String getPassword() {
			return isLoginPage() ? password : null;
		}
		
		@JavascriptInterface
		public String getWebsiteName() {
			return websiteName;
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Receivers are registered only while the activity is in the foreground, to pair with the
		// unregister calls in onPause.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON); 
		registerReceiver(wakeupReceiver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF); 
		registerReceiver(sleepReceiver, intentFilter2);
		
		}

	@Override
	protected void onPause() { 
		super.onPause();
		// Each unregister call matches a registration in onResume; unregistering a receiver that
		// is not registered throws.
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 0:
			// On RESULT_OK the activity calls onStart directly; any other result code closes it.
			if(resultCode == Activity.RESULT_OK){   
				onStart();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the activity instead of moving back in the WebView's history; every other
		// key returns false as not handled.
		case KeyEvent.KEYCODE_BACK: 
			finish(); 
			return true;

		default: return false; 
		} 

	}
}
