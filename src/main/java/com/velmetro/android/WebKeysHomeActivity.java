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
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Displays all the Web Keys, grouped by their first letter
 */
public class WebKeysHomeActivity extends ListActivity {
	final String MYPREFS = "wbPrefs";
	static final int TYPE_CC = 2;
	static final int TYPE_WEBKEY = 1;
	static final int TYPE_GENERAL = -1;
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	Button add, help, showTitle, showDetails;
	String[] alphabets = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	Gallery gallery;
	WKListAdapter adapter;
	AutoCompleteTextView search;
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_DESC = "desc";
	DBAdapter dba;
	TextAdapter textAdapter;
	ArrayList<WebsiteKeyObject> textList;
	boolean pin_entered;
	int what = 1; // set the list view to 'title' by default

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wk_home);

		dba = new DBAdapter(this);
		textAdapter = new TextAdapter(WebKeysHomeActivity.this,
				android.R.layout.simple_dropdown_item_1line,
				new ArrayList<WebsiteKeyObject>());
		// Search candidates are loaded here and again with the list in setAdapter, so entries
		// added or deleted on other screens show up in suggestions.
		textList = dba.getWebKeysSearchResult();
		search = (AutoCompleteTextView) this.findViewById(R.id.search);

		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		editor = myprefs.edit();
		pin_entered = myprefs.getBoolean("pinentered", false);

		help = (Button) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Show the Master Login HTML Help Page
				Intent i = new Intent(WebKeysHomeActivity.this,
						HelpActivity.class);
				i.putExtra("url", "file:///android_asset/help4_iphone.html");
				startActivity(i);
			}
		});
		showTitle = (Button) findViewById(R.id.showtitle);
		showTitle.setOnClickListener(titleListener);
		showTitle.setBackgroundResource(R.drawable.left_selected);
		showDetails = (Button) findViewById(R.id.showdetails);
		showDetails.setOnClickListener(detailsListener);

		/* Set the width of the button to 1/5th of the screen. */
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// For example, a 480-pixel-wide display gives a button width of 96.
		int width = Math.round(d.getWidth() / 5f);

		add = (Button) findViewById(R.id.add);
		add.setWidth(width);
		add.setOnClickListener(addListener);

		gallery = (Gallery) this.findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this));

		gallery.setOnItemClickListener(galleryListener);
		// Create a new adapter
		search.setAdapter(textAdapter);

		// Set the threshold to be 1 letter for the auto completion to
		// appear.
		search.setThreshold(1);

		search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The suggestions are rebuilt from scratch on every keystroke; an empty or blank
				// query leaves the list empty.
				textAdapter.clear();
				textAdapter.notifyDataSetChanged();
				String searchString = search.getText().toString().trim();
				if (!Utils.isBlank(searchString)) {
					// Pattern.quote makes characters such as '.' or '+' in the typed text match
					// literally, e.g. "a.b" only matches names containing "a.b".
					p = Pattern.compile(".*" + Pattern.quote(searchString) + ".*",
							Pattern.CASE_INSENSITIVE);
					for (WebsiteKeyObject item : textList) {
						// If the name contains the entered text, then post it
						// in the auto suggestion list.
						if (p.matcher(item.getName()).matches()) {
							textAdapter.add(item);
							textAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// Register the screen on and screen off event receivers
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// Registered here and unregistered in onDestroy: the screen going off pauses the
		// activity, and the screen-on event comes before it resumes.
		registerReceiver(wakeupReceiver, filter);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, filter2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// If the pin has been entered, then enter the main domain of
		// WebKeys
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		pin_entered = myprefs.getBoolean("pinentered", false);
		if (pin_entered) {
			setAdapter();
		} else {
			Intent i = new Intent(this, PINEntryActivity.class);
			// Request code 1 is handled in onActivityResult: RESULT_OK reloads the list, any other
			// result finishes the activity.
			startActivityForResult(i, 1);
		}
	}

	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		/*
		 * when the screen turns off, register the current time. Then when the
		 * screen is turned on, compare the current time and the time recorded
		 * at this event. If more than 5 mins have passed, then enter your PIN
		 * page.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 5 min = 300,000 milliseconds
			long sleept = myprefs.getLong("sleeptime", 0);
			// If no sleep time has been stored, sleept is 0 and the difference is always above
			// 300,000 ms, so the PIN screen is shown.
			if ((System.currentTimeMillis() - sleept) > 5 * 60 * 1000) {
				// too much time since then, authenticate the user
				Intent i = new Intent(context, PINEntryActivity.class);
				// Request code 1, as for the first check: any result but RESULT_OK finishes the
				// activity.
				startActivityForResult(i, 1);
			}
		}
	};

	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// put the system time which was the time when the screen went off
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always finishes the activity and reports that the key was handled; all other
			// keys are left unhandled.
			finish();
			handled = true;
			break;
		}
		return handled;
	}

	// Scroll the list to the section of the letter picked in the gallery
	AdapterView.OnItemClickListener galleryListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Gallery positions match the indices of alphabets, 0 to 25, because GalleryAdapter
			// builds its items from the same array.
			String letter = alphabets[position];
			// This relies on adapter having been built by setAdapter; before the PIN is accepted
			// it is still null.
			if (adapter.isLetterInSection(letter)) {
				int letter_position = adapter.getPosition(letter);
				if (letter_position != -1) {
					getListView().setSelectionFromTop(letter_position, 1);
				}
			}
		}
	};

	// Open the ChooseCategory Activity to add entries
	View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(WebKeysHomeActivity.this,
					ChooseCategoryActivity.class);
			startActivity(i);
		}
	};

	// Listeners to show the title and details. The drawables are being
	// changed to show highlighted feedback
	View.OnClickListener titleListener = new View.OnClickListener() {
		public void onClick(View v) {
			showTitle.setBackgroundResource(R.drawable.left_selected);
			showDetails.setBackgroundResource(R.drawable.right_btn);
			what = 1;
			// Calling onStart directly rebuilds the adapter for the new mode, or asks for the PIN
			// again if the pin flag is not set.
			onStart();
		}
	};

	View.OnClickListener detailsListener = new View.OnClickListener() {
		public void onClick(View v) {
			showTitle.setBackgroundResource(R.drawable.left_btn);
			showDetails.setBackgroundResource(R.drawable.right_selected);
			what = 2;
			onStart();
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String selected = null;
		long rowId = 0;
		int type = 0;
		// The type of each list item depends on the mode: a WebsiteKeyObject in title mode (1) and
		// a HashMap of strings in details mode (2).
		switch (what) {
		case 1:
			WebsiteKeyObject obj = (WebsiteKeyObject) adapter
					.getItem(position);
			selected = obj.getName();
			rowId = obj.getId();
			type = obj.getType();
			break;
		case 2:
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) adapter
					.getItem(position);
			selected = map.get(WebKeysHomeActivity.ITEM_TITLE);
			// Details-mode maps must contain numeric "id" and "type" entries, or parsing throws
			// NumberFormatException.
			rowId = Long.parseLong(map.get("id"));
			type = Integer.parseInt(map.get("type"));
			break;
		}
		// Only TYPE_WEBKEY and TYPE_CC open a screen; any other type is ignored.
		switch (type) {
		case TYPE_WEBKEY:
			int websiteId = dba.getWebsiteDataId(rowId);
			// A website id of 0 means the entry has no website data, so the personal info screen
			// is opened instead.
			if (websiteId == 0) {
				Intent i = new Intent(this, PersonalInfoActivity.class);
				i.putExtra("title", selected);
				i.putExtra("rowId", rowId);
				startActivity(i);
			} else {
				Intent i = new Intent(this, EditWebKeyActivity.class);
				i.putExtra("name", selected);
				i.putExtra("websiteId", websiteId);
				i.putExtra("type", TYPE_WEBKEY);
				i.putExtra("categoryId", -1);
				i.putExtra("rowId", rowId);
				startActivity(i);
			}
			break;
		case TYPE_CC:
			Intent i = new Intent(this, MyCreditCardsActivity.class);
			i.putExtra("name", selected);
			i.putExtra("rowId", rowId);
			startActivity(i);
		}
	}

	/*
	 * The magic stuff to fill out the list. For each list entry, inflate the
	 * 'item' layout, fetch the title and desc widgets and fill out the data.
	 * The value to get for the Title is stored under the ITEM_TITLE key and the
	 * desc is stored under ITEM_DESC key of the HashMap for that entry
	 */

	private void setUpTitleList() {
		int length = alphabets.length;

		switch (what) {
		case 1:
			for (int i = 0; i < length; i++) {
				String letter = alphabets[i];
				// check if first letter of website name begins with this letter
				if (dba.recordItemStartsWith(letter)
						|| dba.personalInfoItemStartsWith(letter)
						|| dba.creditCardItemStartsWith(letter)) {
					ArrayList<WebsiteKeyObject> itemList = dba
							.getItemsForLetter(letter);
					if (!itemList.isEmpty())
						adapter.addItem(letter, new WebsiteDataAdapter(this,
								itemList));
				}
			}
			break;
		case 2:
			for (int i = 0; i < length; i++) {
				String letter = alphabets[i];
				// check if first letter of website name begins with this letter
				if (dba.recordItemStartsWith(letter)
						|| dba.personalInfoItemStartsWith(letter)
						|| dba.creditCardItemStartsWith(letter)) {
					LinkedList<HashMap<String, String>> itemList = dba
							.getItemList(this, letter);
					if (!itemList.isEmpty())
						adapter.addItem(
								letter,
								new SimpleAdapter(this, itemList,
										R.layout.wk_list_item2, new String[] {
												ITEM_TITLE, ITEM_DESC },
										new int[] { R.id.text_title,
												R.id.text_desc }));
				}
			}
			break;
		}
	}

	/**
	 * A new WKListAdapter is built on each call, so sections from the previous mode or data are
	 * dropped.
	 */
	private void setAdapter() {
		textList = dba.getWebKeysSearchResult();
		adapter = new WKListAdapter(this, what);
		setUpTitleList();
		setListAdapter(adapter);
	}

	/*
	 * Based on the result after the PIN is entered, move back to the WebKeys
	 * main page using the onStart() method
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// -1 is the value of Activity.RESULT_OK.
			if (resultCode == -1)
				onStart();
			else
				finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.mobile_sites).setIcon(
				R.drawable.globe);
		menu.add(3, 3, 0, R.string.my_contact).setIcon(
				R.drawable.myfriends);
		menu.add(4, 4, 0, R.string.settings).setIcon(R.drawable.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The menu is dispatched on group id; onCreateOptionsMenu adds no group 2, so the sync
		// case is never reached from this menu.
		switch (item.getGroupId()) {
		case 0:
			startActivity(new Intent(this, MobileSitesHomeActivity.class));
			handled = true;
			break;
		case 4:
			startActivity(new Intent(this, SettingsActivity.class));
			handled = true;
			break;
		case 3:
			startActivity(new Intent(this, ContactsActivity.class));
			handled = true;
			break;
		case 2:
			startActivity(new Intent(this, SyncActivity.class));
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregister the screen on and screen off events
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
		// The database is closed only if it is still open, so calling onDestroy does not try to
		// close it twice.
		if (dba.isOpen()) {
			dba.closeDB();
		}
	}

	class GalleryAdapter extends BaseAdapter {
		private Context mContext;

		public GalleryAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return alphabets.length;
		}

		public String getItem(int position) {
			return alphabets[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView text = new TextView(mContext);
			text.setText(alphabets[position]);
			// Each letter cell is a fixed 40 pixels wide.
			text.setLayoutParams(new Gallery.LayoutParams(40,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setTextSize(30);
			return text;
		}

	}

	/* Class implements the auto suggestion search mechanism */
	class TextAdapter extends ArrayAdapter<WebsiteKeyObject> {
		/**
		 * Shares the list passed to the constructor with the superclass, so add() and clear()
		 * below keep both views of the same list in step.
		 */
		private List<WebsiteKeyObject> mItems;
		private int resource;
		protected LayoutInflater inflater;

		public TextAdapter(Context context, int textViewResourceId,
				List<WebsiteKeyObject> objects) {
			super(context, textViewResourceId, objects);
			resource = textViewResourceId;
			mItems = objects;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// If convertView is null then inflate the appropriate
				// layout file
				convertView = inflater.inflate(resource, parent, false);
				// Initialize the ViewHolder object
				holder = new ViewHolder();

				holder.text = (TextView) convertView
						.findViewById(android.R.id.text1);
				// Set the ViewHolder object as the tag of the TextView
				holder.text.setTag(holder);
				holder.text.setTextColor(Color.BLACK);
				// The click handler is attached once per inflated row, so it reads the current
				// position from the view's tag instead of capturing the position it was created
				// with.
				holder.text.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int myPosition = ((Integer) v
								.getTag(R.id.text1)).intValue();
						WebsiteKeyObject object = mItems.get(myPosition);
						String selected = object.getName();
						long rowId = object.getId();
						int type = object.getType();
						switch (type) {
						case TYPE_WEBKEY:
							// The record's own website, as the list's tap looks it up
							int websiteId = dba.getWebsiteDataId(rowId);
							if (websiteId == 0) {
								// website just personal info
								// Open the PersonalInfoActivity
								Intent i = new Intent(WebKeysHomeActivity.this,
										PersonalInfoActivity.class);
								i.putExtra("title", selected);
								i.putExtra("rowId", rowId);
								startActivity(i);
							} else {
								// Start the Edit Website Activity
								Intent i = new Intent(WebKeysHomeActivity.this,
										EditWebKeyActivity.class);
								i.putExtra("name", selected);
								i.putExtra("websiteId", websiteId);
								i.putExtra("type", TYPE_WEBKEY);
								i.putExtra("categoryId", -1);
								i.putExtra("rowId", rowId);
								startActivity(i);
							}
							break;
						case TYPE_CC:
							Intent i = new Intent(WebKeysHomeActivity.this,
									MyCreditCardsActivity.class);
							i.putExtra("name", selected);
							i.putExtra("rowId", rowId);
							startActivity(i);
						}
					}
				});

				// Set the ViewHolder object as the tag of the convertView
				convertView.setTag(holder);
			} else {
				// The convertView is not null, so get the ViewHolder object
				// from its tag
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.text.setText(mItems.get(position).getName());
				// The position is stored under R.id.text1 because the untagged slot of this
				// TextView already holds the ViewHolder.
				holder.text.setTag(R.id.text1,
						Integer.valueOf(new Integer(position)));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return Utils.keepAll(this);
		}

		@Override
		public void add(WebsiteKeyObject object) {
			// Duplicates are skipped, so an item matched twice while typing appears only once in
			// the suggestions.
			if (!mItems.contains(object)) {
				mItems.add(object);
			}
		}

		@Override
		public void clear() {
			// The superclass clear() may already empty the shared list; clearing mItems again has
			// no effect on an empty list.
			super.clear();
			mItems.clear();
		}
	}

	// Holds the TextView of a suggestion row
	static class ViewHolder {
		TextView text;
	}

	Pattern p;
}
