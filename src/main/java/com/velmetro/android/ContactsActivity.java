/*
 * Shows the device's contacts in alphabet sections, either every contact or only the favorites;
 * the field what holds the mode (1 or 2). onStart and the two mode buttons call setAdapter, which
 * empties the sectioned ContactListAdapter and refills it with one ContactsArrayAdapter per
 * letter. In all mode the rows come from ContactsAdapter.INSTANCE, and in favorites mode from
 * DBAdapter. The letter gallery and the search box only move the list selection to a section or a
 * matching row. Tapping a row loads that contact's numbers into num_list and SELECTED_NAME before
 * showDialog(1), whose items place calls, while row checkboxes add or remove favorites in the
 * database.
 */
package com.velmetro.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsActivity extends ListActivity {
	
	Gallery gallery;
	AutoCompleteTextView search;
	Button all;
	Button favorites;
	
	/**
	 * Letter table shared by the gallery adapter, the gallery click handler and the section
	 * builder, so a gallery position maps straight to a letter: position 0 is "A" and position 25
	 * is "Z".
	 */
	String[] alphabets = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	Button help;
	
	final String MYPREFS = "wbPrefs";
	SharedPreferences myprefs;
	/**
	 * First visible row of the list, saved when favorites mode is entered or a row is unchecked,
	 * and used to scroll back to that row.
	 */
	int SCROLL_POSITION;
	
	int what=1; // whether in all mode or favorites mode
	String SELECTED_NAME; //current name selected
	/**
	 * Numbers of the contact last tapped, filled in onListItemClick; dialog 1 reads it to build
	 * its items and again, by the same index, to dial the chosen number.
	 */
	ArrayList<Phone> num_list;
	ContactListAdapter adapter;
	DBAdapter dba;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		
		adapter = new ContactListAdapter(this);
		dba=new DBAdapter(this);
		search = (AutoCompleteTextView) findViewById(R.id.search);
		myprefs=getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Each mode button gets a quarter of the display width, rounded; on a display 480 pixels
        // wide that is 120.
        final int width=Math.round(display.getWidth()/4.0f);
		
		help=(Button) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ContactsActivity.this,HelpActivity.class);
				i.putExtra("url", "file:///android_asset/help5_iphone.html");
				startActivity(i);
			}
		});
		
		
		all=(Button)findViewById(R.id.showtitle);
		all.setOnClickListener(allListener);
		all.setWidth(width);
		
		favorites=(Button)findViewById(R.id.showdetails);
		favorites.setWidth(width);
		favorites.setOnClickListener(favListener);
		
		// The showFav extra picks the starting mode and which button looks selected; with no
		// extras, what keeps its default of 1 and All is shown selected.
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			boolean mode=extras.getBoolean("showFav", false);

			if(mode){
				what=2;
				all.setBackgroundResource(R.drawable.left_normal);
				favorites.setBackgroundResource(R.drawable.right_selected);
				
			}
			else {
				what=1;
				all.setBackgroundResource(R.drawable.left_selected);
				favorites.setBackgroundResource(R.drawable.right_normal);
			}
		}else {
			all.setBackgroundResource(R.drawable.left_selected);
			favorites.setBackgroundResource(R.drawable.right_normal);
		}

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this));
		gallery.setOnItemClickListener(galleryListener);

		search.setThreshold(1);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only the first character of the trimmed, upper-cased query picks the section,
				// and the whole query is then matched inside that section; typing "bo" looks in
				// section "B".
				String query = search.getText().toString().trim().toUpperCase();

				if (!Utils.isBlank(query)) {
					if (adapter.isLetterInSection(query.substring(0, 1))) {
						int section_position = adapter.getPosition(query
								.substring(0, 1));
						if (section_position != -1) {
							String section = (String) adapter
									.getItem(section_position);
							int queryPosition = adapter.getQueryPosition(query,
									section);
							// offset by the section start and its header row
							queryPosition = queryPosition + section_position
									+ 1;
							// For a section header at row 5 and a match at index 2 inside that
							// section, the list is scrolled to row 8, one pixel from the top.
							getListView().setSelectionFromTop(queryPosition, 1);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilding here makes the list reflect the current contacts and favorites each time the
		// activity starts.
		setAdapter();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled: an OK result clears the search and rebuilds the list,
		// and any other result closes this screen.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				onStart();
				search.setText("");
				setAdapter();
			}else {
				finish();
			}
			break;
		}
	}

	
	AdapterView.OnItemClickListener galleryListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Letters without a section are ignored, so tapping one leaves the list where it is.
			String letter = alphabets[position];
			if (adapter.isLetterInSection(letter)) {
				int letter_position = adapter.getPosition(letter);
				if (letter_position != -1) {
					ContactsActivity.this.getListView()
							.setSelectionFromTop(letter_position, 1);
				}
			}
		}
		
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The number list and name must be set before showDialog(1), because onCreateDialog builds
		// the dialog from them.
		ContactObject co=(ContactObject) adapter.getItem(position);
		num_list=ContactsAdapter.INSTANCE.getPhoneNumber(ContactsActivity.this, co.getId(), co.getLookupKey());
		SELECTED_NAME=co.getName();
		showDialog(1);
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.fav);
            builder.setIcon(R.drawable.call_contact);
            builder.setMessage(R.string.favempty);
	
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}	
            });
            dialog = builder.create();
			break;
		case 1:
			// Each item reads as the phone type in words, a colon and the number; item i lines up
			// with num_list entry i, which the click handler relies on.
			String[] list=new String[num_list.size()];
			for(int i=0;i<num_list.size();i++){
				list[i]=PhoneType.getTypeInWords(num_list.get(i).getType())+": "+num_list.get(i).getPhone();
			}
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(SELECTED_NAME);
			builder1.setIcon(R.drawable.call_contact);
			builder1.setItems(list, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly, with the tapped number as a tel: URI.
					Intent i = new Intent(Intent.ACTION_CALL);
					Uri uri = Uri.parse("tel:"+num_list.get(which).getPhone());
					i.setData(uri);
					startActivity(i);
				}

			});
	 
			dialog = builder1.create();
			break;
		
		}
		return dialog;
	}
	
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dropping the managed dialog 1 means the next showDialog(1) goes through onCreateDialog
		// again, so each tap gets a dialog built from that contact's numbers.
		removeDialog(1);
	}

	private void setUpTitleList() {
		// Only letters that have at least one contact get a section, in A to Z order; when "A" has
		// contacts, its title also carries the checkbox hint.
		int length = alphabets.length;
		for (int i = 0; i < length; i++) {
			String letter = alphabets[i];
			if (ContactsAdapter.INSTANCE.isContactPresent(this, letter)) {
				ArrayList<ContactObject> itemList = ContactsAdapter.INSTANCE.getContactList(this,
						letter);
				if (i == 0)
					letter = letter+"  (tap check to add to favorites)";
				adapter.addItem(letter, new ContactsArrayAdapter(this,
						R.layout.checklist_item, R.id.name, itemList,what));
			}
		}
	}
	
	ArrayList<HashMap<Integer,String>> list;
	private void setUpFavList(){
		// Builds one section per letter stored with the favorites. Cursor column 2 is passed as
		// the name, column 0 as the id and column 1 as the lookup key, and a letter whose cursor
		// is empty gets no section.
		ArrayList<String> favLetters=dba.getFavLetters();
		int length=favLetters.size();
		
		list=new ArrayList<HashMap<Integer, String>>();
		for(int i=0;i<length;i++){
			String letter=favLetters.get(i);
			Cursor c=dba.getFavCursor(letter);
			ArrayList<ContactObject> itemList=new ArrayList<ContactObject>();

			if(c.moveToFirst()){
				do{
					itemList.add(new ContactObject(c.getString(2), c.getInt(0),c.getString(1)));
				}while(c.moveToNext());
			}
			c.close();
			if(!itemList.isEmpty())
				adapter.addItem(letter, new ContactsArrayAdapter(this,R.layout.checklist_item, R.id.name, itemList,what));
		}
	}
	
	View.OnClickListener allListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Switches to all mode, clears the search and rebuilds the list; the scroll is set to
			// the row saved when favorites mode was entered.
			all.setBackgroundResource(R.drawable.left_selected);
			favorites.setBackgroundResource(R.drawable.right_btn);
			
			ContactsActivity.this.what=1;
			getListView().setSelectionFromTop(SCROLL_POSITION, 1);
			search.setText("");
			setAdapter();
		}
		
	};
	
	View.OnClickListener favListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			all.setBackgroundResource(R.drawable.left_btn);
			favorites.setBackgroundResource(R.drawable.right_selected);
			
			ContactsActivity.this.what=2;
			// Saves the first row shown before switching so the all view can return to it.
			SCROLL_POSITION=getListView().getFirstVisiblePosition();
			
			search.setText("");
			setAdapter();
		}
	};
	
	private void setAdapter(){
		// Clearing first keeps sections from the previous mode out of the new list; a what other
		// than 1 or 2 leaves the list empty.
		adapter.clearData();
		
		if(what==1)
			setUpTitleList();
		else if(what==2)
			setUpFavList();
		
		setListAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each entry's group id equals its item id, and onOptionsItemSelected dispatches on the
		// group id.
		menu.add(0, 0, 0, R.string.mobile_sites)
								.setIcon(R.drawable.globe);
		menu.add(1, 1, 0, R.string.web_keys)
								.setIcon(R.drawable.key);
		menu.add(4, 4, 0, R.string.settings)
				.setIcon(R.drawable.settings);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getGroupId()) {
		case 0:
			i = new Intent(ContactsActivity.this, MobileSitesHomeActivity.class);
			startActivity(i);
			return true;
		case 1:
			i = new Intent(ContactsActivity.this, WebKeysHomeActivity.class);
			startActivity(i);
			return true;
		case 2:
			i = new Intent(ContactsActivity.this, SyncActivity.class);
			startActivity(i);
			return true;
		case 4:
			i = new Intent(ContactsActivity.this, SettingsActivity.class);
			startActivity(i);
			return true;
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen; every other key returns false without calling the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When loadingchoice is 2 or 3, pinentered is reset to false as this screen is destroyed;
		// any other value, including the default 0, leaves it as it is.
		int loadingChoice=myprefs.getInt("loadingchoice", 0);
		if(loadingChoice==2 || loadingChoice==3){
			SharedPreferences.Editor editor=myprefs.edit();
			editor.putBoolean("pinentered", false);
			editor.commit();
		}
		
		if(dba.isOpen())
			dba.closeDB();
	}

	/**
	 * Shows each letter as a new 40-pixel-wide TextView, built on every call rather than reusing
	 * convertView.
	 */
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
			text.setLayoutParams(new Gallery.LayoutParams(40,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setTextSize(30);
			text.setShadowLayer(1, 1, 1,
					mContext.getResources().getColor(android.R.color.darker_gray));
			
			return text;
		}

	}
	
	/**
	 * Row adapter for one letter section. It keeps the list it was given, so clear empties that
	 * same list, and what is fixed at construction, which is why setAdapter makes new adapters on
	 * every mode switch.
	 */
	public class ContactsArrayAdapter extends ArrayAdapter<ContactObject> {
		
		private Pattern p;
		private Boolean[] states=null;
		private List<ContactObject> mItems;
		protected LayoutInflater inflater;
		protected Context mContext;
		int what;

		public ContactsArrayAdapter(Context context,int resource, int textViewResourceId,List<ContactObject> objects,int what) {
			super(context, resource, textViewResourceId,objects);
			inflater = LayoutInflater.from(context);
			this.mItems=objects;
			states=new Boolean[mItems.size()];
			this.what=what;
		}

		@Override
		public ContactObject getItem(int position) {
			return mItems.get(position);
		}

		public boolean hasStableIds() {
			return true;
		}

		public int getCount() {
			return mItems.size();
		}
		
		public void clear(){
			mItems.clear();
		}
		
		/**
		 * Case-insensitive substring test; Pattern.quote makes characters such as "." or "+" match
		 * themselves, so "ann" matches "Joanne".
		 */
		public boolean hasName(String name) {
			for (ContactObject co : mItems) {
				p = Pattern.compile(".*" + Pattern.quote(name) + ".*", Pattern.CASE_INSENSITIVE);
				if (p.matcher(co.getName()).matches()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Uses the same test as hasName, compiled once, and returns the index of the first
		 * matching row, or -1 when no row matches.
		 */
		public int getNamePosition(String name) {
			int length = getCount();
			
			p = Pattern.compile(".*" + Pattern.quote(name) + ".*", Pattern.CASE_INSENSITIVE);
			for (int i = 0; i < length; i++) {
				if (p.matcher(mItems.get(i).getName()).matches()) {
					return i;
				}
			}
			return -1;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public int getViewTypeCount() {
			return 1;
		}
		
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// The view is inflated and its checkbox listener attached only for a new row; a
			// recycled row reuses the holder and listener stored in its tag.
			if (convertView == null) {
                convertView = inflater.inflate(R.layout.checklist_item, parent, false);
                holder = new ViewHolder();
                
                holder.ctv = (TextView) convertView.findViewById(R.id.name);
                holder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);

                View.OnClickListener l = new View.OnClickListener() {
                    public void onClick(View buttonView) {
                        CheckBox cb = (CheckBox) buttonView;
                        // The position comes from the checkbox tag, which getView resets on every
                        // bind, so a recycled row acts on the contact it now shows.
                        int myPosition = (Integer)cb.getTag(); 
                        ContactObject row=mItems.get(myPosition);
                        boolean isChecked = cb.isChecked(); 
                        row.isChecked=cb.isChecked();
                        states[myPosition] = isChecked;
                        if(isChecked){
                        	ContentValues cv=new ContentValues();
                        	cv.put("id", row.getId());
                        	cv.put("name", row.getName());
                        	cv.put("lookup_key", row.getLookupKey());
                        	// The favorite's letter is the first character of the trimmed,
                        	// upper-cased name, so " bob" is filed under "B", the letter favorites
                        	// mode groups by.
                        	cv.put("letter", row.getName().trim().toUpperCase().substring(0, 1));
                        	dba.insertInFavorites(cv);
                        }
                        else {
                        	dba.deleteFromFav(row.getId());
                        	SCROLL_POSITION=getListView().getFirstVisiblePosition();
                        	// In favorites mode an unchecked row is removed by rebuilding the
                        	// whole list, then the saved first row is restored.
                        	if(ContactsArrayAdapter.this.what==2)
                        		setAdapter();
                        	getListView().setSelectionFromTop(SCROLL_POSITION, 1);
                        }
                    }
                };
                
                holder.checkbox.setOnClickListener(l);
                convertView.setTag(holder); 
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
			
			holder.ctv.setText(mItems.get(position).getName());
			holder.checkbox.setTag(new Integer(position));
			// In all mode a row is checked if the database lists its id as a favorite, or else by
			// the row's own flag; in favorites mode every row is a favorite and is always checked.
			if(what==1){ //all contacts
				if(dba.isIdFav(mItems.get(position).getId()))
					holder.checkbox.setChecked(true);
				else
					holder.checkbox.setChecked(mItems.get(position).isChecked);
			}
			else
				holder.checkbox.setChecked(true);
			
			return (convertView);
		}
		
		class ViewHolder {
			TextView ctv;
			CheckBox checkbox;
	    }
	}
}
