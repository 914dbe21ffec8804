/*
 * Shows a splash screen while a background thread copies the bundled database asset into the app's
 * private databases directory when no copy exists, then posts message 0 to the handler one second
 * later. The handler chooses the next screen from the "wbPrefs" preferences: with no stored PIN it
 * opens ChoosePINActivity for a result, otherwise it starts the screen chosen by "loadingchoice"
 * and finishes. onActivityResult continues after the PIN choice, and onDestroy removes a message
 * still waiting.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velmetro.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
    SharedPreferences myprefs;
    final String MYPREFS = "wbPrefs";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        myprefs = getSharedPreferences(MYPREFS, 0);
        // USER_LEVEL is a static field shared with other screens; it is null when no level was
        // ever stored.
        Utils.USER_LEVEL = myprefs.getString("userlevel", null);
        new Thread() {
            public void run() {
                // getDir creates the private directory if it is missing.
                File webkeysDB = new File(getDir("databases", MODE_PRIVATE),
                        "webkeysDB");
                // The copy runs only when the file is absent, so an existing database is never
                // overwritten.
                if (!webkeysDB.exists()) {
                    // Both streams are closed whether or not the copy completes
                    try (InputStream is = getAssets().open("depositedb2.sql");
                            FileOutputStream fos = new FileOutputStream(webkeysDB)) {
                        int len = -1;
                        byte buf[] = new byte[8192];
                        // read returns -1 at the end of the asset, which stops the loop.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the next start copies the database again
                        webkeysDB.delete();
                    }
                }
                // The one-second delay starts after the copy ends, so the splash lasts for the
                // copy time plus one second.
                handler.sendEmptyMessageDelayed(0, 1000);

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen, with Back for one, cancels the pending move to the next screen
        handler.removeMessages(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // After a new PIN was chosen, go to the home page on success
        case 1:
            // finish runs whatever the result, so backing out of the PIN screen also closes the
            // splash.
            if (resultCode == RESULT_OK)
                startActivity(new Intent(this, MobileSitesHomeActivity.class));
            finish();
            break;
        }
    }

    /**
     * This Handler is built without a Looper while the activity is constructed, so it binds to the
     * main thread and handleMessage can start activities even though the message is sent from the
     * copy thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                String pin = myprefs.getString("pin", null);
                // On this path the splash stays open until ChoosePINActivity returns to
                // onActivityResult.
                if (Utils.isBlank(pin)) {
                    // if no PIN exists, create a new PIN
                    startActivityForResult(new Intent(SplashActivity.this,
                            ChoosePINActivity.class), 1);
                }
                else {
                    // otherwise open the start screen chosen in the
                    // preferences
                    int loadingChoice = myprefs.getInt("loadingchoice", 0);
                    Intent i;
                    // Values 0 to 3 pick the home page, favourites, all contacts and favourite
                    // contacts; any other value, such as 4, opens the home page with the top50
                    // extra.
                    switch (loadingChoice) {
                    case 0:
                        i = new Intent(SplashActivity.this,
                                MobileSitesHomeActivity.class);
                        break;
                    case 1:
                        i = new Intent(SplashActivity.this,
                                MobileSitesCategoriesActivity.class);
                        i.putExtra("title", "My Favorites");
                        i.putExtra("what", 1);
                        i.putExtra("single", false);
                        i.putExtra("fav", true);
                        i.putExtra("showDialog", true);
                        break;
                    case 2:
                        i = new Intent(SplashActivity.this,
                                ContactsActivity.class);
                        i.putExtra("showFav", false);
                        break;
                    case 3:
                        i = new Intent(SplashActivity.this,
                                ContactsActivity.class);
                        i.putExtra("showFav", true);
                        break;
                    default:
                        i = new Intent(SplashActivity.this,
                                MobileSitesHomeActivity.class);
                        i.putExtra("top50", true);
                        break;
                    }
                    startActivity(i);

                    finish();
                }
                break;
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; its OK button dismisses it and then closes the splash.
        Dialog dialog = null;
        switch (id) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.no_internet);
            builder.setNeutralButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog = builder.create();
            break;
        }
        return dialog;
    }
}
