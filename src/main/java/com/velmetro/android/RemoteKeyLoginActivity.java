/*
 * Lets a user sign in with an email and a four-box PIN, then reports the outcome. The box watchers
 * move focus forward and join the four boxes into the PIN. The login click checks that the email
 * and PIN are not blank and encrypts the request values. It then runs ValidateTask, which calls
 * Utils.validate off the UI thread and maps the returned code to a message. On success the
 * encrypted email and login flags go to the shared preferences and the screen closes with
 * RESULT_OK.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;
import com.velmetro.android.utils.WebkeysUserLevelEncryption;

public class RemoteKeyLoginActivity extends Activity {
	
	/**
	 * Joined PIN. It is set only by the fourth box's watcher once all four boxes hold text, and
	 * reset to null after codes 6 and 7, so the login click refuses to send until the fourth box
	 * is filled again.
	 */
	String pin;
	Button login, help;
	TextView toast;
	ProgressDialog pd;
	/**
	 * Latest validation task, kept so the progress dialog's cancel listener can cancel the running
	 * request.
	 */
	ValidateTask vTask;
	EditText pin1,pin2,pin3,pin4,email;
	InputMethodManager imm;
	WebkeysEncryption encr;
	WebkeysUserLevelEncryption userEncr;
	/**
	 * SelectiveImportListActivity opens the same preferences name, and it reads back the email
	 * stored here already encrypted.
	 */
	final String MYPREFS = "wbPrefs";
	SharedPreferences myprefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.remotekey_login);
		email = (EditText)findViewById(R.id.email);
		// If getInstance throws, the exception is only printed and the fields stay null; the
		// encrypt calls later sit inside their own try blocks.
		try {
			encr = WebkeysEncryption.getInstance();
			userEncr = WebkeysUserLevelEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast = (TextView)findViewById(R.id.toast);
		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(listener);
		help = (Button)findViewById(R.id.help);
		help.setOnClickListener(listener);
		myprefs = getSharedPreferences(MYPREFS, 0);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		pin1 = (EditText)findViewById(R.id.pin1);
		// Focusing a filled box selects its character, so typing replaces it instead of appending
		// a second one.
		pin1.setSelectAllOnFocus(true);
		// Each of the first three watchers moves focus right once its own box is non-blank;
		// clearing a box leaves focus where it is.
		pin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String _pin1 = pin1.getText().toString();
				if(!Utils.isBlank(_pin1)) {
					pin2.requestFocus(EditText.FOCUS_RIGHT);
				}
			}
		});
		pin2 = (EditText)findViewById(R.id.pin2);
		pin2.setSelectAllOnFocus(true);
		pin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String _pin2 = pin2.getText().toString();
				if(!Utils.isBlank(_pin2)) {
					pin3.requestFocus(EditText.FOCUS_RIGHT);
				}
			}
		});
		pin3 = (EditText)findViewById(R.id.pin3);
		pin3.setSelectAllOnFocus(true);
		pin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String _pin3 = pin3.getText().toString();
				if(!Utils.isBlank(_pin3)) {
					pin4.requestFocus(EditText.FOCUS_RIGHT);
				}
			}
		});
		pin4 = (EditText)findViewById(R.id.pin4);
		pin4.setSelectAllOnFocus(true);
		pin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Only this watcher builds the PIN, checking boxes one to four in order, e.g. 1, 2, 3,
			// 4 gives "1234". Editing an earlier box later does not change pin until this box
			// changes again.
			@Override
			public void afterTextChanged(Editable s) {
				String _pin1 = pin1.getText().toString();
				if(!Utils.isBlank(_pin1)) {
					String _pin2 = pin2.getText().toString();
					if(!Utils.isBlank(_pin2)) {
						String _pin3 = pin3.getText().toString();
						if(!Utils.isBlank(_pin3)) {
							String _pin4 = pin4.getText().toString();
							if(!Utils.isBlank(_pin4)) {
								pin = _pin1+_pin2+_pin3+_pin4;
								imm.hideSoftInputFromWindow(pin4.getWindowToken(), 0);
							}
						}
					}
				}
			}
		});
		// Brings up the soft keyboard on entry so the first PIN box can be typed into at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Email is checked before PIN, so only the first missing field is reported and no task
			// is started.
			if(v.equals(login)) {
				Animation anim = AnimationUtils.loadAnimation(RemoteKeyLoginActivity.this, R.anim.anim);
				v.startAnimation(anim);
				TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				String uuid = tManager.getDeviceId();
				String email_text = email.getText().toString();
				String[] params = null;
				if(Utils.isBlank(email_text)) {
					toast.setText("Email cannot be blank");
				} else if(Utils.isBlank(pin)) {
					toast.setText("PIN cannot be blank");
				} else {
					vTask = new ValidateTask();
					try {
						toast.setText("");
						// With no user-level setting, all six values use the shared encryption.
						// Otherwise only the action and email use it, while PIN, device id and the
						// two fixed values use the user-level one. Utils.validate receives them in
						// this order.
						if(Utils.isBlank(Utils.USER_LEVEL)) {
							params = new String[] {
									encr.encrypt("validate"),
									encr.encrypt(email_text),
									encr.encrypt(pin),
									encr.encrypt(uuid),
									encr.encrypt("webkeys"),
									encr.encrypt("android")
							};
						} else {
							params = new String[] {
									encr.encrypt("validate"),
									encr.encrypt(email_text),
									userEncr.encrypt(pin),
									userEncr.encrypt(uuid),
									userEncr.encrypt("webkeys"),
									userEncr.encrypt("android")
							};
						}
						// If any encrypt call throws, execute is skipped and no dialog appears,
						// but the keyboard is still hidden below.
						vTask.execute(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			} else if(v.equals(help)) {
				Intent i = new Intent(RemoteKeyLoginActivity.this, HelpActivity.class);
				i.putExtra("url", "file:///android_asset/help3_iphone.html");
				startActivity(i);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * onPreExecute shows a cancellable dialog. doInBackground hands the encrypted params, the
	 * shared encryption and the plain pin to Utils.validate, and onPostExecute turns its integer
	 * code into a message.
	 */
	class ValidateTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected Integer doInBackground(String... params) {
			return Utils.validate(RemoteKeyLoginActivity.this, params, encr, pin);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the switch, so it closes for every code, including
			// unknown ones that leave the message unchanged.
			pd.dismiss();
			switch (result) {
			case 1:/*True*/
				toast.setText("Login successful");
				// If encrypting the email throws, none of the three values is put, and commit
				// writes nothing.
				SharedPreferences.Editor editor = myprefs.edit();
				try {
					editor.putString("email", encr.encrypt(email.getText().toString()));
					editor.putBoolean("logged_in", true);
					editor.putBoolean("pinentered", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();
				setResult(RESULT_OK);
				finish();
				break;
			case 5:/*Error*/
				toast.setText("Error logging in. Please try again later.");
				break;
			case 3:/*False*/
				toast.setText("Please check the email/PIN and try again.");
				break;
			case -1:/*Connection Error*/
				toast.setText("Connection Error. Please try again.");
				break;
			case 7:/*Account Inactive*/
				toast.setText("Please activate your account by clicking on the activation link sent to the email address you used to register with us.");
				// The PIN boxes are cleared and so is the pin they gave, so a new PIN is needed.
				pin = null;
				pin1.setText("");
				pin2.setText("");
				pin3.setText("");
				pin4.setText("");
				pin1.requestFocus(EditText.FOCUS_RIGHT);
				break;
			// Same reset as code 7: pin and all boxes are cleared and focus returns to the first
			// box.
			case 6:/*Incorrect PIN*/
				toast.setText("Incorrect PIN. If you forgot the pin, please login to the website and go to Remote Key -> Account Information and use the 'Forgot PIN' feature.");
				pin = null;
				pin1.setText("");
				pin2.setText("");
				pin3.setText("");
				pin4.setText("");
				pin1.requestFocus(EditText.FOCUS_RIGHT);
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(RemoteKeyLoginActivity.this, "Please Wait", "Logging in...", true, true, new DialogInterface.OnCancelListener() {
					
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) makes AsyncTask skip onPostExecute, so this listener sets the
					// message itself.
					if(vTask != null) {
						vTask.cancel(true);
						toast.setText("Login cancelled");
					}
				}
			});
		}
	}
}
