/*
 * Shows the web keys of the category passed in the launching intent as a list, with a search box
 * that suggests matching key names as the user types. Tapping a list row or a suggestion opens
 * EditWebKeyActivity for that key, and position 0 opens it to create a new one. A successful edit
 * passes RESULT_OK back to this activity's caller and closes it. While resumed, the screen-off
 * time is saved in preferences, and a screen-on more than five minutes later starts PIN entry; a
 * PIN result other than RESULT_OK finishes the activity.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This Activity is for choosing a WebKey.
 */
public class ChooseWebKeyActivity extends ListActivity {
	
	/**
	 * Private preferences file that holds the "sleeptime" value shared by the two receivers.
	 */
	final String MYPREFS = "wbPrefs";
	ListAdapter adapter;
	AutoCompleteTextView search;
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	DBAdapter dba;
	int categoryId, selectedCategoryId;
	String selected, title; 
	int CURRENT_ITEM_POSITION;
	/**
	 * showList is the full list in database order and backs the ListView, so its index 0 is the
	 * "Create New..." row; textList is the same data without that first entry, sorted, and is
	 * searched for suggestions.
	 */
	LinkedList<String> textList, showList;
	TextAdapter textAdapter;
	Pattern p;
	
	/** Detects when the phone is woken up. */
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of 0 makes the elapsed time huge when no sleep was ever recorded, so PIN
			// entry is requested; 300000 ms is 5 minutes.
			long sleeptime = myprefs.getLong("sleeptime", 0);
			if (System.currentTimeMillis() - sleeptime > 300000){ // if you've been asleep for more than 5 minutes, ask for PIN
				Intent i = new Intent(context, PINEntryActivity.class);
	    		startActivityForResult(i, 1);
			}
		}		
	};
	
	/** Detect when the phone is put to sleep. */
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// commit() writes synchronously, so the time is stored before a later screen-on reads
			// it.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}		
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_webkey);
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		editor = myprefs.edit();
		dba = new DBAdapter(this);
		textList = new LinkedList<String>();
		// The adapter keeps this ArrayList as mItems, and its overridden add, clear and getCount
		// work on it directly.
		textAdapter = new TextAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		search = (AutoCompleteTextView)findViewById(R.id.cwk_search);
		search.setAdapter(textAdapter);
		// Suggestions appear after a single typed character.
		search.setThreshold(1);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The old suggestions are cleared first, so a blank search leaves the dropdown
				// empty.
				textAdapter.clear();
				textAdapter.notifyDataSetChanged();
				String searchString = search.getText().toString().trim().toUpperCase();
				if(!Utils.isBlank(searchString)){
					// Build the regex pattern to match:
					p = Pattern.compile(".*" + Pattern.quote(searchString) + ".*", Pattern.CASE_INSENSITIVE);
					
					for(String item: textList){
						if(p.matcher(item).matches()){
							textAdapter.add(item);
						}
					}
		    		textAdapter.notifyDataSetChanged();
				}
				
			}
			
		});
		
		// Get the extras from the intent if there are any
		Bundle extras = getIntent().getExtras();
		// Without extras, textList stays empty and no list adapter is set, so neither the list nor
		// the search shows anything.
		if(extras != null){
			categoryId = extras.getInt("categoryId");
			textList = dba.chooseWebKeyList(categoryId);
			// The clone is taken before remove(0) and the sort, so the visible list keeps the
			// first entry and the database order.
			showList = (LinkedList<String>)textList.clone();
			adapter = new ListAdapter(this, showList);
			setListAdapter(adapter);
			
			// Drop the first entry from the search list and sort it:
			textList.remove(0);
			Collections.sort(textList);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
    	
    	// Register the receiver for the wakeup event
    	IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
		// Both receivers are registered only while resumed, and onPause unregisters exactly these
		// two, so the registrations must stay paired.
		this.registerReceiver(wakeupReceiver, filter);
		
		// Register the receiver for the sleep event
    	IntentFilter filter2 = new IntentFilter("android.intent.action.SCREEN_OFF");
		this.registerReceiver(sleepReceiver, filter2);
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Unregister the broadcast receivers
		this.unregisterReceiver(wakeupReceiver);
		this.unregisterReceiver(sleepReceiver);
	}
	
	/**
	 * <p>
	 * Processes the results of PIN entry and of editing a WebKey. If the PIN
	 * entry was canceled, exit the activity.
	 * </p>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is PIN entry and 0 is EditWebKeyActivity; other codes are ignored.
		switch(requestCode){
		case 1: // If returning from PINEntryActivity
			if(resultCode != RESULT_OK){ // If canceled pin entry, or error, exit application
				this.finish();
			}
			else{
				this.onStart();
			}
			break;
		case 0: // If returning from EditWebKeyActivity
			// A cancelled edit leaves this screen open; only a saved edit closes it.
			if(resultCode == RESULT_OK){
				this.setResult(RESULT_OK);
				this.finish();
			}
			break;
		default:
			break;
		}
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		super.onListItemClick(l, v, position, id);
		if (position == 0) { // The user tapped the "Create New..." option.
			final Intent i = new Intent(ChooseWebKeyActivity.this,
					EditWebKeyActivity.class);
			i.putExtra("name", "");
			i.putExtra("type", 2);
			i.putExtra("categoryId", categoryId);
			i.putExtra("isNew", true);
			startActivityForResult(i, 0);

		} else {
			// Positions map straight into showList, and the website id is looked up by the
			// displayed name.
			String selected = adapter.getItem(position);
			int websiteId = dba.getWebsiteId(selected);
			final Intent i = new Intent(ChooseWebKeyActivity.this,
					EditWebKeyActivity.class);
			i.putExtra("name", selected);
			i.putExtra("websiteId", websiteId);
			i.putExtra("type", 2);
			i.putExtra("categoryId", categoryId);
			i.putExtra("isNew", false);
			startActivityForResult(i, 0);
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back reports RESULT_CANCELED to the caller; every other key returns false.
			this.setResult(RESULT_CANCELED);
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The database is closed only when DBAdapter reports it open.
		if(dba.isOpen()){
			dba.closeDB();
		}
	}
	
	/**
	 * Adapter for the search dropdown; the suggestion set is decided in onTextChanged, which fills
	 * mItems through add.
	 */
	class TextAdapter extends ArrayAdapter<String>{

		public TextAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			inflater = LayoutInflater.from(context);
		}
		
		private List<String> mItems;
		protected LayoutInflater inflater;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridAdapter.ViewHolder holder;
			
			if(convertView == null){
				// inflate a new view and setup the view holder for future use
				convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

				holder = new GridAdapter.ViewHolder();
				holder.text = (TextView)convertView.findViewById(android.R.id.text1);
				// The holder is tagged on the TextView so the click listener can get it back from
				// the clicked view.
				holder.text.setTag(holder);
				holder.text.setTextColor(Color.BLACK);
				// The listener is attached once per inflated view and reads the text at click
				// time, so a recycled row opens the key it currently shows.
				holder.text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GridAdapter.ViewHolder holder = (GridAdapter.ViewHolder)v.getTag();
						String selected = holder.text.getText().toString();
						int websiteId = dba.getWebsiteId(selected);
						Intent i = new Intent(ChooseWebKeyActivity.this, EditWebKeyActivity.class);
						i.putExtra("name", selected);
						i.putExtra("websiteId", websiteId);
						i.putExtra("type", 2);
						i.putExtra("categoryId", categoryId);
						startActivityForResult(i, 0);
					}
				});
				convertView.setTag(holder);
			}
			else{
				// view already defined, retrieve view holder
				holder = (GridAdapter.ViewHolder)convertView.getTag(); 
			}
			
			if(holder != null){
				if(!mItems.isEmpty()){
					// If the list shrank since the view was requested, the exception is caught and
					// the row keeps its old text.
					try{
						holder.text.setText(mItems.get(position));
					}catch(IndexOutOfBoundsException e){
						// position is past the end of the list; leave the text as it is
					}
				}
			}
			return convertView;
		}
		
	    @Override
	    public Filter getFilter() {
	    	return Utils.keepAll(this);
	    }

	    @Override  
	    public void add(String object){
	    	mItems.add(object);
	    }
	    
	    @Override  
	    public void clear(){
	    	mItems.clear();
	    }
	    
	    @Override  
	    public int getCount(){
	    	return mItems.size();
	    }
		
	    @Override  
	    public String getItem(int position){
	    	return mItems.get(position);
	    }
		 
	}

}
