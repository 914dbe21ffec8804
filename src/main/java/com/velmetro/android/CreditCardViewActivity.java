/*
 * Shows one stored credit card record and asks for the PIN again when the screen comes back on
 * after a long sleep. onCreate reads the title and rowId extras, fetches the record from DBAdapter
 * and fills the views, passing the card number through encr.decrypt first. While the activity is
 * resumed, two screen receivers share the "sleeptime" preference: screen-off stores the time, and
 * screen-on compares against it and starts PINEntryActivity with request code 0.
 */
package com.velmetro.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.WebkeysEncryption;
import com.velmetro.android.utils.WebkeysUserLevelEncryption;

public class CreditCardViewActivity extends Activity {

	/**
	 * Created in onCreate and closed in onDestroy, so it lives for the whole activity.
	 */
	DBAdapter dba;

	int rowId;
	String ccNumber;
	String rewardsCode;

	TextView screenTitle;
	TextView title;
	TextView type;
	TextView cardNumber;
	TextView expiryDate;
	TextView code;
	TextView phoneNumber;

	ImageView websiteIcon;
	
	WebkeysEncryption encr;
	WebkeysUserLevelEncryption userEncr;

	final String MYPREFS = "wbPrefs";
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard);

		myprefs = getSharedPreferences(MYPREFS, Activity.MODE_PRIVATE);
		editor = myprefs.edit();

		String [] objects = null;

		// If getInstance throws, encr stays null; the later decrypt call then throws, is caught
		// there, and the card number field stays empty.
		try {
			encr = WebkeysEncryption.getInstance();
			userEncr = WebkeysUserLevelEncryption.getInstance();

		} catch (Exception e1) {
			
			e1.printStackTrace();
		}

		screenTitle = (TextView) findViewById(R.id.title);
		title = (TextView) findViewById(R.id.title_choice);
		code = (TextView) findViewById(R.id.code_choice);
		type = (TextView) findViewById(R.id.type_choice);
		cardNumber = (TextView) findViewById(R.id.card_choice);
		phoneNumber = (TextView) findViewById(R.id.phone_choice);
		expiryDate = (TextView) findViewById(R.id.expiry_choice);

		websiteIcon = (ImageView) findViewById(R.id.websiteIcon);

		dba = new DBAdapter(this);

		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded and rowId stays 0.
		if (extras != null) {

			String titleText = extras.getString("title");
			screenTitle.setText(titleText);
			title.setText(titleText);
			rowId = extras.getInt("rowId");

			// Fields come back by position: 0 expiry date, 1 code, 2 phone number, 3 type, 4 card
			// number.
			objects = dba.getCreditCardDetails(rowId);
			if (objects != null) {
				expiryDate.setText(objects[0]);
				code.setText(objects[1]);
				phoneNumber.setText(objects[2]);
				type.setText(objects[3]);
				try {
					cardNumber.setText(encr.decrypt(objects[4]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			websiteIcon.setImageDrawable(dba.getCCIcon(this, rowId));
		}
	}

	// PIN request on wakeup
			
		BroadcastReceiver  wakeupReceiver = new BroadcastReceiver ()  {
				@Override
				public void onReceive(Context context, Intent intent) {
					
					// A missing value defaults to 0, so a wakeup with no stored sleep time always
					// asks for the PIN.
					long sleeptime = myprefs.getLong("sleeptime", 0);
					// 300000 ms is five minutes; e.g. screen off at t and on at t+299000 shows the
					// card with no PIN, while t+301000 asks for it.
					if( (System.currentTimeMillis() - sleeptime) > 300000 )
					{
					Intent i = new Intent(context, PINEntryActivity.class);

					// Request code 0 is how onActivityResult recognises the PIN result.
					startActivityForResult(i,0);				
				}}	};
			
			BroadcastReceiver sleepReceiver = new BroadcastReceiver ()  {		
				@Override
				public void onReceive(Context context, Intent intent) {
					editor.putLong("sleeptime", System.currentTimeMillis());
					editor.commit();
			}};
			
				/**
				 * Receivers exist only while the activity is in the foreground, so sleep and wake
				 * events during a pause are not recorded.
				 */
				protected void onResume()  
				{
				 super.onResume();    
				 	IntentFilter wakeupfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					registerReceiver(wakeupReceiver, wakeupfilter);
					IntentFilter sleepfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
					registerReceiver(sleepReceiver, sleepfilter);
				  
				}
				protected void onPause() 
				{
					super.onPause();
					// Each unregister pairs with a registration in onResume; unregistering a
					// receiver that is not registered throws.
					unregisterReceiver(wakeupReceiver);
					unregisterReceiver(sleepReceiver);
				 
				}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// CASE 0 is the result of the PIN entry started on wakeup
		case 0:
			// If the PIN entry returns okay then call onStart, otherwise close
			if(resultCode == Activity.RESULT_OK) {
				onStart();
			}
			else
			{
				this.finish();
			}
			break;

		default:
			if(resultCode == Activity.RESULT_OK) {
				this.finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dba.closeDB();
	}


}
