/*
 * Tests the web-keys screens end to end under Robolectric: each test starts from the installed app
 * with the "pinentered" preference set, saves entries by typing into the editing screens and
 * tapping save, and then reads them back through WebKeysHomeActivity's list, the search fields, or
 * the MobileSitesCategoriesActivity grid. The helpers chain together: webKeys builds a fresh home
 * list, open taps a row by its name and builds whatever activity that tap started, and
 * TestApp.click idles the main looper so posted work finishes before the asserts. Sites such as
 * Acme Store, Bolt Books and Delta Grocer are never added here; they come from the database copied
 * during install.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velmetro.android.utils.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebKeysTest {

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        // commit writes the preference synchronously, so every activity built later in the test
        // already reads pinentered as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("wbPrefs", 0).edit()
                .putBoolean("pinentered", true).commit();
    }

    /** The names listed on WebKeysHomeActivity, and the activity. */
    private static ListView webKeys() {
        // A new activity is built on each call, so its list shows whatever has been saved up to
        // that moment.
        return Robolectric.buildActivity(WebKeysHomeActivity.class).setup().get().getListView();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Each item is compared by its string form, the same form that open searches for a name.
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(String.valueOf(adapter.getItem(i)));
        return names;
    }

    /** Taps the named row and builds the activity that it opens. */
    private static Activity open(ListView list, String name) {
        // The row's index is passed as both position and id; the list's own click handler chooses
        // which activity to start.
        int position = names(list.getAdapter()).indexOf(name);
        list.performItemClick(null, position, position);
        // Taking the intent removes it from the shadow's queue, so a later tap reads only its own
        // start; the intent is then reused with all of its extras to build the target.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class that cannot be loaded fails the test as an AssertionError, so callers need
            // not declare a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves a login for the catalogue's Fjord Hotels through EditWebKeyActivity. */
    private static void addFjordHotelsKey() {
        // The saved name, Fjord Hotels, is what later tests look up in the home list and in the
        // search fields.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditWebKeyActivity.class)
                .putExtra("name", "Fjord Hotels").putExtra("websiteId", 6).putExtra("type", 2).putExtra("categoryId", 7);
        Activity edit = Robolectric.buildActivity(EditWebKeyActivity.class, add).setup().get();
        TestApp.type(edit, R.id.userid, "traveller");
        TestApp.type(edit, R.id.password, "s3cret!");
        TestApp.click(edit, R.id.save);
        // A save that is accepted finishes the screen; a refused save leaves it open, as
        // anEmptyTitleIsNotSaved checks.
        assertTrue(edit.isFinishing());
    }

    /** Saves a personal-info entry with the title through PersonalInfoActivity. */
    private static void addPersonalInfo(String title) {
        Activity add = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestApp.type(add, R.id.name, title);
        TestApp.click(add, R.id.save);
    }

    @Test
    public void aSavedKeyIsListedAndReadsBackDecrypted() {
        addFjordHotelsKey();
        Activity view = open(webKeys(), "Fjord Hotels");
        assertEquals(EditWebKeyActivity.class, view.getClass());
        assertEquals("traveller", TestApp.text(view, R.id.userid));
        assertEquals("s3cret!", TestApp.text(view, R.id.password));
    }

    @Test
    public void aPersonalInfoEntryIsSavedListedAndDeleted() throws Exception {
        Activity add = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestApp.type(add, R.id.name, "Passport");
        TestApp.type(add, R.id.private1, "X1234567");
        TestApp.type(add, R.id.private2, "2031-05-01");
        TestApp.click(add, R.id.save);
        // Saving a personal entry also sets RESULT_OK for whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        Activity view = open(webKeys(), "Passport");
        assertEquals(PersonalInfoActivity.class, view.getClass());
        assertEquals("X1234567", TestApp.text(view, R.id.private1));
        // Deleting has to remove the entry from both sources, so the test rebuilds the home list
        // and also searches a fresh home screen.
        TestApp.click(view, R.id.delete);
        assertFalse(names(webKeys().getAdapter()).contains("Passport"));
        AutoCompleteTextView search = (AutoCompleteTextView) Robolectric.buildActivity(WebKeysHomeActivity.class)
                .setup().get().findViewById(R.id.search);
        // Typing "pass" has to give no rows, so the deleted entry is also gone from the search's
        // data.
        assertEquals(Arrays.asList(), TestApp.search(search, "pass"));
    }

    /** EditWebKeyActivity as the "create new entry" row of Shopping opens it. */
    private static Activity newSite() {
        Intent create = new Intent(RuntimeEnvironment.getApplication(), EditWebKeyActivity.class)
                .putExtra("name", "").putExtra("type", 2).putExtra("categoryId", 5).putExtra("isNew", true);
        return Robolectric.buildActivity(EditWebKeyActivity.class, create).setup().get();
    }

    @Test
    public void anEmptyTitleIsNotSaved() {
        Activity add = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // A personal entry without a title is refused, and the screen stays open.
        TestApp.click(add, R.id.save);
        assertFalse(add.isFinishing());
        Activity site = newSite();
        // A site that has a user id but no name is refused as well.
        TestApp.type(site, R.id.userid, "glow");
        TestApp.click(site, R.id.save);
        assertFalse(site.isFinishing());
        // Neither refused save may leave a row with an empty name in the home list.
        assertFalse(names(webKeys().getAdapter()).contains(""));
    }

    @Test
    public void theBrowserIconOfASiteWithoutAnAddressOpensNothing() {
        // With activity checks on, starting an intent that no activity resolves fails the test
        // instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity site = newSite();
        TestApp.type(site, R.id.name, "Lumen Lamps");
        TestApp.click(site, R.id.browser_img);
        assertEquals(null, shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void eachSearchShowsItsMatchesOnceAndOpensTheTappedEntry() throws Exception {
        addFjordHotelsKey();
        addPersonalInfo("Kite Permit");
        WebKeysHomeActivity home = Robolectric.buildActivity(WebKeysHomeActivity.class).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.search);
        // "kite" matches only the personal entry, since the home search covers saved entries
        // alone.
        assertEquals(Arrays.asList("Kite Permit"), TestApp.search(search, "kite"));
        // "el" matches only Fjord Hotels, because no catalogue site is saved to the home list.
        assertEquals(Arrays.asList("Fjord Hotels"), TestApp.search(search, "el"));
        assertEquals("Fjord Hotels", TestApp.tapRow(search, 0).getStringExtra("name"));

        search = (AutoCompleteTextView) Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get()
                .findViewById(R.id.search);
        // The category chooser also searches catalogue sites, so "el" now matches Delta Grocer as
        // well.
        assertEquals(Arrays.asList("Delta Grocer", "Fjord Hotels"), TestApp.search(search, "el"));
        assertEquals(Arrays.asList("Bolt Books"), TestApp.search(search, "bo"));
        assertEquals("Bolt Books", TestApp.tapRow(search, 0).getStringExtra("name"));

        Intent shopping = new Intent(RuntimeEnvironment.getApplication(), ChooseWebKeyActivity.class).putExtra("categoryId", 5);
        search = (AutoCompleteTextView) Robolectric.buildActivity(ChooseWebKeyActivity.class, shopping).setup().get()
                .findViewById(R.id.cwk_search);
        // With categoryId 5 the search keeps only that category's sites, so Fjord Hotels, saved
        // with category 7, drops out.
        assertEquals(Arrays.asList("Delta Grocer"), TestApp.search(search, "el"));
        assertEquals(Arrays.asList("Acme Store", "Cedar Coffee", "Delta Grocer"), TestApp.search(search, "e"));
        // Row 1 is the second of the three "e" matches, which is Cedar Coffee.
        assertEquals("Cedar Coffee", TestApp.tapRow(search, 1).getStringExtra("name"));
    }

    @Test
    public void aPersonalEntryFoundBySearchOpensPersonalInfo() throws Exception {
        addPersonalInfo("Passport");
        WebKeysHomeActivity home = Robolectric.buildActivity(WebKeysHomeActivity.class).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.search);
        assertEquals(Arrays.asList("Passport"), TestApp.search(search, "port"));
        assertEquals(PersonalInfoActivity.class.getName(), TestApp.tapRow(search, 0).getComponent().getClassName());
    }

    @Test
    public void theGalleryScrollsTheDetailsListToTheTappedLetter() {
        // Twelve titles, A through L, give one entry for each of the first twelve letters.
        for (String title : "Atlas,Birch,Comet,Dune,Ember,Flint,Grove,Harbor,Iris,Jade,Kite,Lotus".split(","))
            addPersonalInfo(title);
        WebKeysHomeActivity home = Robolectric.buildActivity(WebKeysHomeActivity.class).setup().get();
        TestApp.click(home, R.id.showdetails);
        ((Gallery) home.findViewById(R.id.gallery)).performItemClick(null, 4, 4);
        // The scroll is posted, so the looper has to run before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Gallery position 4 is expected to be E, the fifth letter from A, and the list row
        // labelled "E" has to become the first one shown.
        assertEquals(names(home.getListAdapter()).indexOf("E"), home.getListView().getFirstVisiblePosition());
    }

    /** Adds a card through MyCreditCardsActivity, picking its type and expiry in the dialogs. */
    private static void addCard(String company, int type, int year, int month) {
        Activity cards = fillCard(company, type, year, month);
        TestApp.click(cards, R.id.save);
        assertTrue(cards.isFinishing());
    }

    /** Fills a new card's form in MyCreditCardsActivity, not yet saved. */
    private static MyCreditCardsActivity fillCard(String company, int type, int year, int month) {
        MyCreditCardsActivity cards = Robolectric.buildActivity(MyCreditCardsActivity.class).setup().get();
        TestApp.type(cards, R.id.company, company);
        TestApp.type(cards, R.id.cardno, "5500000000000004");
        TestApp.type(cards, R.id.code, "123");
        TestApp.type(cards, R.id.phoneno, "5550199");
        TestApp.click(cards, R.id.choose_row);
        // The item index picks the card type from the dialog; index 1 reads back later as
        // MasterCard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        TestApp.click(cards, R.id.expiry_row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0: addCard with 2027 and 2 is shown as "March, 2027".
        picker.updateDate(year, month);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's callback store the expiry on the form before it returns.
        shadowOf(Looper.getMainLooper()).idle();
        return cards;
    }

    /** The "My Credit Cards" grid, as the Mobile Sites home opens it. */
    private static GridView cardGrid() {
        // These extras make the grid list the saved cards instead of a category's sites.
        return TestApp.grid("title", "My Credit Cards", "what", 1, "cc", true);
    }

    @Test
    public void aCardThatCannotBeEncryptedIsNotReportedSaved() {
        MyCreditCardsActivity cards = fillCard("Kestrel Bank", 1, 2027, 2);
        // With no encryptor the save has to be refused: the screen stays open and the card is not
        // in the grid.
        cards.encr = null;
        TestApp.click(cards, R.id.save);
        assertFalse(cards.isFinishing());
        assertFalse(TestApp.labels(cardGrid()).contains("Kestrel Bank"));
    }

    @Test
    public void aSavedCardWithItsExpiryShowsOnTheCardView() {
        addCard("Kestrel Bank", 1, 2027, 2);
        GridView grid = cardGrid();
        // The new card is the only one saved, so it sits at position 0.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        Activity view = Robolectric.buildActivity(CreditCardViewActivity.class, next).setup().get();
        assertEquals("Kestrel Bank", TestApp.text(view, R.id.title_choice));
        assertEquals("March, 2027", TestApp.text(view, R.id.expiry_choice));
        assertEquals("MasterCard", TestApp.text(view, R.id.type_choice));
        assertEquals("5500000000000004", TestApp.text(view, R.id.card_choice));
    }

    @Test
    public void anEditedMasterCardStaysAMasterCard() {
        addCard("Kestrel Bank", 1, 2027, 2);
        Activity edit = open(webKeys(), "Kestrel Bank");
        assertEquals(MyCreditCardsActivity.class, edit.getClass());
        // The first save tap comes before any change; only the second, after the phone number is
        // edited, is expected to finish the screen.
        TestApp.click(edit, R.id.save);
        TestApp.type(edit, R.id.phoneno, "5550100");
        TestApp.click(edit, R.id.save);
        assertTrue(edit.isFinishing());
        Activity again = open(webKeys(), "Kestrel Bank");
        // The card type has to survive the edit without being reset to a different type.
        assertEquals("MasterCard", TestApp.text(again, R.id.choose));
        assertEquals("5550100", TestApp.text(again, R.id.phoneno));
    }

    @Test
    public void aDeletedCardLeavesTheCardGridAndTheWebKeys() {
        addCard("Kestrel Bank", 0, 2026, 11);
        Activity edit = open(webKeys(), "Kestrel Bank");
        TestApp.click(edit, R.id.save);
        TestApp.click(edit, R.id.delete);
        // Delete asks for confirmation; the positive button confirms it, and idling lets the
        // removal finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertFalse(names(webKeys().getAdapter()).contains("Kestrel Bank"));
        // A deleted card has to leave both places, the home list and the card grid.
        assertFalse(TestApp.labels(cardGrid()).contains("Kestrel Bank"));
    }

    /** Taps the named row of a list screen and builds the activity that it opens. */
    private static Activity choose(android.app.ListActivity screen, String row) {
        return open(screen.getListView(), row);
    }

    @Test
    public void aNewSiteAddedThroughTheChoosersIsListedAndInItsCategory() {
        WebKeysHomeActivity home = Robolectric.buildActivity(WebKeysHomeActivity.class).setup().get();
        TestApp.click(home, R.id.add);
        Intent next = shadowOf(home).getNextStartedActivity();
        ChooseCategoryActivity categories = Robolectric.buildActivity(ChooseCategoryActivity.class, next).setup().get();
        // Each choose call takes its own started intent, so the same category screen can be tapped
        // again and again.
        assertEquals(PersonalInfoActivity.class, choose(categories, "Personal Info").getClass());
        assertEquals(MyCreditCardsActivity.class, choose(categories, "My Credit Cards").getClass());
        ChooseWebKeyActivity sites = (ChooseWebKeyActivity) choose(categories, "Shopping");
        // This row opens EditWebKeyActivity for a site that is not in the catalogue.
        Activity edit = choose(sites, "Not in list (create new entry)");
        TestApp.type(edit, R.id.name, "Lumen Lamps");
        TestApp.type(edit, R.id.website, "http://lumen.example.com/");
        TestApp.type(edit, R.id.userid, "glow");
        TestApp.type(edit, R.id.password, "bright");
        TestApp.click(edit, R.id.save);
        assertTrue(edit.isFinishing());

        assertTrue(names(webKeys().getAdapter()).contains("Lumen Lamps"));
        // Catalogue sites show in the grid under short labels and in the grid's own order, and the
        // new site follows with its full name.
        assertEquals(java.util.Arrays.asList("Acme", "Cedar", "Bolt", "Delta", "Lumen Lamps"),
                TestApp.labels(TestApp.grid("title", "Shopping", "what", 1, "categoryId", 5)));
    }
}
