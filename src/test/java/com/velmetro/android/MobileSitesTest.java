/*
 * Drives the Mobile Sites screens: the home list, the grids of apps and category sites, the search
 * box, site taps with and without auto login, and two Settings actions. openFromHome taps a row of
 * the home list, builds MobileSitesCategoriesActivity from the intent that the tap recorded and
 * returns its icon grid. Most tests then check that grid's labels or tap it. The tests share the
 * "wbPrefs" preferences that setUp opens, and two of them write to it before they build the
 * screens that read it.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.WebkeysEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileSitesTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApp.install();
        // Mode 0 is MODE_PRIVATE; the tests' writes below only matter because the app reads this
        // same preferences file.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wbPrefs", 0);
    }

    /** Taps a row of the Mobile Sites home list and opens the grid that it starts. */
    private static GridView openFromHome(String row) {
        MobileSitesHomeActivity home = Robolectric.buildActivity(MobileSitesHomeActivity.class).setup().get();
        ListView list = home.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add((String) list.getAdapter().getItem(i));
        int position = rows.indexOf(row);
        list.performItemClick(null, position, position);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The grid is taken from the categories screen that the tap started, not from the home
        // screen.
        return (GridView) Robolectric.buildActivity(MobileSitesCategoriesActivity.class, next).setup().get()
                .findViewById(R.id.icongrid);
    }

    @Test
    public void myAppsListsTheLaunchersByTheirLabelsStyledOrNot() {
        // Both fake apps are registered for this MAIN intent with the LAUNCHER category, so a
        // query for launchers returns them.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        // One label is a SpannableString and the other a plain String, so the list must compare
        // and sort labels as plain text.
        for (CharSequence label : new CharSequence[] {new SpannableString("Zephyr Mail"), "Atlas Maps"}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            // The first letter of the label keeps the two package names apart, for example
            // "com.example.Z" and "com.example.A".
            app.activityInfo.packageName = "com.example." + label.charAt(0);
            app.activityInfo.name = "Main";
            app.activityInfo.applicationInfo = new ApplicationInfo();
            // The label is set on both the ResolveInfo and its ActivityInfo, so whichever of the
            // two the app reads, it gets the same text.
            app.nonLocalizedLabel = label;
            app.activityInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, app);
        }
        // The expected list is sorted by label and includes the app's own launcher entry, which
        // the test did not add.
        assertEquals(Arrays.asList("Atlas Maps", "Velmetro", "Zephyr Mail"), TestApp.labels(openFromHome("My Apps")));
    }

    @Test
    public void aCategoryShowsItsRankedSitesThenTheOthersByName() {
        // The ranked sites Acme and Cedar come first, then the unranked Bolt and Delta in name
        // order.
        assertEquals(Arrays.asList("Acme", "Cedar", "Bolt", "Delta"), TestApp.labels(openFromHome("Shopping")));
    }

    @Test
    public void aCategoryOfUnrankedSitesShowsThemByName() {
        // With no ranked sites, the grid is in plain name order.
        assertEquals(Arrays.asList("Cedar", "Delta"), TestApp.labels(openFromHome("Dining")));
    }

    @Test
    public void theSearchShowsEachMatchOnceAndOpensTheTappedSite() throws Exception {
        MobileSitesHomeActivity home = Robolectric.buildActivity(MobileSitesHomeActivity.class).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.search);
        // Matching ignores case and finds the text anywhere in a name: "el" hits "Delta" and
        // "Hotels". "BO" occurs twice in "Bolt Books" yet gives one row.
        assertEquals(Arrays.asList("Delta Grocer", "Fjord Hotels"), TestApp.search(search, "el"));
        assertEquals(Arrays.asList("Bolt Books"), TestApp.search(search, "BO"));
        List<String> rows = TestApp.search(search, "e");
        // The six matches for "e" come back in name order.
        assertEquals(Arrays.asList("Acme Store", "Cedar Coffee", "Delta Grocer", "Echo Air", "Fjord Hotels",
                "Personal Info"), rows);
        // Tapping each row must start an intent whose "title" extra equals the text of that row.
        for (int i = 0; i < rows.size(); i++)
            assertEquals(rows.get(i), TestApp.tapRow(search, i).getStringExtra("title"));
    }

    @Test
    public void tappingASiteWithoutAutoLoginOpensItsPage() {
        GridView grid = openFromHome("Travel");
        // Position 1 of the Travel grid is a site with no stored login, so the tap opens its
        // address with ACTION_VIEW.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://fjord.example.com/", view.getDataString());
    }

    @Test
    public void autoLoginOpensTheLoginPageAndHandsLoginJsTheStoredLogin() throws Exception {
        // Marks the PIN as entered before the tap.
        prefs.edit().putBoolean("pinentered", true).commit();
        ContentValues key = new ContentValues();
        key.put("title", "Echo Air");
        // The key is tied to website 5, with the username in value1 and the password in value2.
        key.put("websitefk", 5);
        // Values are encrypted with the shared WebkeysEncryption instance, the same one
        // getInstance hands to the app, so AutoLoginActivity can decrypt them.
        key.put("value1", WebkeysEncryption.getInstance().encrypt("flyer@example.com"));
        key.put("value2", WebkeysEncryption.getInstance().encrypt("wings"));
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.insertInWebsiteData(RuntimeEnvironment.getApplication(), key);
        dba.closeDB();

        GridView grid = openFromHome("Travel");
        // Position 0 is the site that has the stored key, so the tap goes to AutoLoginActivity and
        // the login address instead of the plain page.
        grid.performItemClick(null, 0, 0);
        Intent login = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://echo.example.com/login", login.getDataString());

        AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, login).setup().get();
        WebView web = (WebView) autoLogin.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://echo.example.com/login", shadow.getLastLoadedUrl());
        // the host's part: the page starts loading
        shadow.getWebViewClient().onPageStarted(web, "http://echo.example.com/login", null);
        // The bridge is found under the name the activity registered it with, and its methods are
        // called as the page's JavaScript would call them.
        Object js = shadow.getJavascriptInterface("JSInterface");
        assertEquals("flyer@example.com", call(js, "getUsername"));
        assertEquals("wings", call(js, "getPassword"));
        // Once a page on another host starts loading, getPassword returns null, so the stored
        // login is not given to that page.
        shadow.getWebViewClient().onPageStarted(web, "http://elsewhere.example.org/", null);
        assertEquals(null, call(js, "getPassword"));
    }

    private static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getMethod(name);
        method.setAccessible(true);
        assertTrue(method.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        return method.invoke(target);
    }

    @Test
    public void theStartScreenChosenInSettingsOpensAfterTheSplash() throws Exception {
        // A stored PIN is in place before Settings opens.
        prefs.edit().putString("pin", WebkeysEncryption.getInstance().encrypt("1234")).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((android.widget.Spinner) settings.findViewById(R.id.loading_choice)).setSelection(3);
        // Idling runs the spinner's selection callback posted on the main looper, so choice 3 is
        // saved before the splash screen reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts its next screen later rather than while it is being set up, so
        // the test polls until an intent is recorded.
        TestApp.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Choice 3 must open ContactsActivity with the "showFav" extra set to true.
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showFav", false));
    }

    @Test
    public void settingsOpenTheTutorialAndFaqPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] rows = {R.id.tutorial, R.id.faq};
        for (int row : rows) {
            TestApp.click(settings, row);
            Intent next = shadowOf(settings).getNextStartedActivity();
            // The tutorial row must lead to TutorialActivity, and the FAQ row to HelpActivity.
            Class<? extends Activity> screen = row == R.id.tutorial ? TutorialActivity.class : HelpActivity.class;
            Activity page = Robolectric.buildActivity(screen, next).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            assertTrue(url, new java.io.File("src/main/assets", url.substring(22)).exists());
        }
    }
}
