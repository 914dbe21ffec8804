/*
 * Binds a list of strings to rows of R.layout.item, writing each string into the row's text1 view
 * and reusing recycled rows.
 */
package com.velmetro.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A plain list of names, one row each (categories, letters, sites).
 */
public class ListAdapter extends BaseAdapter implements android.widget.ListAdapter {
	private LayoutInflater inflater;
	private List<String> items;

	public ListAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Arrays.asList wraps the array without copying it, so later changes to the array show up in
	 * getView, and the list has a fixed size.
	 */
	public ListAdapter(Context context, String[] items) {
		this(context, Arrays.asList(items));
	}

	public int getCount() {
		return items.size();
	}

	public String getItem(int position) {
		return items.get(position);
	}

	/**
	 * Positions double as ids, so an id follows the position and not the string once the list
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item, parent, false);
		((TextView) convertView.findViewById(R.id.text1)).setText(items.get(position));
		return convertView;
	}
}
