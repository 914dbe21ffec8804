/*
 * Wraps one DatePicker in an AlertDialog. OK sends the picker's year and 0-based month to the
 * listener given at construction, while Cancel only closes the dialog.
 */
package com.velmetro.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog around DatePicker that hands the chosen month and year to its listener on OK.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear);
	}

	private final DatePicker picker;
	private final OnDateSetListener listener;

	public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear) {
		super(context);
		this.listener = listener;
		picker = new DatePicker(context);
		picker.updateDate(year, monthOfYear);
		setView(picker);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		// The cast picks the OnClickListener overload of setButton, since a bare null would also
		// match the Message overload.
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void updateDate(int year, int monthOfYear) {
		picker.updateDate(year, monthOfYear);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only OK has this listener, so which is not checked; with a null listener, OK just closes
		// the dialog.
		if (listener != null)
			listener.onDateSet(picker, picker.getYear(), picker.getMonth());
	}
}
