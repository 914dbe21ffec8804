/*
 * Exercises the four-digit PIN: choosing it, entering it, being asked again after sleep, changing
 * it from Settings, bad confirmations and the lockout after wrong tries. Every test begins with
 * choosePin, and all but the mismatch test store an encrypted PIN in setUp's "wbPrefs" preferences
 * that way. Where a screen starts the PIN screen and waits for its answer, enterPin builds
 * PINEntryActivity from the recorded intent. answer then hands its result code back, so the asking
 * screen reacts as it would on a device.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wbPrefs", 0);
    }

    /**
     * No button is pressed: the checks after each call show the screen acts once the fourth
     * confirmation digit is typed.
     */
    private Activity choosePin(String pin, String confirm) {
        Activity choose = Robolectric.buildActivity(ChoosePINActivity.class).setup().get();
        TestApp.typePin(choose, pin, R.id.npin1, R.id.npin2, R.id.npin3, R.id.npin4);
        TestApp.typePin(choose, confirm, R.id.cpin1, R.id.cpin2, R.id.cpin3, R.id.cpin4);
        return choose;
    }

    @Test
    public void aChosenPinUnlocksPinEntry() {
        Activity choose = choosePin("4711", "4711");
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The stored value must not be the typed PIN itself.
        assertFalse("stored encrypted", "4711".equals(prefs.getString("pin", null)));

        // Clearing pinentered makes the entry screen ask for the PIN again.
        prefs.edit().putBoolean("pinentered", false).commit();
        Activity entry = Robolectric.buildActivity(PINEntryActivity.class).setup().get();
        TestApp.typePin(entry, "4711", R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // A correct PIN both finishes the screen with RESULT_OK and sets pinentered.
        assertTrue(prefs.getBoolean("pinentered", false));
    }

    /** Opens the PIN screen that the intent starts and types the PIN into it. */
    private static Activity enterPin(Intent intent, String pin) {
        // A null intent builds the screen as if it had been opened directly, as the Settings test
        // does.
        Activity entry = Robolectric.buildActivity(PINEntryActivity.class, intent).setup().get();
        TestApp.typePin(entry, pin, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        return entry;
    }

    /** Hands the PIN screen's result back to the screen that asked for it. */
    private static void answer(Activity asker, Intent request, Activity entry) {
        // A wrong PIN leaves the screen open, so Back is sent to end it; the result code the
        // screen then holds is what goes back to the asker.
        if (!entry.isFinishing())
            entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(asker).receiveResult(request, shadowOf(entry).getResultCode(), null);
        // Runs anything the asker posted to the main looper while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webKeysAsksThePinAgainAfterFiveMinutesAsleep() {
        choosePin("4711", "4711");
        // The first pass answers with the right PIN, the second with a wrong one.
        for (String pin : new String[] { "4711", "0000" }) {
            // the screen going off pauses Web Keys, and the screen-on event comes before it resumes
            ActivityController<WebKeysHomeActivity> controller = Robolectric.buildActivity(WebKeysHomeActivity.class).setup();
            WebKeysHomeActivity home = controller.get();
            // The row count is kept so the list can be checked as unchanged after the PIN screen
            // returns.
            int rows = home.getListAdapter().getCount();
            controller.pause();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            // Pushes the sleep time saved at screen-off back by 6 * 60 * 1000 = 360000 ms, six
            // minutes, beyond the five-minute limit.
            prefs.edit().putLong("sleeptime", prefs.getLong("sleeptime", 0) - 6 * 60 * 1000).commit();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            // Resuming after the screen-on event is what must start the PIN screen.
            controller.resume();
            Intent request = shadowOf(home).getNextStartedActivity();
            assertEquals(PINEntryActivity.class.getName(), request.getComponent().getClassName());
            answer(home, request, enterPin(request, pin));
            // Web Keys must close only after the wrong PIN "0000"; after the right PIN it stays
            // open with the same rows.
            assertEquals(pin.equals("0000"), home.isFinishing());
            assertEquals(rows, home.getListAdapter().getCount());
        }
    }

    @Test
    public void settingsChangeThePinOnlyAfterTheCurrentOne() {
        choosePin("4711", "4711");
        // The stored ciphertext is kept so the test can show that a failed change leaves it
        // untouched.
        String stored = prefs.getString("pin", null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestApp.click(settings, R.id.changepin);
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(PINEntryActivity.class.getName(), request.getComponent().getClassName());
        // A wrong current PIN must start nothing further and keep the stored PIN.
        answer(settings, request, enterPin(request, "0000"));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(stored, prefs.getString("pin", null));

        TestApp.click(settings, R.id.changepin);
        request = shadowOf(settings).getNextStartedActivity();
        answer(settings, request, enterPin(request, "4711"));
        // Only after the current PIN is accepted does Settings start ChoosePINActivity.
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChoosePINActivity.class.getName(), change.getComponent().getClassName());
        Activity choose = Robolectric.buildActivity(ChoosePINActivity.class, change).setup().get();
        TestApp.typePin(choose, "2580", R.id.npin1, R.id.npin2, R.id.npin3, R.id.npin4);
        TestApp.typePin(choose, "2580", R.id.cpin1, R.id.cpin2, R.id.cpin3, R.id.cpin4);

        prefs.edit().putBoolean("pinentered", false).commit();
        // The old PIN now leaves the entry screen open, and only the new one is accepted.
        assertFalse(enterPin(null, "4711").isFinishing());
        Activity entry = enterPin(null, "2580");
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertTrue(prefs.getBoolean("pinentered", false));
    }

    @Test
    public void aMismatchedConfirmationStoresNothing() {
        Activity choose = choosePin("4711", "4712");
        assertFalse(choose.isFinishing());
        assertEquals("PIN do not match", TestApp.text(choose, R.id.toast));
        assertEquals(null, prefs.getString("pin", null));

        // a cipher that could not be had stores no PIN, and the screen reports nothing as set
        ChoosePINActivity broken = Robolectric.buildActivity(ChoosePINActivity.class).setup().get();
        // The field is cleared after setup, so only the step that saves the PIN finds no cipher.
        broken.encr = null;
        TestApp.typePin(broken, "4711", R.id.npin1, R.id.npin2, R.id.npin3, R.id.npin4);
        TestApp.typePin(broken, "4711", R.id.cpin1, R.id.cpin2, R.id.cpin3, R.id.cpin4);
        assertFalse(broken.isFinishing());
        assertEquals(null, prefs.getString("pin", null));
        assertFalse(prefs.getBoolean("pinentered", false));
    }

    @Test
    public void aWrongPinCostsATryAndSevenLockTheApp() {
        choosePin("4711", "4711");
        prefs.edit().putBoolean("pinentered", false).commit();
        Activity entry = null;
        // Each of the seven wrong tries runs on a fresh screen, and the remaining count still
        // falls from 6 to 0, so the count is kept outside the screen.
        for (int tries = 6; tries >= 0; tries--) {
            entry = Robolectric.buildActivity(PINEntryActivity.class).setup().get();
            TestApp.typePin(entry, "0000", R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
            assertEquals("Incorrect PIN. You have " + tries + " tries remaining.", TestApp.text(entry, R.id.toast));
        }
        // The seventh wrong try stores a ban end time in the future.
        assertTrue(prefs.getLong("ban_expiry", 0) > System.currentTimeMillis());
        // Back on the lock dialog ends the screen, as its OK does
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idling lets the dialog's dismissal reach the screen before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
        // A screen opened during the ban shows the lock dialog at once, and even the right PIN
        // typed then does not set pinentered.
        Activity locked = Robolectric.buildActivity(PINEntryActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestApp.typePin(locked, "4711", R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        assertFalse(prefs.getBoolean("pinentered", false));
    }

    @Test
    public void offlinePinEntryAsksTheQuestionChosenAtSignUp() {
        choosePin("4711", "4711");
        String[] questions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions);
        int last = questions.length - 1;
        // The index of the last question is stored, as sign-up would store the chosen one.
        prefs.edit().putInt("questionId", last).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the entry screen works offline and shows the stored question.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity entry = Robolectric.buildActivity(PINEntryActivity.class).setup().get();
        assertEquals(questions[last], TestApp.text(entry, R.id.question_spin));
    }
}
