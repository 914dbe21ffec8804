/*
 * Backs a list view of import candidates, recycling row views through a ViewHolder kept in each
 * row's tag. The tick state lives in the static lists of Utils rather than in the row, so it
 * survives recycling: every bind reads it again from Utils.checkedList.
 */
package com.velmetro.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmetro.android.utils.Utils;

import java.util.ArrayList;

/**
 * The sites offered for import, each with a tick box. Ticking moves a site to Utils.checkedList,
 * unticking to Utils.uncheckedList; a site starts ticked when it is in Utils.checkedList.
 */
public class ImportListArrayAdapter extends ArrayAdapter<ImportListObject> {
	private LayoutInflater inflater;
	private int textViewResourceId;

	public ImportListArrayAdapter(Context context, int textViewResourceId, ArrayList<ImportListObject> objects) {
		super(context, R.layout.selective_list_item, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selective_list_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(textViewResourceId);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// One listener per inflated row. It finds the current site through the box's tag,
			// which getView sets again on every bind, so a recycled row updates the right site.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox box = (CheckBox) v;
					ImportListObject o = (ImportListObject) box.getTag();
					// Removing the site from both lists first keeps it in at most one of them,
					// however often it is toggled.
					Utils.checkedList.remove(o);
					Utils.uncheckedList.remove(o);
					if (box.isChecked())
						Utils.checkedList.add(o);
					else
						Utils.uncheckedList.add(o);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImportListObject item = getItem(position);
		holder.text.setText(item.getName());
		holder.checkbox.setTag(item);
		// Set after the tag. setChecked does not fire the click listener, so binding a row never
		// changes the lists.
		holder.checkbox.setChecked(Utils.checkedList.contains(item));
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		CheckBox checkbox;
	}
}
