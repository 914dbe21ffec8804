/*
 * Gates entry to the app behind a four-digit PIN and returns RESULT_OK or RESULT_CANCELED to the
 * caller. The PIN is checked in one of two ways. If a secret question is stored and the device is
 * online, it is sent to a server through ValidateTask. If a question is stored but the device is
 * offline, the Done button requires the PIN plus the secret answer. With no stored question, the
 * PIN is compared locally on the fourth digit. Wrong attempts lower a try counter kept in
 * SharedPreferences. At zero, a one-day lock time is stored, and any visit during that time only
 * shows the lock dialog.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;
import com.velmetro.android.utils.WebkeysUserLevelEncryption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PINEntryActivity extends Activity {
	Button done;
	int questionId;
	TextView question;
	EditText answer;
	WebkeysEncryption encr;
	WebkeysUserLevelEncryption userEncr;
	EditText pin1,pin2,pin3,pin4;
	String pin,storedPIN;
	TextView toast;
	ValidateTask vTask;
	ProgressDialog pd;
	final String MYPREFS="wbPrefs";
	SharedPreferences myprefs;
	SharedPreferences.Editor edit;
	InputMethodManager imm;
	SimpleDateFormat sdf;
	/**
	 * Lock end time that onCreateDialog formats into the lock message, so it must be set before
	 * showDialog(0).
	 */
	Date ban_expiry;
	/**
	 * Remaining tries, starting at 7 unless "pin_tries" holds a saved count; after seven wrong
	 * offline attempts it reaches 0 and locks the app.
	 */
	int CURRENT_COUNT=7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinentry);

		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		edit = myprefs.edit();
		// -1 means no question was saved; any value of 0 or more selects the remote or
		// offline-answer path in the pin4 watcher.
		questionId=myprefs.getInt("questionId", -1);
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		done=(Button) findViewById(R.id.done);
		// Hidden until the pin4 watcher finds a stored question but no data connection.
		done.setVisibility(View.GONE);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(pin4.getWindowToken(), 0);
				// The PIN must match before the answer is even read, so a wrong PIN costs a try
				// whatever the answer.
				if(!Utils.isBlank(storedPIN) && storedPIN.equals(pin)){
					if(questionId==0){
						toast.setText("Please select a secret question.");
						question.requestFocus(View.FOCUS_DOWN);
					}else{
						String chosenAnswer=answer.getText().toString();
						if(Utils.isBlank(chosenAnswer)){
							toast.setText("Please enter the secret answer.");
							answer.requestFocus(View.FOCUS_FORWARD);
						}else{
							String systemAnswer="";
							try {
								// If decryption throws, systemAnswer stays "", which a non-blank
								// chosenAnswer cannot equal, so the attempt counts as a wrong
								// answer.
								systemAnswer=encr.decrypt(myprefs.getString("answer", " "));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(chosenAnswer.equals(systemAnswer)){
								edit.remove("pin_tries");
								edit.putBoolean("pinentered", true);
								edit.commit();
								setResult(RESULT_OK);
								finish();
							}else{
								decrementTries();
								toast.setText("Incorrect secret answer. You have "+CURRENT_COUNT+" tries remaining.");
								answer.setText("");
								answer.requestFocus(View.FOCUS_RIGHT);
								// Out of tries: lock the app for one day
								if(CURRENT_COUNT<=0){
									// 1000*60*60*24 is 86,400,000 ms, one day, which still fits in
									// int before widening to long.
									long time=System.currentTimeMillis()+1000*60*60*24;
									ban_expiry=new Date(time);
									showDialog(0);
									edit.putLong("ban_expiry", time);
									edit.commit();
								}
							}
						}
					}
				}else{
					decrementTries();
					toast.setText("Incorrect PIN. You have "+CURRENT_COUNT+" tries remaining.");
					pin1.setText("");pin2.setText("");pin3.setText("");pin4.setText("");
					pin1.requestFocus(View.FOCUS_RIGHT);
					if(CURRENT_COUNT<=0){
						long time=System.currentTimeMillis()+1000*60*60*24;
						ban_expiry=new Date(time);
						showDialog(0);
						edit.putLong("ban_expiry", time);
						edit.commit();
					}
				}

			}
		});

		question=(TextView) findViewById(R.id.question_spin);
		answer=(EditText) findViewById(R.id.answer_edit);
		if(questionId!=-1){
			// The question and answer fields are shown only when offline, matching the only path
			// where Done is offered.
			if(!Utils.isDataConnected(this)){
				question.setVisibility(View.VISIBLE);
				answer.setVisibility(View.VISIBLE);
				// questionId is the position chosen in the sign-up list of the same array.
				question.setText(getResources().getStringArray(R.array.questions)[questionId]);
			}
		}
		sdf=new SimpleDateFormat("EEE, d MMM yyyy, h:mm a");
		long time=myprefs.getLong("ban_expiry", 0);
		// A stored lock still in the future shows only the dialog and skips all setup below,
		// leaving the pin fields null.
		if(System.currentTimeMillis()<time){
			ban_expiry=new Date(time);
			showDialog(0);
		}else{
			// A lock that has expired resets the try count to the default of 7; a stored 0 means
			// there never was a lock, so saved tries are kept.
			if(time!=0){
				edit.remove("pin_tries");
			}
			edit.putLong("ban_expiry", 0);
			edit.commit();
			CURRENT_COUNT=myprefs.getInt("pin_tries", CURRENT_COUNT);
			try {
				encr=WebkeysEncryption.getInstance();
				userEncr=WebkeysUserLevelEncryption.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView text1=(TextView) findViewById(R.id.text1);
			toast=(TextView) findViewById(R.id.toast);
			text1.setText(R.string.enterpin);
			text1.setNextFocusRightId(R.id.pin1);
			try {
				storedPIN=myprefs.getString("pin", null);
				if(storedPIN!=null)
					storedPIN=encr.decrypt(storedPIN);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			pin1=(EditText) findViewById(R.id.pin1);
			// Select-all lets a new digit replace the old one instead of adding a second
			// character.
			pin1.setSelectAllOnFocus(true);
			pin1.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {

				}
				public void afterTextChanged(Editable s) {
					// Clearing a field also fires this watcher, but blank text does not move
					// focus.
					if(!Utils.isBlank(pin1.getText().toString())){
						pin2.requestFocus(View.FOCUS_RIGHT);
					}
				}
			});
			pin2=(EditText) findViewById(R.id.pin2);
			pin2.setSelectAllOnFocus(true);
			pin2.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {

				}
				public void afterTextChanged(Editable s) {
					if(!Utils.isBlank(pin2.getText().toString())){
						pin3.requestFocus(View.FOCUS_RIGHT);
					}
				}
			});
			pin3=(EditText) findViewById(R.id.pin3);
			pin3.setSelectAllOnFocus(true);
			pin3.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {

				}
				public void afterTextChanged(Editable s) {
					if(!Utils.isBlank(pin3.getText().toString())){
						pin4.requestFocus(View.FOCUS_RIGHT);
					}
				}
			});
			pin4=(EditText) findViewById(R.id.pin4);
			pin4.setSelectAllOnFocus(true);
			pin4.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,int count) {

				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {

				}
				public void afterTextChanged(Editable s) {
					// Runs on every edit to pin4, and acts only when all four boxes hold text;
					// clearing the boxes after a wrong PIN therefore triggers nothing.
					String _pin1=pin1.getText().toString();
					if(!Utils.isBlank(_pin1)){
						String _pin2=pin2.getText().toString();
						if(!Utils.isBlank(_pin2)){
							String _pin3=pin3.getText().toString();
							if(!Utils.isBlank(_pin3)){
								String _pin4=pin4.getText().toString();
								if(!Utils.isBlank(_pin4)){
									pin=_pin1+_pin2+_pin3+_pin4;
									if(questionId>=0){
										if(Utils.isDataConnected(PINEntryActivity.this)){
											vTask=new ValidateTask();
											try {
												TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
												// Device id, email and PIN are sent together so the
												// server can check the pair against this handset.
												String uuid = tManager.getDeviceId();
												String email_text=myprefs.getString("email", "");
												toast.setText("");
												// Argument order is the one Utils.validate reads
												// from params: encrypted action, plain email,
												// encrypted PIN, device id, then two encrypted
												// labels.
												vTask.execute(encr.encrypt("validate"), email_text,
														userEncr.encrypt(pin),
														userEncr.encrypt(uuid),userEncr.encrypt("webkeys"),userEncr.encrypt("android"));
											} catch (Exception e) {
												e.printStackTrace();
												toast.setText("Error validating PIN. Please try again.");
											}
										}else{
											done.setVisibility(View.VISIBLE);
										}
									}else{
										imm.hideSoftInputFromWindow(pin4.getWindowToken(), 0);
										// Local comparison against the PIN decrypted in onCreate;
										// a null or blank stored PIN always fails.
										if(!Utils.isBlank(storedPIN) && storedPIN.equals(pin)){
											edit.remove("pin_tries");
											edit.putBoolean("pinentered", true);
											edit.commit();
											setResult(RESULT_OK);
											finish();
										}else{
											decrementTries();
											toast.setText("Incorrect PIN. You have "+CURRENT_COUNT+" tries remaining.");
											pin1.setText("");pin2.setText("");pin3.setText("");pin4.setText("");
											pin1.requestFocus(View.FOCUS_RIGHT);
											if(CURRENT_COUNT<=0){
												long time=System.currentTimeMillis()+1000*60*60*24;
												ban_expiry=new Date(time);
												showDialog(0);
												edit.putLong("ban_expiry", time);
												edit.commit();
											}
										}
									}
								}
							}
						}	
					}
				}
			});
			// Opens the keyboard at once so the first digit can be typed without tapping pin1.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back cancels the PIN prompt outright, and other keys return false without calling super.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}

		return false;  
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			// The message shows the lock end in the sdf pattern: weekday, day, month, year and
			// 12-hour time.
			builder.setMessage("You are not allowed to access the application until "+sdf.format(ban_expiry));
			builder.setNeutralButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			// Back on the dialog ends the screen as OK does, so no PIN can be typed while locked
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			dialog=builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Removing the managed dialog makes a later showDialog(0) go through onCreateDialog again,
		// so the message reads the current ban_expiry.
		removeDialog(id);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// pin4 is null when onCreate stopped at an active lock, so the keyboard is only hidden
		// after setup ran.
		if(pin4!=null)
			imm.hideSoftInputFromWindow(pin4.getWindowToken(), 0);
	}

	/**
	 * Saves the new count at once, so closing the app cannot restore tries.
	 */
	private void decrementTries(){
		CURRENT_COUNT--;
		edit.putInt("pin_tries", CURRENT_COUNT);
		edit.commit();
	}

	class ValidateTask extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread; the returned code is handled in onPostExecute.
			return Utils.validate(PINEntryActivity.this, params, encr, pin);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// pd was created in onPreExecute, which always runs before this method.
			pd.dismiss();
			// Result codes returned by Utils.validate
			switch(result){
			case -1:
				toast.setText("Connection Error. Please try again.");
				break;
			case 1:
				toast.setText("PIN Accepted");
				// A local editor shadows the field; it writes the same preferences file.
				SharedPreferences.Editor edit = myprefs.edit();
				edit.remove("pin_tries");
				edit.putBoolean("pinentered", true);
				edit.commit();
				setResult(RESULT_OK);
				finish();
				break;
			case 3:
				toast.setText("Please check the email/PIN and try again.");
				break;
			case 4:
				// Code 4 leaves the message and fields unchanged.
				break;
			case 5:
				toast.setText("Error logging in. Please try again later.");
				break;
			case 6:
				toast.setText("Incorrect PIN. If you forgot the pin, please login to the website and go to Remote Key -> Account Information and use the 'Forgot PIN' feature.");
				pin1.setText("");pin2.setText("");pin3.setText("");pin4.setText("");
				pin1.requestFocus(View.FOCUS_RIGHT);
				break;
			case 7:
				toast.setText("Please activate your account by clicking on the activation link sent to the email address you used to register with us.");
				pin1.setText("");pin2.setText("");pin3.setText("");pin4.setText("");
				pin1.requestFocus(View.FOCUS_RIGHT);
				break;
			default:
				toast.setText("Error validating PIN. Please try again.");
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A try is spent on every online attempt before the result is known, including ones
			// that end in a connection error.
			decrementTries();
			pd=ProgressDialog.show(PINEntryActivity.this, "Please Wait", "Validating...", true, true, new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					// Cancelling the task means AsyncTask skips onPostExecute, so this message
					// stays on screen.
					if(vTask!=null){
						vTask.cancel(true);
						toast.setText("Validation cancelled");
					}
				}
			});
		}

	}
}
