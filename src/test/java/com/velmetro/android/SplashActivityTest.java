/*
 * Tests SplashActivity under Robolectric: on a first run it writes the webkeysDB file into the
 * app's databases directory and then starts ChoosePINActivity, and pressing back while the move to
 * the next screen is still queued starts nothing. The copy finishes while the test thread sleeps,
 * so each test waits in real time and then advances the main looper's clock so delayed messages
 * can run.
 */
package com.velmetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunCopiesTheDatabaseAndAsksForANewPin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File db = new File(splash.getDir("databases", 0), "webkeysDB");
        // Polls up to 100 times at 20 ms each, about 2 s in all, until the file first appears.
        for (int i = 0; i < 100 && !db.exists(); i++)
            Thread.sleep(20);
        // The file can exist before it is fully written, so this pause lets the copy finish before
        // its length is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(db.length() > 0);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChoosePINActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothingAfterIt() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // the copy is done and the move to the next screen is waiting
        for (int i = 0; i < 250 && !controller.get().handler.hasMessages(0); i++)
            Thread.sleep(20);
        // Back is pressed while message 0 is still queued; destroying and then idling past its
        // delay shows that the queued move opens nothing.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
