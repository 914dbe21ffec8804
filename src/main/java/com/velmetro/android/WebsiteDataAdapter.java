/*
 * Feeds a list view from a WebsiteKeyObject list: one row per item showing its name, with the
 * object's own id as the row id. The list is held by reference, so a caller that changes it must
 * call notifyDataSetChanged.
 */
package com.velmetro.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Web Keys of one letter section in title mode: one row per WebsiteKeyObject.
 */
public class WebsiteDataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<WebsiteKeyObject> items;

	public WebsiteDataAdapter(Context context, ArrayList<WebsiteKeyObject> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public WebsiteKeyObject getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return items.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the item layout, so only its text needs resetting.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item, parent, false);
		((TextView) convertView.findViewById(R.id.text1)).setText(items.get(position).getName());
		return convertView;
	}
}
