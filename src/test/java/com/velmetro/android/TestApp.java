package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app as installed (permissions granted, database copied by the splash
 * screen), waiting for background work, and typing into a screen.
 */
final class TestApp {

    /** Grants the manifest's permissions and lets SplashActivity copy the database. */
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The tests read webkeysDB, and only the splash screen creates it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File db = new File(splash.getDir("databases", 0), "webkeysDB");
        // The splash starting its next screen means the copy has finished.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Takes that intent off the queue so tests looking for started activities do not find the
        // splash's.
        shadowOf(splash).getNextStartedActivity();
        assertTrue(db.length() > 0);
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // There are up to 200 rounds. The 25 ms real sleeps let background threads run, and the
        // 100 ms of looper time runs what they post: about 5 s of wall time and 20 s of looper
        // time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so a condition that becomes true in the last round passes, and a
        // timeout fails the test instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a PIN into four one-digit fields. */
    static void typePin(Activity activity, String pin, int... ids) {
        // The PIN needs at least as many characters as there are fields, or substring throws.
        // Extra characters are ignored.
        for (int i = 0; i < ids.length; i++)
            type(activity, ids[i], pin.substring(i, i + 1));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens MobileSitesCategoriesActivity with the extras (name, value, ...) and returns its grid. */
    static GridView grid(Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileSitesCategoriesActivity.class);
        // Extras must come in name, value pairs. Any value that is not a Boolean or an Integer is
        // cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean)
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else if (extras[i + 1] instanceof Integer)
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return (GridView) Robolectric.buildActivity(MobileSitesCategoriesActivity.class, intent).setup().get()
                .findViewById(R.id.icongrid);
    }

    static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            labels.add(((GridObject) grid.getAdapter().getItem(i)).getText());
        return labels;
    }

    /**
     * Clears the search field, types the text one key at a time and, after each key, lets the
     * field's own filter run over it as the field does; returns the rows of the popup's adapter,
     * which must be as many as the filter reports.
     */
    static List<String> search(AutoCompleteTextView field, String text) throws InterruptedException {
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // An array so the listener lambda can write to it. -1 means no result yet.
        int[] reported = {-1};
        field.setText("");
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
            // Reset before each key so the wait below sees this key's result, not the previous
            // key's.
            reported[0] = -1;
            // Filtering runs on the filter's worker thread and reports back through the main
            // looper, which await drives.
            filter.filter(field.getText(), count -> reported[0] = count);
            await(() -> reported[0] >= 0);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++)
            rows.add(String.valueOf(field.getAdapter().getItem(i)));
        // The adapter must hold exactly the rows the last filter pass counted, with nothing left
        // over from earlier keys.
        assertEquals("rows the filter reports", rows.size(), reported[0]);
        return rows;
    }

    /** Taps the popup's row at the position and returns what it starts. */
    static Intent tapRow(AutoCompleteTextView field, int position) {
        // Builds the row view directly instead of showing the popup. A fresh ListView serves as
        // its parent.
        View row = field.getAdapter().getView(position, null, new ListView(field.getContext()));
        row.findViewById(android.R.id.text1).performClick();
        return shadowOf((Activity) field.getContext()).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
