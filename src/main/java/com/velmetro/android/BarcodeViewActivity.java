/*
 * Shows a rewards card, with a title, code and website icon taken from the launching intent's
 * extras, and places a BarcodeView for the code below the icon. Pixel sizes come from dp values
 * scaled by the display density. Like AutoLoginActivity, it stores screen-off times in the shared
 * wbPrefs preferences. On a screen-on after more than five minutes it starts PINEntryActivity, and
 * it finishes unless that returns RESULT_OK.
 */
package com.velmetro.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;

public class BarcodeViewActivity extends Activity {

	TextView title, code;
	RelativeLayout parent;
	BarcodeView barcodeView;
	ImageView websiteIcon;
	int websiteId;
	float density;
	String rewardsCode;
	/**
	 * Created in onCreate and closed in onDestroy if isOpen reports it open.
	 */
	DBAdapter dba;

	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	final String MYPREFS = "wbPrefs";
	

	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The sleep time is read from the same preferences file that AutoLoginActivity writes.
			long sleeptime = myprefs.getLong("sleeptime", 0);

			// ask for the PIN again after five minutes of sleep
			if((System.currentTimeMillis() - sleeptime) > 300000L){   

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
		setContentView(R.layout.barcode_view);

		myprefs = getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		editor = myprefs.edit();

		title = (TextView)findViewById(R.id.title);
		code = (TextView)findViewById(R.id.code);
		websiteIcon = (ImageView)findViewById(R.id.websiteIcon);
		parent = (RelativeLayout)findViewById(R.id.parent);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;

		// Takes 20 dp off the screen width; at density 2 and 1080 px wide this is 1080 - 40 = 1040
		// px, because getPixels gives 40.5 and the cast truncates it.
		int width = dm.widthPixels - (int)getPixels(20);
		// 220 dp at density 2 gives 440.5, cast to 440 px.
		int barcodeHeight = (int)getPixels(220);
		int topMargin = (int)getPixels(80);

		// Created before the extras are read, because the icon lookup needs it and onDestroy calls
		// it even when there are no extras.
		dba = new DBAdapter(this);

		Bundle data = getIntent().getExtras();
		// Without extras only the layout is shown and rewardsCode stays null.
		if(data != null) {
			title.setText(data.getString("title"));
			rewardsCode = data.getString("code");
			code.setText(rewardsCode);
			// Bundle.getInt returns 0 when the key is missing.
			websiteId = data.getInt("websiteId");
			websiteIcon.setImageDrawable(dba.getWebsiteIcon(this, websiteId));

			// BarcodeView reads its type from the database in its constructor, so websiteId must
			// already be set here.
			barcodeView = new BarcodeView(this, websiteId, rewardsCode, dm.densityDpi, density, barcodeHeight, width);
			// The layout size is the same width and height that BarcodeView draws with, so the
			// barcode fills the view.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, barcodeHeight);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.websiteIcon);
			layoutParams.topMargin = topMargin;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			barcodeView.setLayoutParams(layoutParams);
			barcodeView.invalidate();

			parent.addView(barcodeView);

		}
	}

	private float getPixels(int dp) {
		// Adding 0.5 makes the int casts in onCreate round to the nearest pixel.
		return (dp*density) + 0.5f;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate always creates dba, so it is never null here.
		if(dba.isOpen())
			dba.closeDB();
	}

	@Override
	protected void onResume() { 
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON); 
		// Receivers are active only between onResume and onPause.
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
			if(resultCode == Activity.RESULT_OK){   
				// On RESULT_OK the activity calls onStart directly; any other result code closes
				// it.
				onStart();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
		
	}
}
