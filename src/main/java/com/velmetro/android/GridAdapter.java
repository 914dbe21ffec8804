package com.velmetro.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Icon grid of sites, cards or apps: each cell shows the GridObject's icon and label on its
 * colour.
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GridObject> items;

	public GridAdapter(Context context, ArrayList<GridObject> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public GridObject getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list before it changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused; icon, text and colour are all set below, so nothing from its
		// last item shows.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.griditem, parent, false);
		GridObject item = items.get(position);
		((ImageView) convertView.findViewById(R.id.imageicon)).setImageDrawable(item.getImage());
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		text.setText(item.getText());
		// Set on every bind, since a recycled cell keeps the previous item's colour.
		convertView.setBackgroundColor(item.getColor());
		return convertView;
	}

	/** Holds the text view of a row; the search dropdowns reuse it. */
	static class ViewHolder {
		TextView text;
	}
}
