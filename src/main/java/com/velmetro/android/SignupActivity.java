/*
 * Collects registration details (email, phone, a four-box PIN with a four-box confirmation, a
 * secret question and its answer) and sends them to a background registration task. onCreate wires
 * the views: each PIN box passes focus to the next once filled, the fourth PIN box assembles the
 * shared field pin, and the fourth confirmation box compares its digits against it. The signup
 * button checks the fields in a fixed order, encrypts every value except the question index with
 * the shared WebkeysEncryption instance, and starts RegisterTask only when a data connection
 * exists, otherwise showing dialog 0. On result code 1 the task saves the encrypted email, the
 * question index and the encrypted answer to the "wbPrefs" preferences and finishes with
 * RESULT_OK.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;

public class SignupActivity extends Activity {
    Button signup, help, already_reg;
    EditText email, phone, pin1, pin2, pin3, pin4, cpin1, cpin2, cpin3, cpin4, answer;
    SharedPreferences myprefs;
    /**
     * SplashActivity opens the same preferences file name, so both screens read and write one
     * store.
     */
    final String MYPREFS = "wbPrefs";
    Spinner questions;
    TextView toast;
    /**
     * pin stays null until the fourth PIN box completes a full set of four non-blank boxes, and
     * the signup button tests it with Utils.isBlank before using it.
     */
    String answer_text, mail, phone_num, pin;
    /**
     * Holds the spinner position so that onPostExecute can store the same index after the task
     * ends; position 0 means no question was chosen.
     */
    int questionId;
    DBAdapter dba;
    RegisterTask rTask;
    ProgressDialog pd;
    WebkeysEncryption encr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        dba = new DBAdapter(this);
        // If getInstance throws, encr stays null, and the encrypt and decrypt calls below run
        // inside try blocks.
        try {
            encr = WebkeysEncryption.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        myprefs = getSharedPreferences(MYPREFS, 0);

        already_reg = (Button) findViewById(R.id.already_reg);
        already_reg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignupActivity.this,
                        RemoteKeyLoginActivity.class);
                // Request code 1 is matched in onActivityResult, which closes this screen when the
                // login screen returns RESULT_OK.
                startActivityForResult(i, 1);
            }
        });

        help = (Button) findViewById(R.id.help);
        help.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignupActivity.this, HelpActivity.class);
                // The help page is served from the app's bundled assets.
                i.putExtra("url", "file:///android_asset/help3_iphone.html");
                startActivity(i);

            }
        });

        questions = (Spinner) findViewById(R.id.question_spin);
        toast = (TextView) findViewById(R.id.toast);
        answer = (EditText) findViewById(R.id.answer_edit);
        email = (EditText) findViewById(R.id.email_edit);
        // Prefills the email stored by a past successful registration; any failure while
        // decrypting is ignored and the box keeps its layout text.
        try {
            email.setText(encr.decrypt(myprefs.getString("email", "")));
        } catch (Exception e1) {
        }
        phone = (EditText) findViewById(R.id.phone_edit);
        pin1 = (EditText) findViewById(R.id.pin1);
        // Selecting all on focus lets a digit typed into a box that already holds one replace it
        // rather than add to it.
        pin1.setSelectAllOnFocus(true);
        pin1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once this box holds non-blank text, focus moves on to pin2, so the PIN can be
                // typed without tapping each box.
                String str = pin1.getText().toString();
                if (!Utils.isBlank(str)) {
                    pin2.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        pin2 = (EditText) findViewById(R.id.pin2);
        pin2.setSelectAllOnFocus(true);
        pin2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = pin2.getText().toString();
                if (!Utils.isBlank(str)) {
                    pin3.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        pin3 = (EditText) findViewById(R.id.pin3);
        pin3.setSelectAllOnFocus(true);
        pin3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = pin3.getText().toString();
                if (!Utils.isBlank(str)) {
                    pin4.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        pin4 = (EditText) findViewById(R.id.pin4);
        pin4.setSelectAllOnFocus(true);
        pin4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The PIN is assembled only when all four boxes are non-blank; for example, boxes
                // holding 1, 2, 3 and 4 set pin to "1234" and move focus to the first confirmation
                // box.
                String str1 = pin1.getText().toString();
                if (!Utils.isBlank(str1)) {
                    String str2 = pin2.getText().toString();
                    if (!Utils.isBlank(str2)) {
                        String str3 = pin3.getText().toString();
                        if (!Utils.isBlank(str3)) {
                            String str4 = pin4.getText().toString();
                            if (!Utils.isBlank(str4)) {
                                pin = str1 + str2 + str3 + str4;
                                if (Utils.isBlank(pin)) {
                                    pin1.setText("");
                                    pin2.setText("");
                                    pin3.setText("");
                                    pin4.setText("");
                                    pin1.requestFocus(KeyEvent.KEYCODE_ENTER);
                                }
                                else {
                                    cpin1.requestFocus(KeyEvent.KEYCODE_ENTER);
                                }
                            }
                        }
                    }
                }
            }
        });

        cpin1 = (EditText) findViewById(R.id.cpin1);
        cpin1.setSelectAllOnFocus(true);
        cpin1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation boxes advance focus the same way as the PIN boxes.
                String str = cpin1.getText().toString();
                if (!Utils.isBlank(str)) {
                    cpin2.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        cpin2 = (EditText) findViewById(R.id.cpin2);
        cpin2.setSelectAllOnFocus(true);
        cpin2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = cpin2.getText().toString();
                if (!Utils.isBlank(str)) {
                    cpin3.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        cpin3 = (EditText) findViewById(R.id.cpin3);
        cpin3.setSelectAllOnFocus(true);
        cpin3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = cpin3.getText().toString();
                if (!Utils.isBlank(str)) {
                    cpin4.requestFocus(KeyEvent.KEYCODE_ENTER);
                }
            }
        });

        cpin4 = (EditText) findViewById(R.id.cpin4);
        cpin4.setSelectAllOnFocus(true);
        cpin4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison waits until all four confirmation boxes are non-blank; on a
                // mismatch the message goes to the on-screen TextView, the confirmation boxes are
                // emptied and focus returns to the first one.
                String _pin1 = cpin1.getText().toString();
                if (!Utils.isBlank(_pin1)) {
                    String _pin2 = cpin2.getText().toString();
                    if (!Utils.isBlank(_pin2)) {
                        String _pin3 = cpin3.getText().toString();
                        if (!Utils.isBlank(_pin3)) {
                            String _pin4 = cpin4.getText().toString();
                            if (!Utils.isBlank(_pin4)) {
                                String confirmPin = _pin1 + _pin2 + _pin3
                                        + _pin4;
                                // A match produces no message. Signing up checks the boxes again.
                                if (!confirmPin.equals(pin)) {
                                    toast.setText("PIN do not match");
                                    cpin1.setText("");
                                    cpin2.setText("");
                                    cpin3.setText("");
                                    cpin4.setText("");
                                    cpin1.requestFocus(KeyEvent.KEYCODE_ENTER);
                                }
                            }
                        }
                    }
                }
            }
        });

        signup = (Button) findViewById(R.id.signup);
        signup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: email, phone, PIN, PIN match, question, answer; the first
                // failure writes its message to the TextView, focuses the field at fault and sends
                // nothing.
                mail = email.getText().toString();
                String phone_num = phone.getText().toString();
                if (Utils.isBlank(mail)) {
                    toast.setText("Email cannot be empty");
                    email.requestFocus(View.FOCUS_DOWN);
                }
                else if (Utils.isBlank(phone_num)) {
                    toast.setText("Phone no. cannot be empty");
                    phone.requestFocus(View.FOCUS_DOWN);
                }
                else if (Utils.isBlank(pin)) {
                    toast.setText("PIN is empty");
                    pin1.requestFocus(View.FOCUS_DOWN);
                }
                // The PIN boxes and the confirmation boxes must both still hold the PIN
                else if (!pin.equals("" + pin1.getText() + pin2.getText() + pin3.getText() + pin4.getText())
                        || !pin.equals("" + cpin1.getText() + cpin2.getText() + cpin3.getText() + cpin4.getText())) {
                    toast.setText("PIN do not match");
                    cpin1.requestFocus(View.FOCUS_DOWN);
                }
                else {
                    // For example, choosing the spinner item at position 3 sends the text "3" as
                    // the question value, unencrypted.
                    questionId = questions.getSelectedItemPosition();
                    if (questionId == 0) {
                        toast.setText("Please select a secret question.");
                        questions.requestFocus(View.FOCUS_DOWN);
                    }
                    else {
                        answer_text = answer.getText().toString();
                        if (Utils.isBlank(answer_text)) {
                            toast.setText("Please enter the secret answer.");
                            answer.requestFocus(View.FOCUS_FORWARD);
                        }
                        else {
                            // Model and device names are joined with no separator.
                            String device = Build.MODEL + Build.DEVICE;
                            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // Reading the device id through TelephonyManager needs the phone-state
                            // permission on Android.
                            String uuid = tManager.getDeviceId();
                            try {
                                // The eleven values are positional: action, email, PIN, device id,
                                // the id prefixed with "serial", platform, device name, phone,
                                // "webkeys", question index and answer, so reordering them changes
                                // what Utils.register receives.
                                String[] params = {
                                        encr.encrypt("register"),
                                        encr.encrypt(mail),
                                        encr.encrypt(pin),
                                        encr.encrypt(uuid),
                                        encr.encrypt("serial" + uuid),
                                        encr.encrypt("android"),
                                        encr.encrypt(device),
                                        encr.encrypt(phone_num),
                                        encr.encrypt("webkeys"), "" + questionId,
                                        encr.encrypt(answer_text) };
                                // The connection is checked only after every value has been
                                // encrypted; if an encrypt call throws, the exception is printed
                                // and neither the task nor the dialog is started.
                                if (Utils.isDataConnected(SignupActivity.this)) {
                                    toast.setText("");
                                    rTask = new RegisterTask();
                                    rTask.execute(params);
                                }
                                else {
                                    showDialog(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; any other id returns null.
        Dialog dialog = null;
        switch (id) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            // The neutral button only dismisses the dialog and leaves the form as it was.
            builder
                    .setMessage("Internet connection not available. Please try again later.");
            builder.setNeutralButton(R.string.close,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Returning from the login screen of an already registered user
        case 1:
            if (resultCode == RESULT_OK)
                finish();
            break;
        }
    }

    /**
     * Runs Utils.register off the UI thread and turns its integer code into a message or a
     * finished registration; onPreExecute runs before doInBackground and creates pd, so pd is set
     * by the time onPostExecute dismisses it.
     */
    class RegisterTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return Utils.register(SignupActivity.this, params, encr);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The Integer is unboxed for the switch, so register must return a value; codes other
            // than 1, 2, 3, 5 and -1 leave the screen unchanged with no message.
            switch (result) {
            case 1:
                Toast.makeText(SignupActivity.this, "Registration successful",
                        Toast.LENGTH_SHORT).show();
                // The email is read again from its box when the task ends rather than taken from
                // the mail field.
                Editor editor = myprefs.edit();
                try {
                    editor.putString("email", encr.encrypt(email.getText().toString()));
                    editor.putInt("questionId", questionId);
                    editor.putString("answer", encr.encrypt(answer_text));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // commit runs even when an encrypt call threw, so entries put before the failure
                // are still saved.
                editor.commit();
                // Gives the calling screen RESULT_OK before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                toast.setText("You are already registered. Please press Back button and login");
                break;
            case 3:
                toast.setText("Form is incomplete");
                break;
            case 5:
                toast.setText("System Error. Please try again later");
                break;
            case -1:
                toast.setText("Connection Error. Please try again.");
                break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable; cancelling it, for example with Back,
            // cancels rTask with interruption and reports the cancellation in the TextView.
            pd = ProgressDialog.show(SignupActivity.this, "Please Wait",
                    "Registering...", true, true,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (rTask != null) {
                                rTask.cancel(true);
                                toast.setText("Registration cancelled");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A registration still running is cancelled with its dialog, so it never updates this
        // finished screen.
        if (rTask != null) {
            rTask.cancel(true);
        }
        if (pd != null) {
            pd.dismiss();
        }
        // The adapter created in onCreate is closed only when it reports itself open.
        if (dba.isOpen()) {
            dba.closeDB();
        }
    }
}
