/*
 * Runs the settings screen. Each control is loaded from the private "wbPrefs" preferences and
 * writes its new value back at once, so there is no save step. One shared click listener sends six
 * buttons to their screens by view id. Changing the PIN first runs PINEntryActivity for a result,
 * and only a RESULT_OK answer leads on to ChoosePINActivity.
 */
package com.velmetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

/**
 * The preferences that the other screens read, and the way to the account and help screens.
 */
public class SettingsActivity extends Activity {
	/**
	 * The preferences file name: any screen that reads these keys must open the same name to see
	 * what this one writes.
	 */
	final String MYPREFS = "wbPrefs";
	SharedPreferences myprefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);

		// 0 home, 1 favourite sites, 2 all contacts, 3 favourite contacts, 4 Top 50 (SplashActivity)
		Spinner loading = (Spinner) findViewById(R.id.loading_choice);
		// The stored position is restored before the listener is attached; with nothing stored,
		// position 0 is shown.
		loading.setSelection(myprefs.getInt("loadingchoice", 0));
		loading.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// commit finishes the write before it returns.
				myprefs.edit().putInt("loadingchoice", position).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Until toggled, the PIN-free and copy-id settings start on and the password hint starts
		// off.
		bindToggle(R.id.pinfree_toggle, "pinfree", true);
		bindToggle(R.id.hint_toggle, "passwordHint", false);
		bindToggle(R.id.copyid_toggle, "copyid", true);

		View.OnClickListener open = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				switch (v.getId()) {
				case R.id.changepin:
					// the current PIN first: onActivityResult opens ChoosePINActivity
					startActivityForResult(new Intent(SettingsActivity.this, PINEntryActivity.class), 1);
					// Returning here skips the startActivity below, since i is never set on this
					// path.
					return;
				case R.id.recommend:
					i = new Intent(SettingsActivity.this, SuggestionsActivity.class);
					break;
				case R.id.tutorial:
					i = new Intent(SettingsActivity.this, TutorialActivity.class);
					i.putExtra("url", "file:///android_asset/tutorial.html");
					break;
				case R.id.faq:
					i = new Intent(SettingsActivity.this, HelpActivity.class);
					i.putExtra("url", "file:///android_asset/faq.html");
					break;
				case R.id.sync:
					i = new Intent(SettingsActivity.this, SyncActivity.class);
					break;
				// createaccount, and any id not matched above, opens signup.
				default:
					i = new Intent(SettingsActivity.this, SignupActivity.class);
					break;
				}
				startActivity(i);
			}
		};
		// Each of these ids must exist in R.layout.settings, or findViewById returns null and
		// setting the listener throws.
		for (int id : new int[] { R.id.changepin, R.id.recommend, R.id.tutorial, R.id.faq, R.id.sync, R.id.createaccount })
			findViewById(id).setOnClickListener(open);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the PIN check, so a cancelled or failed check opens nothing.
		if (requestCode == 1 && resultCode == RESULT_OK)
			startActivity(new Intent(this, ChoosePINActivity.class));
	}

	private void bindToggle(int id, final String key, boolean byDefault) {
		ToggleButton toggle = (ToggleButton) findViewById(id);
		toggle.setChecked(myprefs.getBoolean(key, byDefault));
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				myprefs.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
