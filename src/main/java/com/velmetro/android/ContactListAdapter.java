/*
 * Flattens ordered sections, each a header string mapped to a
 * ContactsActivity.ContactsArrayAdapter, into one list in which every section is a header row
 * followed by its items. The position methods walk the sections in insertion order, subtracting
 * each section's size (item count + 1) until the position falls inside one. Header rows are drawn
 * by the titles adapter, indexed by section number, so addItem adds to titles and items together
 * to keep them in the same order.
 */
package com.velmetro.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.velmetro.android.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactListAdapter extends BaseAdapter {
	
	public final ArrayAdapter<String> titles;
	/**
	 * LinkedHashMap keeps insertion order, which sets the order of sections and must match the
	 * order of titles.
	 */
	public final LinkedHashMap<String, ContactsActivity.ContactsArrayAdapter> items;
	/**
	 * Headers use type 0, and item types are offset to start at 1.
	 */
	public static final int VIEW_TYPE_TITLE = 0;
	
	public ContactListAdapter(Context context){
		items = new LinkedHashMap<String, ContactsActivity.ContactsArrayAdapter>();
		titles = new ArrayAdapter<String>(context, R.layout.wk_list_header, R.id.list_header_title);
	}
	
	public void addItem(String header, ContactsActivity.ContactsArrayAdapter array){
		titles.add(header);
		items.put(header, array);
	}
	
	public void clearData(){
		if(titles != null && !titles.isEmpty()){
			titles.clear();
		}
		if(items != null && !items.isEmpty()){
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position){
		// With sections A (2 items) and B (3), position 4 skips A (size 3) to become 1, which is
		// B's item 0; position 3 returns the key "B".
		for(String key: items.keySet()){
			ContactsActivity.ContactsArrayAdapter list = items.get(key);
			int size = list.getCount() + 1;
			if(position == 0){
				return key;
			}
			if(position < size){
				return list.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}
	
	/**
	 * Returns the flat position of the first header whose key, or the key's first character,
	 * equals letter ignoring case; with A (2 items) and B (3), "b" gives 3, and with no match the
	 * total row count is returned.
	 */
	public int getPosition(String letter){
		int position = 0;
		for(String key: items.keySet()){
			String k = null;
			// k is set only for keys longer than one character; one-character keys are compared
			// whole.
			if(key.length() > 1){
				k = key.substring(0, 1);
			}
			if(key.toUpperCase().equals(letter.toUpperCase()) || (!Utils.isBlank(k) && k.toUpperCase().equals(letter.toUpperCase()))){
				break;
			}
			ContactsActivity.ContactsArrayAdapter array = items.get(key);
			int size = array.getCount() + 1;
			position += size;
		}
		return position;
	}
	
	public int getQueryPosition(String name, String letter){
		// letter must equal a section key exactly, and the result is the position inside that
		// section, not the flat position.
		ContactsActivity.ContactsArrayAdapter array = items.get(letter);
		if(array.hasName(name)){
			return array.getNamePosition(name);
		}
		else{
			return - 1;
		}
	}
	
	public boolean isLetterInSection(String letter){
		for(String section: items.keySet()){
			if(section.length() > 1){
				section = section.substring(0, 1);
			}
			if(section.equalsIgnoreCase(letter)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isLetterInArray(String name){
		for(Map.Entry<String, ContactsActivity.ContactsArrayAdapter> entry: items.entrySet()){
			String k = entry.getKey();
			ContactsActivity.ContactsArrayAdapter v = entry.getValue();
			if(k.length() > 1){
				k = k.substring(0, 1);
			}
			// Only sections whose first character matches the name's first character are searched,
			// so name must be non-empty.
			if(k.equalsIgnoreCase(name.substring(0, 1))){
				if(v.hasName(name)){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public int getCount(){
		// total together all sections, plus one for each section header
		int total = 0;
		for(ContactsActivity.ContactsArrayAdapter adapter: this.items.values()){
			total += adapter.getCount() + 1;
		}
		return total;
	}
	
	/**
	 * Counts contact rows only, without the header rows.
	 */
	public int getItemCount(){
		int total = 0;
		for(ContactsActivity.ContactsArrayAdapter adapter: this.items.values()){
			total += adapter.getCount();
		}
		return total;
	}
	
	 @Override
	 public int getViewTypeCount() {
	     // assume that headers count as one, then total all sections
	     int total = 1;
	     for (ContactsActivity.ContactsArrayAdapter adapter : this.items.values())
	         total += adapter.getViewTypeCount();
	     return total;
	 }
	
	@Override
	public boolean isEnabled(int position) {
	    return (getItemViewType(position) != VIEW_TYPE_TITLE);
	}
	
	 @Override
	 public int getItemViewType(int position) {
	     // Each section's item types are shifted past the types of earlier sections, so with a
	     // first section of one type, the second section's types start at 2.
	     int type = 1;
	     for (Object section : this.items.keySet()) {
	         ContactsActivity.ContactsArrayAdapter adapter = items.get(section);
	         int size = adapter.getCount() + 1;

	         // check if position inside this section 
	         if (position == 0) return VIEW_TYPE_TITLE;
	         if (position < size) return type + adapter.getItemViewType(position - 1);

	         // otherwise jump into next section
	         position -= size;
	         type += adapter.getViewTypeCount();
	     }
	     // -1 means the position is past the last row.
	     return -1;
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int item_count = 0;
	     for (String section : this.items.keySet()) {
	         ContactsActivity.ContactsArrayAdapter adapter = items.get(section);
	         int size = adapter.getCount() + 1;

	         // check if position inside this section 
	         if (position == 0) return titles.getView(item_count, convertView, parent);
	         if (position < size) return adapter.getView(position - 1, convertView, parent);

	         // otherwise jump into next section
	         position -= size;

	          // item_count is the number of sections skipped, which is the header's index in
	          // titles.
	          item_count++ ;
	     }
	     return null;
	}
	
	@Override
	public long getItemId(int position) {
	    // The id is the flat position, so it changes whenever sections are added or removed.
	    return position;
	}

}
