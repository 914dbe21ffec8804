/*
 * Edits one private record through a form. onCreate loads an existing record's title from the
 * intent and its two values from DBAdapter. Save encrypts both values and then inserts a new row
 * or updates the existing one, and Delete removes the row. rowId is the switch between the two
 * cases: -1 means a new record, and any other value is the row named in the extras.
 */
package com.velmetro.android;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;

/**
 * A private record with no website (websitefk 0): a title and two private fields, stored
 * encrypted. Without a "rowId" extra it adds a new record, otherwise it shows, edits or deletes
 * that one.
 */
public class PersonalInfoActivity extends Activity {
	DBAdapter dba;
	WebkeysEncryption encr;
	EditText name, private1, private2;
	TextView toast;
	long rowId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);
		dba = new DBAdapter(this);
		encr = WebkeysEncryption.getInstance();
		name = (EditText) findViewById(R.id.name);
		private1 = (EditText) findViewById(R.id.private1);
		private2 = (EditText) findViewById(R.id.private2);
		toast = (TextView) findViewById(R.id.toast);
		Button delete = (Button) findViewById(R.id.delete);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("rowId")) {
			rowId = extras.getLong("rowId");
			name.setText(extras.getString("title"));
			// The first two entries of the returned array fill the two private fields, in order.
			String[] values = dba.getWebsiteCredentials(rowId);
			private1.setText(values[0]);
			private2.setText(values[1]);
		} else {
			// A new record has no row to delete, so the button is hidden. Its listener below would
			// otherwise run with rowId -1.
			delete.setVisibility(View.GONE);
		}

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = name.getText().toString();
				if (Utils.isBlank(title)) {
					toast.setText("Title cannot be empty");
					return;
				}
				ContentValues cv = new ContentValues();
				// Both values are encrypted before anything is written. If either one fails, the
				// handler returns with nothing saved and the activity stays open.
				try {
					cv.put("value1", encr.encrypt(private1.getText().toString()));
					cv.put("value2", encr.encrypt(private2.getText().toString()));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				cv.put("title", title);
				// websitefk 0 keeps the row free of any website. date holds the save time in epoch
				// milliseconds.
				cv.put("websitefk", 0);
				cv.put("date", System.currentTimeMillis());
				// rowId is -1 only when no rowId extra was given, so an existing record is updated
				// in place and not duplicated.
				if (rowId == -1)
					dba.insertInWebsiteData(PersonalInfoActivity.this, cv);
				else
					dba.updateWebsiteData(cv, rowId);
				setResult(RESULT_OK);
				finish();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dba.deleteWebsiteData(rowId);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isOpen is checked first so an adapter that is already closed is not closed again.
		if (dba.isOpen())
			dba.closeDB();
	}
}
