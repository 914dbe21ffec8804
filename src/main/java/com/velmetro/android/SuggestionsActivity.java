/*
 * Collects a website suggestion (name, address, optional phone and a category picked from the
 * database) and sends it through Utils.suggest on a background thread while a cancelable progress
 * dialog shows. The worker posts its result code to handler on the UI thread, which dismisses the
 * progress dialog, picks a message and shows dialog 0, whose OK button finishes the screen. Dialog
 * 1 lists categories from DBAdapter and stores the chosen id in categoryId. While resumed,
 * screen-off and screen-on receivers share the "sleeptime" preference to ask for a PIN after the
 * screen has been off more than five minutes.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SuggestionsActivity extends Activity {
	
	String dialogMessage;
	TextView category_choice,category;
	EditText url,phone;
	TableRow category_row;
	Button save;
	EditText websiteName;
	DBAdapter dba;
	String[] categoryArray;
	/**
	 * Stays -1 until a category is picked in dialog 1, and is sent as -1 if none is picked.
	 */
	int categoryId=-1;
	ProgressDialog pd;
	int websiteId,source;
	/**
	 * Set when a send starts; the progress dialog's cancel listener uses it to interrupt the
	 * running send.
	 */
	volatile Thread suggestionsThread;
	SharedPreferences.Editor editor;
	/**
	 * Name of the private preferences file holding "email" and "sleeptime".
	 */
	final String MYPREFS="wbPrefs";
	SharedPreferences myprefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestions);
		
		dba=new DBAdapter(this);
		
		myprefs=getSharedPreferences(MYPREFS, MODE_PRIVATE);
		editor = myprefs.edit();
		
		websiteName = (EditText) findViewById(R.id.name);
		category = (TextView) findViewById(R.id.category);
		category_choice = (TextView) findViewById(R.id.category_choice);
		save = (Button) findViewById(R.id.save);
		
		// The listener reads url and phone, which are looked up further down in onCreate; both are
		// set by the time a click can arrive.
		save.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String name = websiteName.getText().toString();
			final String address = url.getText().toString();
			final String phone_num = phone.getText().toString();
			// Name and address are required; phone may be empty and is passed on as is.
			if (Utils.isBlank(name)) {
				Toast.makeText(SuggestionsActivity.this, "Please enter name of the website.",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isBlank(address)) {
					Toast.makeText(SuggestionsActivity.this, "Please enter website url/address.",
							Toast.LENGTH_SHORT).show();
			} else {
					suggestionsThread = new Thread() {
					@Override
					public void run() {
					Message msg=Message.obtain();
					msg.what=0;
					// The email comes from the shared preferences, or is an empty string when none
					// is stored.
					msg.arg1=Utils.suggest(address, name, phone_num,categoryId,myprefs.getString("email", ""));
					handler.sendMessage(msg);
					}
					};
					// The dialog is cancelable: backing out of it interrupts the worker and clears
					// suggestionsThread.
					pd = ProgressDialog.show(SuggestionsActivity.this,
						"Please Wait", "Sending Recommendation", true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (suggestionsThread != null) {
									suggestionsThread.interrupt();
									suggestionsThread = null;
								}
							}
						});
						suggestionsThread.start();
				}
			}
		});
		
		Display display=getWindow().getWindowManager().getDefaultDisplay();
		// The address field gets about 77% of the display width, e.g. 480 px / 1.3 = 369.2,
		// rounded to 369.
		int maxWidth=Math.round(display.getWidth()/1.3f);
		url = (EditText) findViewById(R.id.website);
		url.setWidth(maxWidth);
		phone = (EditText) findViewById(R.id.phone);
		category_row = (TableRow) findViewById(R.id.category_row);
		category_row.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(AnimationUtils.loadAnimation(SuggestionsActivity.this, R.anim.anim));
				// Opens the category picker built in onCreateDialog case 1.
				showDialog(1);
			}
		});
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder=null;
		// Id 0 is the result message and id 1 the category picker.
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("WebKeys");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(dialogMessage);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Closing the result dialog also ends this screen, after success or failure
					// alike.
					finish();
				}
			});
			dialog = builder.create();
			break;
			
		case 1:
			HashMap<String, Integer> categoryMap = dba.getCategoryMap2();
			categoryArray = new String[categoryMap.size()];
			ArrayList<String> tList = new ArrayList<String>(categoryMap.keySet());
			// Names are sorted, so the index in which refers to this sorted array, not to the
			// map's order.
			Collections.sort(tList);
			tList.toArray(categoryArray);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_category);
			builder.setSingleChoiceItems(categoryArray, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which>-1) {
					String category = categoryArray[which];
					category_choice.setText(category);
					// Translates the picked name back to its database id through the same map.
					categoryId = categoryMap.get(category);
					dialog.dismiss();
					}
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Forgetting the managed dialog makes each later showDialog call build it again in
		// onCreateDialog, so it picks up the current dialogMessage and category list.
		removeDialog(id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen; every other key returns false without reaching the
			// superclass.
			finish();
			consumed = true;
			break;
		}
		return consumed;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menu0 = menu.add(0, 0, 0, R.string.mobile_sites);
		menu0.setIcon(R.drawable.globe);

		MenuItem menu1 = menu.add(1, 1, 0, R.string.web_keys);
		menu1.setIcon(R.drawable.key);

		MenuItem menu3 = menu.add(3, 3, 0, R.string.my_contact);
		menu3.setIcon(R.drawable.myfriends);

		MenuItem menu4 = menu.add(4, 4, 0, R.string.settings);
		menu4.setIcon(R.drawable.settings);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		// Items are told apart by group id; groups 3 and 4 are consumed without doing anything.
		switch (item.getGroupId()) {
		case 0:
			startActivity(new Intent(SuggestionsActivity.this,
			MobileSitesHomeActivity.class));
			consumed = true;
			break;

		case 1:
			startActivity(new Intent(SuggestionsActivity.this,
			WebKeysHomeActivity.class));
			consumed = true;
			break;

		case 2:
			startActivity(new Intent(SuggestionsActivity.this,SyncActivity.class));
			consumed = true;
			break;

		case 3:
			consumed=true;
			break;

		case 4:
			consumed = true;
			break;
		}
		return consumed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers exist only between onResume and onPause, so screen changes while paused
		// are not recorded.
		IntentFilter wakeupFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(wakeupReceiver, wakeupFilter);
		IntentFilter sleepFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, sleepFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
				pd.dismiss();
				// arg1 is the code returned by Utils.suggest: 1 means sent, 2 and 3 mean the site
				// is already known, and -1 or any other value means failure.
				switch(msg.arg1){
				case -1:
				dialogMessage="Recommendation could not be sent. Please try again.";
				break;
				
				case 1:
				dialogMessage="Recommendation sent successfully. Thank you.";
				break;
				
				case 2:
				dialogMessage="This site has already been recommended.";
				break;
				
				case 3:
				dialogMessage="This site is already present.";
				break;
				
				default:
				dialogMessage="Recommendation could not be sent. Please try again later.";
				break;
				}
				showDialog(0);
			}
		}
	};
	
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			long sleeptime=myprefs.getLong("sleeptime", 0);
			// More than 300000 ms (5*60*1000) since the screen went off asks for the PIN; with no
			// stored time the default 0 makes the gap always exceed it.
			if((System.currentTimeMillis()-sleeptime)>(5*60*1000))
			{
			Intent intent2=new Intent(context, PINEntryActivity.class);
			startActivityForResult(intent2, 0);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent i_data){
		super.onActivityResult(reqCode, resCode, i_data);
		switch(reqCode){
		case 0:
			// Request 0 is the PIN screen; any result other than RESULT_OK closes this activity
			// too.
			if(resCode!=RESULT_OK){
				finish();	
			}
			break;			
		}
	}
	
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) {
			// Records when the screen went off, for wakeupReceiver to compare against.
			editor.putLong("sleeptime",System.currentTimeMillis());
			editor.commit();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database only if the adapter reports it open.
		if (dba.isOpen())
		dba.closeDB();
	}
}
