/*
 * Merges several per-section adapters into one list, where each section is a header row followed
 * by that section's rows. WHAT, set in the constructor, selects whether the WebsiteDataAdapter
 * sections in items (1) or the SimpleAdapter sections in items2 (2) are counted and indexed. Each
 * method maps a flat position by walking the sections in insertion order, subtracting count + 1
 * per section until the position falls inside one. Headers are drawn by titles, whose entries are
 * appended in the same order as sections are added.
 */
package com.velmetro.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import java.util.LinkedHashMap;

public class WKListAdapter extends BaseAdapter {
	public final static int VIEW_TYPE_TITLE = 0;
	public final LinkedHashMap<String, WebsiteDataAdapter> items = new LinkedHashMap<String, WebsiteDataAdapter>();
	public final LinkedHashMap<String,SimpleAdapter> items2=new LinkedHashMap<String,SimpleAdapter>();
	/**
	 * Header views; entry n is the title of the n-th section added.
	 */
	public final ArrayAdapter<String> titles;
	int WHAT=1;
	
	public WKListAdapter(Context context,int WHAT2) {
		titles = new ArrayAdapter<String>(context,R.layout.wk_list_header, R.id.list_header_title);
		WHAT=WHAT2;
	}
	
	/**
	 * Re-adding an existing category replaces its adapter in its original slot but appends another
	 * title.
	 */
	public void addItem(String category, WebsiteDataAdapter adapter) {
		titles.add(category);
		items.put(category, adapter);
	}
	
	public void clear() {
		items.clear();
		items2.clear();
		titles.clear();
		// notifyDataSetChanged lets an attached list redraw as empty.
		notifyDataSetChanged();
	}
	
	public void addItem(String category, SimpleAdapter adapter) {
		titles.add(category);
		items2.put(category, adapter);
	}
	
	@Override
	public Object getItem(int position) {
		Object result=null;
		switch(WHAT){
		case 1:
			result= getItems1(position);
			break;
			
		case 2:
			result=getItems2(position);
			break;
		}
		return result;
	}
	
	private Object getItems1(int position){
		Object result=null;
		// Example: with sections A of 2 rows and B of 3, position 4 skips A's 3 slots, leaving 1,
		// which is B's first row, so B's item 0 is returned; position 3 returns "B".
		for (String section : items.keySet()) {
			WebsiteDataAdapter adapter = items.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		
		// Past the last row the result is null.
		return result;
	}
	
	private Object getItems2(int position){
		Object result=null;
		for (String section : items2.keySet()) {
			SimpleAdapter adapter = items2.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return result;
	}
	
	/**
	 * Any WHAT other than 1 or 2 gives -1.
	 */
	public int getPosition(String letter){
		int result=-1;
		switch(WHAT){
		case 1:
			result=getPosition1(letter);
			break;
			
		case 2:
			result=getPosition2(letter);
			break;
		}
		return result;
	}
	
	/**
	 * Returns the flat position of a section's header, e.g. 3 for B in the A(2), B(3) layout; a
	 * letter with no section yields the total row count.
	 */
	public int getPosition1(String letter) {
		int position = 0;
		for (String section : items.keySet()) {
			if (section.equals(letter))
				break;
			WebsiteDataAdapter adapter = items.get(section);
			int size = adapter.getCount() + 1;
			position += size;
		}
		return position;
	}
	
	public int getPosition2(String letter){
		int position = 0;
		for (String section : items2.keySet()) {
			if (section.equals(letter))
			break;
			SimpleAdapter adapter2 = items2.get(section);
			int size = adapter2.getCount() + 1;
			position += size;
		}
		return position;
	}

	/**
	 * Looks at the sections of the mode shown: items when WHAT is 1, items2 when it is 2.
	 */
	public boolean isLetterInSection(String letter) {
		boolean result = false;
		for (String section : (WHAT == 2 ? items2 : items).keySet()) {
			if (section.equals(letter)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Each section counts its rows plus one header, e.g. 3 + 4 = 7 for A(2), B(3).
	 */
	@Override
	public int getCount() {
		int total = 0;
		switch(WHAT){
		case 1:
			for (WebsiteDataAdapter adapter : items.values())
				total += adapter.getCount() + 1;
			break;
		case 2:
			for (SimpleAdapter adapter : items2.values())
				total += adapter.getCount() + 1;
			break;
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0; row types start at 1 and each earlier section shifts them by its
		// own view type count, keeping types distinct across sections.
		int type = 1;
		switch(WHAT){
		case 1:
			for (String section : items.keySet()) {
				WebsiteDataAdapter adapter3 = items.get(section);
				int size = adapter3.getCount() + 1;

				if (position == 0)
				return WKListAdapter.VIEW_TYPE_TITLE;
				if (position < size)
				return type + adapter3.getItemViewType(position - 1);

				position -= size;
				type += adapter3.getViewTypeCount();
			}
			// falls through to the items2 sections
		case 2:
			for (String section : items2.keySet()) {
				SimpleAdapter adapter2 = items2.get(section);
				int size = adapter2.getCount() + 1;

				if (position == 0)
				return WKListAdapter.VIEW_TYPE_TITLE;
				if (position < size)
				return type + adapter2.getItemViewType(position - 1);

				position -= size;
				type += adapter2.getViewTypeCount();
			}
			break;
		}
		// -1 means the position is past the last row.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers plus every section adapter's own types.
		int total = 1;
		switch(WHAT){
		case 1:
			for (WebsiteDataAdapter adapter : items.values())
				total += adapter.getViewTypeCount();
			break;
			
		case 2:
			for (SimpleAdapter adapter2 : items2.values())
				total += adapter2.getViewTypeCount();
			break;
		}
		return total;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return (getItemViewType(position) != VIEW_TYPE_TITLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Counts the sections passed, so it is the header's index in titles.
		int type = 0;
		switch(WHAT){
		case 1:
			for (String section : items.keySet()) {
				WebsiteDataAdapter adapter = items.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
				return titles.getView(type, convertView, parent);
				if (position < size)
				return adapter.getView(position - 1, convertView, parent);

				position -= size;
				type++;
			}
			// falls through to the items2 sections
		case 2:
			for(String section:items2.keySet()){
				SimpleAdapter adapter2=items2.get(section);
				int size=adapter2.getCount()+1;
				
				if(position==0)
				return titles.getView(type, convertView, parent);
				if(position<size)
				return adapter2.getView(position-1, convertView, parent);
				
				position -= size;
				type++;
			}
			break;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The flat position doubles as the id.
		return position;
	}
}
