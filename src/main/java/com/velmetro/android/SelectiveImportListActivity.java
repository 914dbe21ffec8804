/*
 * Lists the websites of one category that can be imported and applies the user's picks. onStart
 * runs GetList, which fetches rows through Utils.selectiveImportList for the categoryId from the
 * launching intent and shows them through ImportListArrayAdapter. Done runs GetItemDetails: it
 * deletes stored records for unchecked ids, requests details for checked ids not yet stored, and
 * then closes the screen. While the screen is resumed, screen-off times are saved, and a screen-on
 * after a long sleep asks for the PIN again.
 */
package com.velmetro.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;

import java.util.ArrayList;

public class SelectiveImportListActivity extends ListActivity {
	
	GetList task;
	TextView title;
	GetItemDetails detailsTask;
	/**
	 * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses it.
	 */
	ProgressDialog pd;
	DBAdapter dba;
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	int categoryId;
	WebkeysEncryption encr;
	Button done, help;
	ImportListArrayAdapter adapter;
	final String MYPREFS = "wbPrefs";
	SharedPreferences myprefs;
	/**
	 * One editor is held for the activity's life so sleepReceiver can write through it.
	 */
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.selective_import_list);
		try {
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dba = new DBAdapter(this);
		myprefs = getSharedPreferences(MYPREFS, 0);
		editor = myprefs.edit();
		done = (Button)findViewById(R.id.done);
		help = (Button)findViewById(R.id.help);
		// The help button is hidden, though its listener is still attached.
		help.setVisibility(View.GONE);
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectiveImportListActivity.this, HelpActivity.class);
				i.putExtra("url", "file:///android_asset/help2_iphone.html");
				startActivity(i);
			}
		});
		// Keeps row children from taking focus, so row taps reach onListItemClick.
		getListView().setItemsCanFocus(false);
		title = (TextView)findViewById(R.id.title);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			categoryId = extras.getInt("categoryId");
		}
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				detailsTask = new GetItemDetails();
				String[] params;
				try {
					// The stored email is sent as saved at login, with " " when none is stored.
					// This request identifies the device by ANDROID_ID, while the list request
					// uses the telephony device id.
					params = new String[] {
							encr.encrypt("details"),
							myprefs.getString("email", " "),
							encr.encrypt(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)),
							encr.encrypt("android")
					};
					detailsTask.execute(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from other activities such as PIN re-entry. Each
		// call creates a new task and a new progress dialog.
		task = new GetList();
		TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String device_id = tManager.getDeviceId();
		try {
			// Five values in this order: action, email, device id, category and platform, all
			// encrypted except the stored email.
			task.execute(new String[] {
					encr.encrypt("list"),
					myprefs.getString("email", " "),
					encr.encrypt(device_id),
					encr.encrypt(String.valueOf(categoryId)),
					encr.encrypt("android")
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no stored time, the default 0 makes the gap equal to the current clock, which
			// is over the limit.
			long sleeptime = myprefs.getLong("sleeptime", 0);
			// ask for the PIN again after five minutes of sleep
			if ((System.currentTimeMillis() - sleeptime) > 300000L) {
				Intent i = new Intent(context, PINEntryActivity.class);
				startActivityForResult(i, 0);
			}
		}
	};
	
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// commit writes synchronously, so the time is stored before the next screen-on is
			// handled.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers are registered here and unregistered in onPause, so they only act while
		// this screen is in front. The two calls must stay paired, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(wakeupReceiver, filter);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, filter2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		// A correct PIN keeps the screen, whose onStart reloads the list on return. Any other
		// result closes the screen.
		case 0:
			if(resultCode != RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row's tag is cast to the adapter's ViewHolder, and clicking its checkbox lets the
		// box's own click handling do the toggle.
		ImportListArrayAdapter.ViewHolder holder = (ImportListArrayAdapter.ViewHolder) v.getTag();
		holder.checkbox.performClick();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.list_download_fail);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.no_additional_data);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dba.isOpen()) {
			dba.closeDB();
		}
	}
	
	private class GetList extends AsyncTask<String, Integer, ArrayList<ImportListObject>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(SelectiveImportListActivity.this, "Please Wait", "Importing list of websites", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(pd != null) {
						pd.dismiss();
					}
					if(task != null) {
						task.cancel(true);
					}
					Toast.makeText(SelectiveImportListActivity.this, "Import cancelled", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
		
		@Override
		protected ArrayList<ImportListObject> doInBackground(String... params) {
			// Runs off the UI thread using the same dba that onDestroy closes.
			ArrayList<ImportListObject> result = Utils.selectiveImportList(SelectiveImportListActivity.this, dba, params, categoryId);
			return result;
		}

		@Override
		public void onPostExecute(ArrayList<ImportListObject> result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null or empty result shows dialog 0. A first row named "false" in any case with id
			// -1 shows dialog 1, e.g. ("FALSE", -1) gives dialog 1 while ("false", 3) is listed.
			if(result == null || result.isEmpty()) {
				showDialog(0);
			} else {
				if(!(result.get(0).getName().equalsIgnoreCase("false") && result.get(0).getId() == -1)) {
					adapter = new ImportListArrayAdapter(SelectiveImportListActivity.this, R.id.ctv, result);
					setListAdapter(adapter);
				} else {
					showDialog(1);
				}
			}
		}
	}
	
	private class GetItemDetails extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(SelectiveImportListActivity.this, "Please Wait", "Importing Details", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(pd != null) {
						pd.dismiss();
					}
					if(detailsTask != null) {
						detailsTask.cancel(true);
					}
					Toast.makeText(SelectiveImportListActivity.this, "Import cancelled", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Builds a comma-separated list of checked ids not already stored locally, e.g. ids
			// 4,7,9 with 9 stored gives "4,7".
			int size = Utils.checkedList.size();
			
			StringBuilder buffer = new StringBuilder();
			
			for(int i=0;i<size;i++) {
				ImportListObject o = Utils.checkedList.get(i);
				int id = o.getId();
				if(!dba.isWebsiteIdInDB(id)) {
					if(buffer.length() > 0) {
						buffer.append(",");
					}
					buffer.append(id);
				}
			}
			
			// Unchecked ids already stored are deleted here, before the request, so they stay
			// deleted even if the import then fails.
			int _size = Utils.uncheckedList.size();
			for(int i=0;i<_size;i++) {
				ImportListObject o = Utils.uncheckedList.get(i);
				int id = o.getId();
				if(dba.isWebsiteIdInDB(id)) {
					dba.deleteWebsiteRecord(id);
				}
			}
			
			// Both lists are emptied whatever the import result.
			Utils.checkedList.clear();
			Utils.uncheckedList.clear();
			
			Boolean result = false;
			try {
				// An empty id string is still encrypted and sent. If encrypting or importing
				// throws, the result stays false.
				result = Utils.importItemDetails(SelectiveImportListActivity.this, dba, params, encr.encrypt(buffer.toString()), categoryId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Success sets RESULT_OK, failure shows a message; either way the screen closes.
			if(result) {
				setResult(RESULT_OK);
			} else {
				Toast.makeText(SelectiveImportListActivity.this, "Error importing site. Please try again.", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
