/*
 * Shows the category list loaded through DBAdapter, plus a search box that suggests entries from
 * the web key list. The first two rows open fixed screens, later rows open a category screen, and
 * a picked suggestion opens an edit screen. Screen-off broadcasts store a timestamp in the wbPrefs
 * preferences, and screen-on broadcasts compare against it to ask for a PIN after more than five
 * minutes. Receivers are registered in onResume and removed in onPause. The request codes 0, 1 and
 * 2 decide in onActivityResult whether this screen stays, calls onStart again or finishes.
 */
package com.velmetro.android;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ChooseCategoryActivity extends ListActivity {

	int CURRENT_ITEM_POSITION, selectedCategoryId;
	String selected, title;
	final String MYPREFS = "wbPrefs";	// Name of preferences file
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	ArrayList<String> showList;
	/**
	 * Source of search suggestions. The watcher reads this field on every text change, so it
	 * searches the list assigned from the database after the watcher is set up.
	 */
	LinkedList<String> textList;
	ListAdapter adapter;
	DBAdapter dba;
	AutoCompleteTextView search;
	TextAdapter textAdapter;
	Pattern searchPattern;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_category);
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		// One editor is kept for the activity's lifetime and reused by the screen-off receiver on
		// each broadcast.
		editor = myprefs.edit();
		dba = new DBAdapter(this);
		textList = new LinkedList<String>();
		textAdapter = new TextAdapter(this,
										android.R.layout.simple_dropdown_item_1line,
										new ArrayList<String>());

		/** LOAD Category LIST FROM DB **/
		showList = dba.chooseCategoryList();

		/** TEXT SEARCH **/
		search = (AutoCompleteTextView) findViewById(R.id.search);
		search.setAdapter(textAdapter);
		// With a threshold of 1 the dropdown can appear after a single typed character.
		search.setThreshold(1);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Suggestions are rebuilt from scratch on every edit; old matches are dropped
				// first, so deleting characters widens the list again.
				textAdapter.clear();
				textAdapter.notifyDataSetChanged();
				String searchString = search.getText().toString().trim();
				if(!Utils.isBlank(searchString)) {
					// Pattern.quote makes the typed text literal, and the surrounding .* with
					// matches() turns this into a case-insensitive substring test. For example,
					// "MAIL" matches "webmail login", while "a.b" matches only items containing
					// those exact three characters.
					searchPattern = Pattern.compile(".*"+Pattern.quote(searchString)+".*", Pattern.CASE_INSENSITIVE);
					for(String item : textList) {
						if(searchPattern.matcher(item).matches()) {
							textAdapter.add(item);
							textAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		textList = dba.getWebKeyList();
		
		/** INFLATE CUSTOM ADAPTER CLASS **/
		adapter = new ListAdapter(this, showList);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the receivers only fire while this screen is
		// in the foreground. Each register must be paired with exactly one unregister, or
		// unregisterReceiver throws.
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
	
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing timestamp defaults to 0, so if no screen-off was recorded the difference
			// is the whole current time and the PIN screen opens.
			long sleeptime = myprefs.getLong("sleeptime", 0);
			long wtime = System.currentTimeMillis();
			// 5*60*1000 is 300000 ms. If the screen goes off at t and on at t plus six minutes,
			// the gap is 360000 ms, so PIN entry starts under request code 0.
			if(wtime - sleeptime > 5*60*1000) {
				Intent i = new Intent(context, PINEntryActivity.class);
				startActivityForResult(i, 0);
			}
		}
	};
	
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// commit writes synchronously, so the time is stored before a later screen-on
			// broadcast reads it.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
	};
	
	/** HANDLES TEXT SEARCH **/
	class TextAdapter extends ArrayAdapter<String> {
		
		/**
		 * This is the same list object given to the superclass constructor; add, clear, getCount
		 * and getItem all work on it directly.
		 */
		private List<String> mItems;
		protected LayoutInflater inflater;
	
		public TextAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			inflater = LayoutInflater.from(context);
		}
	
		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			GridAdapter.ViewHolder holder = null;
			if(convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
				holder = new GridAdapter.ViewHolder();
				holder.text = (TextView) convertView.findViewById(android.R.id.text1);
				// Tagging the text view with its holder lets the click listener read the text
				// currently shown in the tapped row, even after the view is reused for another
				// item.
				holder.text.setTag(holder);
				holder.text.setTextColor(Color.BLACK);
				
				holder.text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GridAdapter.ViewHolder holder1 = (GridAdapter.ViewHolder) v.getTag();
						String selected = holder1.text.getText().toString();
						// The suggestion name is resolved to a website id and then to that site's
						// category id. The edit screen opens with type 2 under request code 2, so
						// a RESULT_OK from it finishes this screen too.
						int websiteId = dba.getWebsiteId(selected);
						Intent i = new Intent(ChooseCategoryActivity.this,
								EditWebKeyActivity.class);
						i.putExtra("name", selected);
						i.putExtra("websiteId", websiteId);
						i.putExtra("type", 2);
						i.putExtra("categoryId", dba.getCategoryId(websiteId));
						startActivityForResult(i, 2);
					}
				});
				
				convertView.setTag(holder);
			}
			else {
				holder = (GridAdapter.ViewHolder) convertView.getTag();
			}
			
			if(holder != null) {
				if(mItems.isEmpty() != true) {
					try {
						holder.text.setText(mItems.get(position));
					} catch(IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
			return convertView;
		}
		
		@Override
		public void add(String object) {
			mItems.add(object);
		}

		@Override
		public Filter getFilter() {
			return Utils.keepAll(this);
		}
		
		@Override
		public void clear() {
			mItems.clear();
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}
		
		@Override
		public String getItem(int position) {
			return mItems.get(position);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 is the PIN check: success calls onStart again, and any other result closes this
		// screen. Other codes close it only when the child returns RESULT_OK.
		switch(requestCode) {
		case 0:
			if(resultCode == RESULT_OK) {
				onStart();				
			} else {
				finish();
			}
			break;
		default:
			if(resultCode == RESULT_OK)
				finish();
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String selected = adapter.getItem(position);
		// The category id is looked up for every row but is used only from position 2 on.
		int categoryId = dba.getCategoryId(selected);
		
		Intent intent;
		// Rows are chosen by position, not name. Row 0 opens personal info and row 1 credit cards;
		// any later row opens its category's web keys with the id and title as extras.
		switch(position) {
		case 0:
			intent = new Intent(this, PersonalInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
		case 1:
			intent = new Intent(this, MyCreditCardsActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			intent = new Intent(this, ChooseWebKeyActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("title", selected);
			startActivityForResult(intent, 2);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes directly. Every other key returns false without passing through super.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is closed only while it is still open, so it is not closed twice.
		if(dba.isOpen())
			dba.closeDB();
	}
}
