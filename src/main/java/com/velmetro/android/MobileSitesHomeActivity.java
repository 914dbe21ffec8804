/*
 * Shows a home list of sites either by category from the database or by the letters A to Z, with a
 * search box that suggests matching entries from the database's search list. Each onStart,
 * including the ones the tab buttons and the add-category dialog trigger directly, first checks
 * the "pinfree", "logged_in" and "pinentered" preferences and may redirect to login or PIN entry
 * with request code 2. onActivityResult then either reruns onStart or finishes. The shared field
 * what (1 for category, 2 for letter) decides both the list content and the extras sent when a row
 * is picked. Picked rows, suggestions and a "top50" launch extra all open
 * MobileSitesCategoriesActivity.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class MobileSitesHomeActivity extends ListActivity {
	
	/**
	 * Rebuilt on every keystroke in the search box and used only to test suggestion candidates.
	 */
	Pattern p;

	ListAdapter adapter;
	Button by_category, by_letter,help;
	/**
	 * Browse mode: 1 lists categories, 2 lists abcArray; onStart builds the adapter from it and
	 * onListItemClick sends it on as the "what" extra.
	 */
	int what = 1;	
	AutoCompleteTextView search;
	TextAdapter textAdapter;
	
	/**
	 * Full, sorted candidate list for search suggestions; textAdapter only ever holds the subset
	 * that matches the current text.
	 */
	ArrayList<String> textList;
	
	String[] abcArray = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	
	String title, selected;
	
	int selectedCategoryId;
	
	DBAdapter dba;
	
	int charIndex;
	
	int CURRENT_ITEM_POSITION;
	
	final String MYPREFS = "wbPrefs";
	
	SharedPreferences myprefs;
	
	/**
	 * Override onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ms_home);
		
		myprefs = getSharedPreferences(MYPREFS, 0);
		
		dba = new DBAdapter(this);
		
		textList = new ArrayList<String>();
		textAdapter = new TextAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		
		// Replaces the empty list created above, so the suggestions come from the database's
		// search result and are sorted alphabetically before the first keystroke.
		textList = dba.getSearchResult();
		
		Collections.sort(textList);

		help = (Button) findViewById(R.id.help);
		help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(MobileSitesHomeActivity.this, HelpActivity.class);
				i.putExtra("url", "file:///android_asset/help1_iphone.html");
				startActivity(i);
			}
		});
		
		by_category = (Button) findViewById(R.id.by_category);
		by_category.setOnClickListener(categoryListener);
		
		by_letter = (Button) findViewById(R.id.by_letter);
		by_letter.setOnClickListener(letterListener);
		
		// Starts in category mode to match what = 1.
		by_category.setBackgroundResource(R.drawable.left_selected);		
		by_letter.setBackgroundResource(R.drawable.right_normal);	
		
		search = (AutoCompleteTextView) findViewById(R.id.search);
		search.setAdapter(textAdapter);
		// A threshold of 1 lets suggestions drop down after the first typed character.
		search.setThreshold(1);

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textAdapter.clear();
				
				String searchString = search.getText().toString().trim();
				
				// The quoted text is wrapped in ".*" so any substring matches, ignoring case. For
				// example "bank" matches "Chase Bank". An empty or all-space entry trims to "" and
				// matches every item in textList.
				p = Pattern.compile(".*" + Pattern.quote(searchString) + ".*", Pattern.CASE_INSENSITIVE);
				
				for (String item : textList) {
					if(p.matcher(item).matches()) {
						textAdapter.add(item);
					}
				}
				
				// The adapter was cleared and refilled in place, so the dropdown is told to redraw
				// with the new subset.
				textAdapter.notifyDataSetChanged();
			}
		});
		
		Bundle extras = getIntent().getExtras();
		
		if(extras != null) {
			// With the "top50" launch extra the Top 50 screen opens straight away on top of this
			// one, using the same extras as picking the "Top 50" row.
			if(extras.getBoolean("top50", false)) {
				Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
				
				i.putExtra("title", "Top 50");
				i.putExtra("what", 1);
				i.putExtra("single", false);
				i.putExtra("fav", false);
				i.putExtra("showDialog", false);
				i.putExtra("reward", false);
				i.putExtra("top50", true);
				
				startActivity(i);		
			}
		}
		
	}
	
	/**
	 * On Activity Result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			// Request 1 reopens the add-category dialog (id 0) when the started activity returns
			// OK.
			case 1:
					if(resultCode == Activity.RESULT_OK) {
						// add category
						showDialog(0);
					}
					
					break;
					
			// Request 2 comes from the login, PIN entry or screen-on checks. Success reruns
			// onStart so the list is built; any other result closes the home screen.
			case 2:
					if(resultCode == Activity.RESULT_OK) {
						onStart();
					} else {
						finish();
					}
					
					break;
		}
	}
	
	
	/**
	 * Listener for By Category clicks
	 */
	OnClickListener categoryListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			by_category.setBackgroundResource(R.drawable.left_selected);
			by_letter.setBackgroundResource(R.drawable.right_btn);
			
			what=1;
			// onStart is called directly to rebuild the list for the new mode; it also reruns the
			// PIN/login gate.
			onStart();						
		}
	};
	
	
	/**
	 * Listener for By Letter clicks
	 */
	OnClickListener letterListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			by_category.setBackgroundResource(R.drawable.left_btn);
			by_letter.setBackgroundResource(R.drawable.right_selected);
			
			what=2;
			
			onStart();
		}
	};
	
	
	
	/**
	 * Override onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// register broadcast reciever
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
		registerReceiver(mReceiver, filter);
		
	}
	
	
	/**
	 * Override onStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Preferences are read again because other activities change them between starts.
		myprefs = getSharedPreferences(MYPREFS, 0);
		
		boolean pinfree = myprefs.getBoolean("pinfree", true);
		
		// The gate runs only when "pinfree" is false. Not logged in leads to login; logged in
		// without "pinentered" leads to PIN entry. For example, logged_in true and pinentered
		// false starts PINEntryActivity. The early return leaves the list unset until the result
		// reruns onStart.
		if(!pinfree) {
			boolean logged_in = myprefs.getBoolean("logged_in", false);
			
			if(!logged_in) {
				Intent i = new Intent(this, RemoteKeyLoginActivity.class);
				startActivityForResult(i, 2);
				return;
			} else {
				
				boolean pin_entered = myprefs.getBoolean("pinentered", false);
				
				if(!pin_entered) {
					Intent i = new Intent(this, PINEntryActivity.class);
					startActivityForResult(i, 2);
					return;
				}
			}
		}
		
		// If what is neither 1 nor 2, the previous adapter is set again.
		switch (what) {
			case 1:
				adapter = new ListAdapter(this, dba.getCategoryList());
				break;

			case 2:
				adapter = new ListAdapter(this, abcArray);
				break;
		}
			
		setListAdapter(adapter);
	}

	/**
	 * Override onListItemClick
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Rows are trimmed before comparing, so padded labels still match the fixed names below.
		// "My Favorites" is compared case-sensitively; the other labels ignore case.
		String selected = adapter.getItem(position).trim();
		if(selected.equals("My Favorites")){
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			i.putExtra("title", selected);
			i.putExtra("what", 1);
			i.putExtra("single", false);
			i.putExtra("fav", true);
			i.putExtra("showDialog", true);
			startActivity(i);
		} else if(selected.equalsIgnoreCase("My Rewards")) {
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			i.putExtra("title", selected);
			i.putExtra("what", 1);
			i.putExtra("single", false);
			i.putExtra("fav", false);
			i.putExtra("showDialog", false);
			i.putExtra("reward",true);
			startActivity(i);	
		}  else if(selected.equalsIgnoreCase("My Credit Cards")) {
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			i.putExtra("title", selected);
			i.putExtra("what", 1);
			i.putExtra("single", false);
			i.putExtra("fav", false);
			i.putExtra("showDialog", false);
			i.putExtra("reward",false);
			i.putExtra("cc", true);
			startActivity(i);	
		} else if(selected.equalsIgnoreCase("Top 50")) {
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			i.putExtra("title", "Top 50");
			i.putExtra("what", 1);
			i.putExtra("single", false);
			i.putExtra("fav", false);
			i.putExtra("showDialog", false);
			i.putExtra("reward",false);
			i.putExtra("top50", true);
			startActivity(i);	
		}else if(selected.trim().equalsIgnoreCase("My Apps")) {
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			i.putExtra("title", "My Apps");
			i.putExtra("what", 3);
			i.putExtra("single", false);
			i.putExtra("fav", false);
			i.putExtra("showDialog", false);
			i.putExtra("reward",false);
			i.putExtra("top50", false);
			startActivity(i);	
		}else {
			
			// The category id is looked up even in letter mode, but it is only sent in mode 1.
			int categoryId = dba.getCategoryId(selected);
			
			
			Intent i = new Intent(this, MobileSitesCategoriesActivity.class);
			
			switch(what) {
				case 1:
					i.putExtra("categoryId", categoryId);
					break;
				case 2:
					// In letter mode the first character is sent in lower case, e.g. row "B" gives
					// "b".
					i.putExtra("categoryLetter", selected.trim().substring(0, 1).toLowerCase());
					break;
			}
			
			i.putExtra("title", selected);
			i.putExtra("what", what);
			i.putExtra("single", false);
			i.putExtra("showDialog", false);
			
			
			
			startActivity(i);
			
		}
	}
	
	
	/**
	 * Override create Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		
			case 0: // add Category dialog
			
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is forced up before the dialog is built; both buttons hide
					// it again through the same imm.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
					
					LayoutInflater inflater = LayoutInflater.from(this);
					View txtView = inflater.inflate(R.layout.add_category, null, false);
					final EditText edt = (EditText) txtView.findViewById(R.id.edit);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Add Category");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setView(edt);
					builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String category = edt.getText().toString();
							
							// Blank names are ignored. Otherwise the capitalized name is stored
							// both as the name and as the "latestAddtionsLabel" value, and onStart
							// reloads the category list so the new entry appears.
							if(!Utils.isBlank(category)) {
								ContentValues cv = new ContentValues();
								cv.put("categoryName", WordUtils.capitalize(category));
								cv.put("latestAddtionsLabel", WordUtils.capitalize(category));
								
								// inserting category into db
								dba.insertInCategory(MobileSitesHomeActivity.this, cv);
								
								onStart();
							}
							
							imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
						}
					});
					
					dialog = builder.create();
					
					break;
		}
		return dialog;
	}
	
	
	/**
	 * Override onPrepareDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The cached dialog is dropped, so the next showDialog(id) goes through onCreateDialog
		// again and builds a new dialog with an empty text field.
		removeDialog(id);
	}
	
	
	/**
	 * Override onCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 1, 0, R.string.web_keys).setIcon(R.drawable.key);
		menu.add(3, 3, 0, R.string.my_contact).setIcon(R.drawable.myfriends);
		menu.add(4, 4, 0, R.string.settings).setIcon(R.drawable.settings);
		return true;
	}
		
	
	/**
	 * Override onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// Items are matched by group id. The groups added above are 1, 3 and 4.
		switch(item.getGroupId()) {
		
			case 1:
					startActivity(new Intent(this, WebKeysHomeActivity.class));
					result = true;
					break;
					
			case 2: 
					Intent i = new Intent(this, SyncActivity.class);
					startActivity(i);
					result = true;
					break;
			case 3:
				startActivity(new Intent(this, ContactsActivity.class));
				result = true;
				break;
					
			case 4:
					startActivity(new Intent(this, SettingsActivity.class));
					result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Override onPause; unregisters the screen-on receiver.
	 */
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, so the screen-on receiver is active only while
		// this activity is in the foreground.
		unregisterReceiver(mReceiver);
	}
	
	
	/**
	 * When the screen turns on and "pinfree" is false, it asks for the PIN again with request code
	 * 2. The result then goes through the same path as the onStart gate.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean pinfree = myprefs.getBoolean("pinfree", true);
					
			if(!pinfree) {
				Intent i = new Intent(context, PINEntryActivity.class);
				startActivityForResult(i, 2);
			}
		}
	};
	
	
	/**
	 * override onRestart
	 */
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen empties the search box; this also fires onTextChanged, which
		// refills the suggestions with every item.
		search.setText("");
		search.clearFocus();
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch(keyCode) {
		
			// Back finishes the activity. Other keys return false without calling super.
			case KeyEvent.KEYCODE_BACK:
				finish();
				result = true;
				break;
		}
		
		return result;
		
	}
	
	
	
	/**
	 * Suggestion adapter for the search box. It keeps its own reference mItems to the list it was
	 * built with, and getView renders rows from that reference.
	 */
	class TextAdapter extends ArrayAdapter<String> {
		private int resource;
		
		protected LayoutInflater inflater;
		
		private List<String> mItems;

		/**
		 * Contructor
		 * 
		 * @param context Context
		 * @param textViewResourceId Int
		 * @param objects List of Strings
		 */
		public TextAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			this.resource = textViewResourceId;
			this.mItems = objects;
			this.inflater = LayoutInflater.from(context);
		}


		/**
		 * Override getView to provide the view for row at position
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is tagged on both the row and its text view: the row tag serves
			// recycling, and the text tag lets the click listener find the holder from the clicked
			// view.
			GridAdapter.ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(resource, parent, false);

				holder = new GridAdapter.ViewHolder();

				holder.text = (TextView) convertView.findViewById(android.R.id.text1);
				holder.text.setTag(holder);
				holder.text.setTextColor(Color.BLACK);
				holder.text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						// A suggestion tap opens the categories screen with "single" set to true
						// and the tapped text as title, instead of only filling the search box.
						GridAdapter.ViewHolder holder = (GridAdapter.ViewHolder) v.getTag();
						
						String selected = holder.text.getText().toString();
						
						Intent i = new Intent(MobileSitesHomeActivity.this, MobileSitesCategoriesActivity.class);
						i.putExtra("title", selected);
						i.putExtra("what", 1);
						i.putExtra("single", true);
						
						startActivity(i);
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (GridAdapter.ViewHolder) convertView.getTag();
			}

			// With an empty list or an out-of-range position, the caught exception leaves a
			// recycled row showing its previous text.
			if (holder != null && !mItems.isEmpty()) {
				try {
					holder.text.setText(mItems.get(position));
				} catch (IndexOutOfBoundsException e) {
				}
			}

			return convertView;
		}

		/**
		 * Add item
		 * 
		 * @param object String
		 */
		public void add(String object) {
			super.add(object);
		}

		@Override
		public Filter getFilter() {
			// Candidate filtering happens in the search box's TextWatcher; the filter handed to
			// the text view comes from Utils.keepAll.
			return Utils.keepAll(this);
		}
		
		
		/**
		 * Clear
		 */
		public void clear() {
			super.clear();
			// Both the superclass store and mItems are cleared, so getView and the base adapter
			// agree on an empty list before onTextChanged refills them.
			mItems.clear();
		}
		
		
		/**
		 * Add all.
		 * 
		 * @param list
		 */
		public void addAll(ArrayList<String> list) {
			// Adds only to mItems and does not notify the adapter; callers must call
			// notifyDataSetChanged themselves.
			mItems.addAll(list);
		}
	}
	
	
	
	/**
	 * Destroy all db and closed resources
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		// setting last activity as complete closed
		SharedPreferences.Editor editor = myprefs.edit();
		
		// Resetting "pinentered" means that, when pinfree is false, the next onStart of a new
		// instance asks for the PIN again.
		editor.putBoolean("pinentered", false);
		editor.commit();
		
		// closing db connection
		if(dba.isOpen()) {
			dba.closeDB();
		}
	}
	
}
