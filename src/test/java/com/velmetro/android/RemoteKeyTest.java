/*
 * Runs sign-up, login, site suggestions and selective import against a local RemoteKeyServer that
 * setUp starts on a free port, loaded from stubs/catalogue.tsv. setUp points the static
 * Utils.SERVER_URL at that server. tearDown stops the server and restores the saved URL, so the
 * shared static is put back after each test. The helpers fill in a screen, press its button and
 * poll with TestApp.await, because the reply does not arrive within the click. Each test then
 * reads the outcome from the toast view, the preferences or a dialog.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.Spinner;

import com.velmetro.android.utils.Utils;
import com.velmetro.stub.RemoteKeyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs that go through the remote-key server, against the stand-in in stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyTest {
    RemoteKeyServer server;
    /**
     * The URL in effect before setUp changes it, kept so tearDown can restore it.
     */
    String serverUrl = Utils.SERVER_URL;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        // Port 0 lets the server pick any free port, which getPort then reports for the URL.
        server = new RemoteKeyServer(0, Paths.get("stubs", "catalogue.tsv"));
        Utils.SERVER_URL = "http://localhost:" + server.getPort() + "/remotekey";
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wbPrefs", 0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Restoring the static URL keeps later tests from reaching this stopped server.
        Utils.SERVER_URL = serverUrl;
    }

    private static Activity signUp(String email, String pin) throws Exception {
        // The confirmation is the same as the PIN, so this overload always makes a matching
        // sign-up.
        return signUp(email, pin, pin);
    }

    /** Signs up with the PIN and its confirmation; an empty confirmation is left untyped. */
    private static Activity signUp(String email, String pin, String confirm) throws Exception {
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        TestApp.type(signup, R.id.email_edit, email);
        TestApp.type(signup, R.id.phone_edit, "5550150");
        TestApp.typePin(signup, pin, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        // An empty confirmation leaves the confirm boxes blank, which is how a mismatch is
        // produced.
        if (!confirm.isEmpty())
            TestApp.typePin(signup, confirm, R.id.cpin1, R.id.cpin2, R.id.cpin3, R.id.cpin4);
        ((Spinner) signup.findViewById(R.id.question_spin)).setSelection(2);
        TestApp.type(signup, R.id.answer_edit, "Lyon");
        TestApp.click(signup, R.id.signup);
        // Waits for either outcome: the screen finishing on success, or a message appearing in the
        // toast view.
        TestApp.await(() -> signup.isFinishing() || !TestApp.text(signup, R.id.toast).isEmpty());
        return signup;
    }

    private static Activity logIn(String email, String pin) throws Exception {
        Activity login = Robolectric.buildActivity(RemoteKeyLoginActivity.class).setup().get();
        TestApp.type(login, R.id.email, email);
        TestApp.typePin(login, pin, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        TestApp.click(login, R.id.login);
        TestApp.await(() -> login.isFinishing() || !TestApp.text(login, R.id.toast).isEmpty());
        return login;
    }

    private static String suggest(String name, String url) throws Exception {
        Activity suggestions = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        TestApp.type(suggestions, R.id.name, name);
        TestApp.type(suggestions, R.id.website, url);
        TestApp.click(suggestions, R.id.save);
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Resetting clears the latest dialog, so the next call waits for its own dialog instead of
        // reading this one.
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void aNewEmailRegistersOnceOnly() throws Exception {
        Activity first = signUp("ada@example.com", "2468");
        assertTrue(first.isFinishing());
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        // The spinner's index 2 is saved as questionId after a successful sign-up.
        assertEquals(2, prefs.getInt("questionId", -1));
        // A second sign-up with the same email is refused and leaves the screen open.
        Activity second = signUp("ada@example.com", "2468");
        assertFalse(second.isFinishing());
        assertEquals("You are already registered. Please press Back button and login", TestApp.text(second, R.id.toast));
    }

    @Test
    public void anUnconfirmedPinIsNotRegistered() throws Exception {
        Activity signup = signUp("ada@example.com", "2468", "");
        assertFalse(signup.isFinishing());
        assertEquals("PIN do not match", TestApp.text(signup, R.id.toast));
        // The same email then registers, which shows the unconfirmed attempt stored nothing on the
        // server.
        assertTrue(signUp("ada@example.com", "2468").isFinishing());
    }

    @Test
    public void aRegisteredAccountLogsInWithItsPinOnly() throws Exception {
        signUp("ada@example.com", "2468");
        Activity wrong = logIn("ada@example.com", "1357");
        assertFalse(wrong.isFinishing());
        // A wrong PIN for a known email gives an "Incorrect PIN." message and leaves logged_in
        // unset; an unknown email gets a different message.
        assertTrue(TestApp.text(wrong, R.id.toast).startsWith("Incorrect PIN."));
        assertFalse(prefs.getBoolean("logged_in", false));
        Activity unknown = logIn("bob@example.com", "2468");
        assertEquals("Please check the email/PIN and try again.", TestApp.text(unknown, R.id.toast));

        Activity right = logIn("ada@example.com", "2468");
        // The right PIN finishes the screen and sets both logged_in and pinentered.
        assertTrue(right.isFinishing());
        assertTrue(prefs.getBoolean("logged_in", false));
        assertTrue(prefs.getBoolean("pinentered", false));
    }

    @Test
    public void aSuggestionIsSentOnceAndAKnownSiteIsRefused() throws Exception {
        assertEquals("Recommendation sent successfully. Thank you.", suggest("Lark Books", "http://lark.example.com/"));
        // The same name and URL sent a second time is refused, and a site the server already lists
        // gets a separate message.
        assertEquals("This site has already been recommended.", suggest("Lark Books", "http://lark.example.com/"));
        assertEquals("This site is already present.", suggest("Garnet", "http://garnet.example.com/"));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((ImportListObject) list.getAdapter().getItem(i)).getName());
        return rows;
    }

    private static List<String> shoppingGrid() {
        // Shopping is category 5, the same id the import tests send to
        // SelectiveImportListActivity.
        return TestApp.labels(TestApp.grid("title", "Shopping", "what", 1, "categoryId", 5));
    }

    /** Opens the import list of Shopping, ticks or unticks the rows and presses Done. */
    private static void importShopping(String... toggled) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectiveImportListActivity.class)
                .putExtra("categoryId", 5);
        SelectiveImportListActivity activity = Robolectric.buildActivity(SelectiveImportListActivity.class, intent).setup().get();
        ListView list = activity.getListView();
        // The adapter is only set once the download finishes, so the test waits for it.
        TestApp.await(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Garnet Garden", "Harbor Hardware", "Iris Outfitters"), rows(list));
        list.measure(0, 0);
        // Measuring and laying out the list creates its row views, so getChildAt can hand the
        // clicked row's view to performItemClick; an 800-pixel height keeps all three rows on
        // screen.
        list.layout(0, 0, 480, 800);
        for (String name : toggled) {
            int position = rows(list).indexOf(name);
            list.performItemClick(list.getChildAt(position), position, position);
        }
        TestApp.click(activity, R.id.done);
        TestApp.await(activity::isFinishing);
        // Done must finish the screen with RESULT_OK before the grid is read again.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theImportListLoadsOnceWhenThePinIsEnteredAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectiveImportListActivity.class)
                .putExtra("categoryId", 5);
        ActivityController<SelectiveImportListActivity> controller =
                Robolectric.buildActivity(SelectiveImportListActivity.class, intent).setup();
        SelectiveImportListActivity activity = controller.get();
        TestApp.await(() -> activity.getListView().getAdapter() != null);
        // back from the PIN screen that the wake-up asked for: restarted, then handed its result
        controller.pause().stop().restart();
        // The result is handed over after restart and before resume, the order the platform uses
        // when a screen comes back from one it started.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        controller.resume();
        // After every dialog has closed, the count must still be 3, not 6, so the list was not
        // loaded a second time.
        TestApp.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(3, activity.getListView().getAdapter().getCount());
    }

    @Test
    public void tickedSitesAreImportedIntoTheCategoryAndUntickedOnesLeave() throws Exception {
        importShopping("Garnet Garden", "Iris Outfitters");
        // The ticked sites join the end of the grid, after the four sites it already had.
        assertEquals(Arrays.asList("Acme", "Cedar", "Bolt", "Delta", "Garnet", "Iris"), shoppingGrid());
        // The second pass toggles only Garnet, so Garnet leaves while Iris stays ticked from the
        // first import and remains in the grid.
        importShopping("Garnet Garden");
        assertEquals(Arrays.asList("Acme", "Cedar", "Bolt", "Delta", "Iris"), shoppingGrid());
    }

    @Test
    public void withTheServerStoppedEachScreenReportsTheConnectionError() throws Exception {
        // With the server stopped, each screen must show its own connection-failure message
        // instead of hanging.
        server.stop();
        assertEquals("Connection Error. Please try again.", TestApp.text(signUp("ada@example.com", "2468"), R.id.toast));
        assertEquals("Connection Error. Please try again.", TestApp.text(logIn("ada@example.com", "2468"), R.id.toast));
        assertEquals("Recommendation could not be sent. Please try again.", suggest("Lark Books", "http://lark.example.com/"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectiveImportListActivity.class)
                .putExtra("categoryId", 5);
        Robolectric.buildActivity(SelectiveImportListActivity.class, intent).setup();
        // The import screen reports the failure in a dialog, so the test waits for that dialog
        // rather than for the screen to finish.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.list_download_fail),
                shadowOf(dialog).getMessage().toString());
    }
}
