/*
 * Feeds ContactsActivity a fixed set of phone contacts through a content provider registered under
 * the contacts authority. It then checks that the list shows those contacts and that choosing one
 * of a contact's numbers starts a call. PhoneContacts answers two URIs, the list of contacts and
 * the numbers of one contact, and setUp registers it before any activity queries. The test taps a
 * contact, picks the second entry of the number dialog and reads the ACTION_CALL intent that this
 * starts.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts as the contacts provider holds them: id, name, lookup key, numbers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row holds the contact id, display name, lookup key and an array of {number, phone
         * type} pairs.
         */
        static final Object[][] CONTACTS = {
                {1L, "Ada Lovelace", "ada", new Object[][] {{"5550111", Phone.TYPE_MOBILE}, {"5550112", Phone.TYPE_WORK}}},
                {2L, "Alan Turing", "alan", new Object[][] {{"5550121", Phone.TYPE_HOME}}},
                {3L, "Grace Hopper", "grace", new Object[][] {{"5550131", Phone.TYPE_MOBILE}}},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the caller asked for, so a requested column this
            // provider does not fill stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] contact : CONTACTS) {
                // A query on the contacts URI ignores the selection and returns one row per
                // contact; any other URI that is not matched gives an empty cursor.
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    cursor.addRow(pick(projection, ContactsContract.Contacts._ID, contact[0],
                            ContactsContract.Contacts.DISPLAY_NAME, contact[1], ContactsContract.Contacts.LOOKUP_KEY, contact[2]));
                } else if (uri.equals(Phone.CONTENT_URI) && contact[2].equals(args[0])
                        && selection.contains("=" + contact[0] + " ")) {
                    // A phone row is reached only when the first selection argument equals the
                    // contact's lookup key and the selection text holds "=" plus the id plus a
                    // space, for example "=2 " for the second contact; each of that contact's
                    // numbers then becomes a row.
                    for (Object[] number : (Object[][]) contact[3])
                        cursor.addRow(pick(projection, Phone.NUMBER, number[0], Phone.TYPE, number[1]));
                }
            }
            return cursor;
        }

        /**
         * The columns argument is a list of name and value pairs. Each projection column takes the
         * value of the last pair with the same name, for example projection {NUMBER, TYPE} with
         * pairs (NUMBER, "5550111", TYPE, mobile) gives {"5550111", mobile}.
         */
        private static Object[] pick(String[] projection, Object... columns) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                for (int c = 0; c < columns.length; c += 2)
                    if (projection[i].equals(columns[c]))
                        row[i] = columns[c + 1];
            return row;
        }

        /**
         * Only query serves data; the write methods store nothing, and getType gives no MIME type.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        // The provider must be registered before the activity is built, because the activity
        // queries the contacts while it is being set up.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void theContactsAreListedAndAChosenNumberIsCalled() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = contacts.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not ContactObject are kept as their string form, so the positions in
            // rows still match the adapter positions used for the tap.
            rows.add(item instanceof ContactObject ? ((ContactObject) item).getName() : String.valueOf(item));
        }
        assertTrue(rows.toString(), rows.contains("Ada Lovelace") && rows.contains("Alan Turing") && rows.contains("Grace Hopper"));
        int ada = rows.indexOf("Ada Lovelace");
        list.performItemClick(null, ada, ada);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Index 1 must be the work number, the second of the first contact's two numbers in the
        // provider, shown as "Work: " followed by the number.
        assertEquals("Work: 5550112", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to "tel:" followed by the number exactly as the provider stores it.
        assertEquals("tel:5550112", call.getDataString());
    }
}
