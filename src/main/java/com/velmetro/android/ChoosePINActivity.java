/*
 * Lets the user set a four-character PIN by typing it into one row of four fields and again into a
 * second row, then stores it encrypted. Each field's watcher moves focus to the next field once it
 * holds text. The fourth first-row field joins the parts into newPin and jumps to the confirm row,
 * and the fourth confirm field joins its parts and compares them with newPin. A match saves the
 * encrypted PIN and the pinentered flag in wbPrefs and returns RESULT_OK; a mismatch clears the
 * confirm row. Back returns RESULT_CANCELED.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;
import com.velmetro.android.utils.WebkeysUserLevelEncryption;

public class ChoosePINActivity extends Activity {
	
	EditText npin1, npin2, npin3, npin4;
	EditText cpin1, cpin2, cpin3, cpin4;
	/**
	 * newPin is written by the last new-PIN field and read by the last confirm field. While newPin
	 * is still null, equals returns false and the mismatch path runs.
	 */
	String newPin, confirmPin;
	TextView toast;
	final String MYPREFS = "wbPrefs";
	boolean first;
	SharedPreferences myprefs;
	WebkeysEncryption encr;
	WebkeysUserLevelEncryption userEncr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepin);
		toast = (TextView) findViewById(R.id.toast);
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		// If getting either encryption helper fails, its field stays null. A later encrypt call
		// then throws inside the try block, and neither "pin" nor "pinentered" is written.
		try {
			encr = WebkeysEncryption.getInstance();
			userEncr = WebkeysUserLevelEncryption.getInstance();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Declared final so the confirm watcher can hide the keyboard after saving.
		final InputMethodManager imm = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE);
		
		/** FOR ENTERING NEW PIN **/
		npin1 = (EditText) findViewById(R.id.npin1);
		// Selecting all on focus means a typed character replaces the field's current text instead
		// of being appended after it.
		npin1.setSelectAllOnFocus(true);
		// Each of the first three fields passes focus on once it holds non-blank text, so typing
		// four characters walks through the row.
		npin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(npin1.getText().toString())) {
					npin2.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		npin2 = (EditText) findViewById(R.id.npin2);
		npin2.setSelectAllOnFocus(true);
		npin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(npin2.getText().toString())) {
					npin3.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		
		npin3 = (EditText) findViewById(R.id.npin3);
		npin3.setSelectAllOnFocus(true);
		npin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(npin3.getText().toString())) {
					npin4.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		
		npin4 = (EditText) findViewById(R.id.npin4);
		npin4.setSelectAllOnFocus(true);
		npin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The PIN is assembled only when all four fields are non-blank. For example, 1, 2,
				// 3 and 4 give newPin "1234", and focus jumps to cpin1. If any field is blank,
				// nothing happens and newPin keeps its earlier value.
				String _pin1 = npin1.getText().toString();
				if(!Utils.isBlank(_pin1)) {
					String _pin2 = npin2.getText().toString();
					if(!Utils.isBlank(_pin2)){
						String _pin3 = npin3.getText().toString();
						if(!Utils.isBlank(_pin3)){
							String _pin4 = npin4.getText().toString();
							if(!Utils.isBlank(_pin4)) {
								newPin = _pin1+_pin2+_pin3+_pin4;
								
								if(Utils.isBlank(newPin)) {
									npin1.requestFocus(KeyEvent.KEYCODE_ENTER);
								}
								else {
									/** CONFIRM PIN **/							
									cpin1.requestFocus(KeyEvent.KEYCODE_ENTER);
								}
							}
						}
					}
				}
			}
		});

		/** FOR CONFIRMING NEW PIN **/
		cpin1 = (EditText) findViewById(R.id.cpin1);
		cpin1.setSelectAllOnFocus(true);
		// Same focus chain as the first row, ending at cpin4, whose watcher does the comparison.
		cpin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(cpin1.getText().toString())) {
					cpin2.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		cpin2 = (EditText) findViewById(R.id.cpin2);
		cpin2.setSelectAllOnFocus(true);
		cpin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(cpin2.getText().toString())) {
					cpin3.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		
		cpin3 = (EditText) findViewById(R.id.cpin3);
		cpin3.setSelectAllOnFocus(true);
		cpin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!Utils.isBlank(cpin3.getText().toString())) {
					cpin4.requestFocus(KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		
		cpin4 = (EditText) findViewById(R.id.cpin4);
		cpin4.setSelectAllOnFocus(true);
		cpin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String _cpin1 = cpin1.getText().toString();
				if(!Utils.isBlank(_cpin1)) {
					String _cpin2 = cpin2.getText().toString();
					if(!Utils.isBlank(_cpin2)){
						String _cpin3 = cpin3.getText().toString();
						if(!Utils.isBlank(_cpin3)){
							String _cpin4 = cpin4.getText().toString();
							if(!Utils.isBlank(_cpin4)){
								confirmPin = _cpin1+_cpin2+_cpin3+_cpin4;
								// For example, newPin "1234" with confirm "1243" shows the
								// mismatch text, empties all four confirm fields and returns focus
								// to cpin1. The first row and newPin are left untouched, so only
								// the confirmation is retyped.
								if(!confirmPin.equals(newPin)) {
									toast.setText("PIN do not match");
									cpin1.setText("");
									cpin2.setText("");
									cpin3.setText("");
									cpin4.setText("");
									cpin1.requestFocus(KeyEvent.KEYCODE_ENTER);
								}
								else {
									/** PIN MATCH **/
									SharedPreferences.Editor editor = myprefs.edit();
									try {
										// The cipher depends on Utils.USER_LEVEL: when it is blank
										// the encr helper encrypts the PIN, otherwise userEncr
										// does. The stored "pin" value is therefore the output of
										// whichever helper was chosen at this moment.
										editor.putString("pin", Utils.isBlank(Utils.USER_LEVEL) ?
												   encr.encrypt(confirmPin) :
												   userEncr.encrypt(confirmPin));
										// The flag goes into the same commit as the PIN, so both
										// are written together. setResult comes before finish so
										// the caller receives RESULT_OK.
										editor.putBoolean("pinentered", true);
										editor.commit();
										setResult(RESULT_OK);
										finish();
										// Uses cpin4's window token to hide the keyboard that was
										// forced open at the end of onCreate, so it does not stay
										// up once this screen closes.
										imm.hideSoftInputFromWindow(cpin4.getWindowToken(), 0);
									} catch(Exception e) {
										// Nothing is stored and the screen stays open
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		});
		// Forces the soft keyboard open as soon as the screen is created, so the first field can
		// take input without a tap.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Builds the error dialog for id 0.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		// Any id other than 0 falls through and returns null.
		switch(id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.fillup);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog=builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled=false;
		switch(keyCode){
		// Back reports RESULT_CANCELED so the caller can tell that no PIN was stored. Other keys
		// return false without calling super.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			handled=true;
			break;	
		}
		return handled;
	}
}
