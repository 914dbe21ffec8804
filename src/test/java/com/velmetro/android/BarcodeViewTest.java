/*
 * Checks that a rewards number saved on a site's Web Key comes back from BarcodeViewActivity as a
 * barcode that a decoder can read. saveRewardsNumber stores the number through EditWebKeyActivity.
 * showRewards then opens the My Rewards grid, taps the site, builds the activity that the tap
 * requested and renders its barcode view into a bitmap for FacadeDecodeTest.decode. Both tests
 * walk a table of sites, and each row runs save, show and decode in that order.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fennovex.barcode.android.FacadeDecodeTest;
import com.google.zxing.NotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A site's rewards number, shown by BarcodeViewActivity in the symbology that the database names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeViewTest {

    @Before
    public void setUp() throws Exception {
        TestApp.install();
    }

    /** Saves the rewards number on the site's Web Key, as a user would. */
    private static void saveRewardsNumber(String site, int websiteId, String number) {
        // The extras name the site the key belongs to, while type and category stay fixed for
        // every site in both tests.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditWebKeyActivity.class)
                .putExtra("name", site).putExtra("websiteId", websiteId).putExtra("type", 2).putExtra("categoryId", 5);
        Activity edit = Robolectric.buildActivity(EditWebKeyActivity.class, add).setup().get();
        TestApp.type(edit, R.id.rewards, number);
        // Clicking save is what writes the number, so the grid opened afterwards can list the site
        // under My Rewards.
        TestApp.click(edit, R.id.save);
    }

    /** Opens My Rewards, taps the site and draws the barcode that BarcodeViewActivity shows. */
    private static Bitmap showRewards(String label, Activity[] shown) {
        GridView grid = TestApp.grid("title", "My Rewards", "what", 1, "reward", true);
        // The row is found by its label, so the test does not depend on the order of the grid.
        int position = TestApp.labels(grid).indexOf(label);
        grid.performItemClick(null, position, position);
        // Under Robolectric the tap only records the intent, so the barcode screen is built here
        // from that recorded intent.
        Intent next = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        shown[0] = Robolectric.buildActivity(BarcodeViewActivity.class, next).setup().get();
        RelativeLayout parent = (RelativeLayout) shown[0].findViewById(R.id.parent);
        // The barcode is taken to be the last child that was added to the parent layout.
        View barcode = parent.getChildAt(parent.getChildCount() - 1);
        // A 20-pixel white margin is added on every side, so a 300 by 100 view gives a 340 by 140
        // bitmap, and the translate by 20,20 draws the view inside that margin.
        Bitmap bitmap = Bitmap.createBitmap(barcode.getWidth() + 40, barcode.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(20, 20);
        barcode.draw(canvas);
        return bitmap;
    }

    @Test
    public void eachSymbologyOfTheDatabaseShowsTheRewardsNumber() throws Exception {
        // Columns: site name, websiteId, grid label, saved number, expected decoded text.
        String[][] sites = {
                {"Acme Store", "1", "Acme", "03600029145", "036000291452"},
                {"Bolt Books", "2", "Bolt", "RWD-2231", "RWD-2231"},
                {"Cedar Coffee", "3", "Cedar", "CEDAR42", "CEDAR42"},
                {"Delta Grocer", "4", "Delta", "400638133393", "4006381333931"},
        };
        for (String[] site : sites) {
            saveRewardsNumber(site[0], Integer.parseInt(site[1]), site[3]);
            Activity[] shown = new Activity[1];
            // For the first and last rows the decoded text is one digit longer than the saved
            // number, yet R.id.code must still show the number exactly as saved.
            assertEquals(site[0], site[4], FacadeDecodeTest.decode(showRewards(site[2], shown)).getText());
            assertEquals(site[3], TestApp.text(shown[0], R.id.code));
        }
    }

    @Test
    public void aNumberTheSymbologyRefusesDrawsNoBarcode() throws Exception {
        // One number carries a letter and the other has only four digits, and neither may yield a
        // readable barcode.
        String[][] refused = {{"Delta Grocer", "4", "Delta", "40063813339A"}, {"Acme Store", "1", "Acme", "1234"}};
        for (String[] site : refused) {
            saveRewardsNumber(site[0], Integer.parseInt(site[1]), site[3]);
            boolean decoded = true;
            try {
                FacadeDecodeTest.decode(showRewards(site[2], new Activity[1]));
            } catch (NotFoundException e) {
                decoded = false;
            }
            assertTrue(site[3], !decoded);
        }
    }
}
