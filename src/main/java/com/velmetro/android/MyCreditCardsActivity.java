/*
 * Shows one stored payment card as a form that either adds a new card or views, edits and deletes
 * an existing one, chosen by the "name" and "rowId" extras. onCreate loads an existing card
 * through dba.getCardDetails and locks the fields. The save button's label ("Edit" or "Done") is
 * the mode state its click handler reads: it unlocks the form on "Edit" and validates and writes
 * through dba on "Done". Dialogs 0, 1 and 2 pick the card type, pick the expiry month and year,
 * and confirm deletion, leaving their picks in WHICH, mYear and month. While the screen is
 * resumed, the screen-off time is saved in preferences, and a screen-on more than five minutes
 * later opens PIN entry, whose result decides whether this screen stays.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.DatePicker;
import com.velmetro.android.utils.DatePickerDialog;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;

import java.util.Arrays;
import java.util.Calendar;

public class MyCreditCardsActivity extends Activity {

	TextView date, choose;
	TableRow choose_row, expiry_row;
	RelativeLayout choose_box, expiry_box;
	EditText company, cardno, phoneno, code;
	Button save, delete;
	/**
	 * mYear and month start at today's date and then hold the last expiry picked. month is
	 * zero-based as in Calendar, so it indexes monthName directly.
	 */
	int mYear, month;
	final String MYPREFS = "wbPrefs";
	DBAdapter dba;
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	WebkeysEncryption encr;

	static final int VIEW_MODE = 2, ADD_MODE = 1;
	/**
	 * Index into R.array.pay_type of the chosen card type, saved as the "type" column.
	 */
	int WHICH;
	/**
	 * A blank name means a new card, which makes save insert rather than update. oldCardNo holds
	 * the loaded card number as read from details.
	 */
	String name, oldCardNo;
	/**
	 * Database row of the card shown here, used to load, update and delete it.
	 */
	long rowId;
	/**
	 * Maps Calendar's zero-based month to the text shown in date, e.g. month 2 gives "March".
	 */
	final String[] monthName = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_payment);
		dba = new DBAdapter(this);
		try {
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		editor = myprefs.edit();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Every text field is sized to the display width divided by 1.3, e.g. 480 pixels gives
		// round(369.23) = 369.
		int width = Math.round(d.getWidth() / 1.3f);

		choose_row = (TableRow) findViewById(R.id.choose_row);
		choose_row.setOnClickListener(listener);
		expiry_row = (TableRow) findViewById(R.id.expiry_row);
		expiry_row.setOnClickListener(listener);
		choose_box = (RelativeLayout) findViewById(R.id.choose_box);
		date = (TextView) findViewById(R.id.date);
		choose = (TextView) findViewById(R.id.choose);
		company = (EditText) findViewById(R.id.company);
		company.setWidth(width);
		company.setMaxWidth(width);
		cardno = (EditText) findViewById(R.id.cardno);
		cardno.setWidth(width);
		cardno.setMaxWidth(width);
		code = (EditText) findViewById(R.id.code);
		code.setWidth(width);
		code.setMaxWidth(width);
		phoneno = (EditText) findViewById(R.id.phoneno);
		phoneno.setWidth(width);
		phoneno.setMaxWidth(width);
		expiry_box = (RelativeLayout) findViewById(R.id.expiry_box);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		save = (Button) findViewById(R.id.save);
		delete = (Button) findViewById(R.id.delete);
		// Delete stays hidden until an existing card is loaded.
		delete.setVisibility(View.INVISIBLE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name = extras.getString("name");
			rowId = extras.getLong("rowId");
			// Extras with a blank name are add mode: the label becomes "Done", so the first tap
			// validates and inserts.
			if (!Utils.isBlank(name)) {
				company.setText(name);

				// Slots used here: 0 card number, 1 expiry text, 2 code, 3 phone, 4 type text.
				String[] details = dba.getCardDetails(rowId);

				if (details != null) {
					cardno.setText(details[0]);
					date.setText(details[1]);
					code.setText(details[2]);
					phoneno.setText(details[3]);
					choose.setText(details[4]);
					// The type index is recovered by finding the stored type text in the pay_type
					// array. Text that is not in the array gives -1.
					WHICH = Arrays.asList(getResources().getStringArray(R.array.pay_type)).indexOf(details[4]);
					oldCardNo = details[0];
				}
				// Read-only view: the "Edit" label routes the first tap to the unlock branch, and
				// delete is shown but disabled until then.
				save.setText("Edit");
				delete.setVisibility(View.VISIBLE);
				delete.setEnabled(false);
				expiry_row.setEnabled(false);
				choose_row.setEnabled(false);
				company.setOnTouchListener(hungryListener);
				company.setCursorVisible(false);
				cardno.setOnTouchListener(hungryListener);
				cardno.setCursorVisible(false);
				phoneno.setOnTouchListener(hungryListener);
				phoneno.setCursorVisible(false);
				code.setOnTouchListener(hungryListener);
				code.setCursorVisible(false);

			} else {
				delete.setVisibility(View.INVISIBLE);
				save.setText("Done");
			}
		}
		delete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(2);

			}
		});
		save.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// "Done" (case-insensitive) means validate and save; any other label means unlock
				// for editing.
				if (save.getText().toString().equalsIgnoreCase("Done")) {
					String com1 = company.getText().toString();
					// Checks company, card number, code, phone and expiry in that order. The first
					// blank one shows its toast and stops, so nothing is saved.
					if (Utils.isBlank(com1))
						Toast
								.makeText(MyCreditCardsActivity.this,
										"Company is empty.", Toast.LENGTH_SHORT)
								.show();
					else {
						String card = cardno.getText().toString();
						if (Utils.isBlank(card))
							Toast
									.makeText(MyCreditCardsActivity.this,
											"Card number is empty.",
											Toast.LENGTH_SHORT).show();
						else {
							String code_num = code.getText().toString();
							if (Utils.isBlank(code_num))
								Toast.makeText(MyCreditCardsActivity.this,
										"Code is empty.", Toast.LENGTH_SHORT)
										.show();
							else {
								String phone = phoneno.getText().toString();
								if (Utils.isBlank(phone))
									Toast
											.makeText(MyCreditCardsActivity.this,
													"Phone number is empty.",
													Toast.LENGTH_SHORT).show();
								else {
									String expiry_date = date.getText()
											.toString();
									if (Utils.isBlank(expiry_date))
										Toast.makeText(
												MyCreditCardsActivity.this,
												"Expiry date not set.",
												Toast.LENGTH_SHORT).show();
									else {
										ContentValues cv = new ContentValues();
										// WHICH is the loaded card's type, or the one picked in
										// dialog 0 during this session; a new card without a pick
										// stores the int field's default 0.
										cv.put("type", WHICH);
										cv.put("title", com1);
										// Card number and code are stored through encr.encrypt;
										// expiry date and phone number are stored as entered. If
										// encryption or the database call throws, nothing is
										// written and the screen stays open.
										try {
											cv.put("cardNumber",
													encr.encrypt(card));

											cv.put("expiryDate",
													expiry_date);
											cv.put("code",
													encr.encrypt(code_num));
											cv.put(
													"phoneNumber",
													phone);
											// A blank name inserts a new row; otherwise row rowId
											// is updated in place.
											if (Utils.isBlank(name))
												dba
														.insertInPaymentInfo(
																MyCreditCardsActivity.this,
																cv);
											else
												dba.updatePaymentInfo(cv,
														rowId);
											// RESULT_OK tells the caller that the stored cards
											// changed.
											setResult(RESULT_OK);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}
							}
						}
					}

				} else {
					// Unlock branch: the label becomes "Done" so the next tap saves, and clearing
					// the touch listeners lets the fields take input again.
					save.setText("Done");
					delete.setVisibility(View.VISIBLE);
					delete.setEnabled(true);
					expiry_row.setEnabled(true);
					choose_row.setEnabled(true);

					company.setOnTouchListener(null);
					company.setCursorVisible(true);
					cardno.setOnTouchListener(null);
					cardno.setCursorVisible(true);
					phoneno.setOnTouchListener(null);
					phoneno.setCursorVisible(true);
					code.setOnTouchListener(null);
					code.setCursorVisible(true);

				}

			}
		});

	}

	// swallows touches so read-only fields cannot be edited
	OnTouchListener hungryListener = new OnTouchListener() {

		// Returns true for every event, so the field never takes focus. Input comes back only when
		// the unlock branch sets the listener to null.
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	OnClickListener listener = new OnClickListener() {

		public void onClick(View v) {
			// Animates the tapped row, then opens dialog 0 for the card type or dialog 1 for the
			// expiry. Any other view gets only the animation.
			v.startAnimation(AnimationUtils.loadAnimation(
					MyCreditCardsActivity.this, R.anim.anim));
			if (v.equals(choose_row))
				showDialog(0);
			else if (v.equals(expiry_row))
				showDialog(1);
		}
	};

	/**
	 * Builds the dialog that showDialog asks for: 0 is the type list, 1 the month-year picker and
	 * 2 the delete confirmation. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.selectcc);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setItems(R.array.pay_type,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WHICH = which;
							choose.setText(getResources().getStringArray(
									R.array.pay_type)[which]);
							// The type pick is also kept in preferences under "payment_choice" and
							// committed at once.
							editor.putInt("payment_choice", which);
							editor.commit();
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, month);
			break;
		case 2:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					MyCreditCardsActivity.this);
			builder2.setMessage("Do you want to delete this record ?");
			builder2.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A failed delete is only printed; the screen still finishes with
								// RESULT_OK.
								dba.deletePaymentInfo(rowId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();

						}
					});
			builder2.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			dialog = builder2.create();
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 0) {
			// Removing dialog 0 drops the cached type list, so the next showDialog(0) builds it
			// again through onCreateDialog.
			removeDialog(0);
		}
		// The picker is reset to mYear and month each time it opens, so it shows the last pick
		// rather than the values from when it was built.
		if (dialog instanceof DatePickerDialog) {
			((DatePickerDialog) dialog).updateDate(mYear, month);
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear) {
			// The pick is kept in the fields so onPrepareDialog reopens on it, then it is written
			// to the label.
			month = monthOfYear;
			mYear = year;
			updateDob(mYear, month);
		}
	};

	private void updateDob(int year, int monthOfYear) {
		// Writes the month name, a comma and the year; month 11 gives "December, " followed by the
		// year.
		date.setText(new StringBuilder().append(monthName[monthOfYear]).append(
				", ").append(year));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's group id is the key that onOptionsItemSelected switches on.
		menu.add(0, 0, 0,
				R.string.mobile_sites).setIcon(R.drawable.globe);
		menu.add(3, 3, 0, R.string.my_contact).setIcon(R.drawable.myfriends);
		menu.add(4, 4, 0, R.string.settings).setIcon(R.drawable.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Dispatches on the group id, not the item id. Unmatched groups return false and are left
		// to the platform.
		switch (item.getGroupId()) {
		case 2:
			Intent i = new Intent(this, SyncActivity.class);
			startActivity(i);
			break;
		case 0:
			startActivity(new Intent(this, MobileSitesHomeActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, ContactsActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			result = false; 
		}
		
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes with RESULT_CANCELED and saves nothing; other keys return false and get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		}
		return result;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Writes any preference changes still pending in the shared editor.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database only if it is open.
		if (dba.isOpen())
			dba.closeDB();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers are registered only while resumed and unregistered in onPause, which
		// keeps the pair balanced.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(wakeupReceiver, filter);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, filter2);

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
	}

	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing sleeptime reads as 0, so a screen-on then always exceeds the limit. The
			// limit is 5 * 60 * 1000 = 300000 ms; a screen-off 301000 ms earlier opens PIN entry,
			// one 299000 ms earlier does not.
			long sleeptime = myprefs.getLong("sleeptime", 0);

			if ((System.currentTimeMillis() - sleeptime) > 5 * 60 * 1000) {
				Intent i = new Intent(context, PINEntryActivity.class);
				// Request code 0 is handled in onActivityResult.
				startActivityForResult(i, 0);
			}
		}
	};

	// register for sleep event
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Records when the screen went off, for wakeupReceiver to compare against.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// See which child activity is calling us back.
		super.onActivityResult(requestCode, resultCode, intent);
	
		// Request 0 is PIN entry: any result other than RESULT_OK closes this screen, and
		// RESULT_OK calls onStart directly. Any other request code finishes this screen on
		// RESULT_OK.
		switch (requestCode) {

		case 0:
			if (resultCode != Activity.RESULT_OK) {
				finish();
			} else
				onStart();
			break;
		default:
			if(resultCode == RESULT_OK)
				finish();
			break;
		}
	
}

}
