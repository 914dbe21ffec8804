/*
 * Lays out two NumberPickers side by side, month then year; updateDate sets both and the getters
 * read their current values back.
 */
package com.velmetro.android.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * A month and year picker (no day), for a card's expiry. Months are 0-based like Calendar.MONTH.
 */
public class DatePicker extends LinearLayout {
	private NumberPicker month;
	private NumberPicker year;

	public DatePicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		month = new NumberPicker(context);
		month.setMinValue(0);
		month.setMaxValue(11);
		// Short month names from the default locale replace the numbers 0 to 11, so March is shown
		// by name while getMonth still returns 2.
		month.setDisplayedValues(new DateFormatSymbols().getShortMonths());
		year = new NumberPicker(context);
		year.setMinValue(1900);
		year.setMaxValue(2100);
		addView(month);
		addView(year);
	}

	public void updateDate(int year, int monthOfYear) {
		this.year.setValue(year);
		month.setValue(monthOfYear);
	}

	public int getYear() {
		return year.getValue();
	}

	public int getMonth() {
		return month.getValue();
	}
}
