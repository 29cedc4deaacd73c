/*
 * Exercises the three screens under Robolectric: Up from the detail and website screens, each
 * screen's action bar title and logged screen view, and the banner in the gallery and detail
 * layouts once the delayed ad load has run. One helper checks Up. It needs the home-as-up display
 * flag, a started Gallery72214 intent with FLAG_ACTIVITY_CLEAR_TOP, and the screen finishing.
 */
package com.mivorio.dev518376.app526556;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void assertUpOpensGallery(MivorioActivity activity) {
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item must be reported as handled; getNextStartedActivity then takes the intent
        // it started, or null if none, which fails on the next line.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery72214.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upFromDetailAndWebsiteOpensTheGalleryWhichHasNoUp() {
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        // The gallery is the top screen, so it must not show the Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        assertUpOpensGallery(Robolectric.buildActivity(Gallery72214_Content.class).setup().get());
        assertUpOpensGallery(Robolectric.buildActivity(Website646078.class).setup().get());
    }

    @Test
    public void eachScreenShowsItsTitleAndLogsItsView() {
        assertEquals("Gallery", Robolectric.buildActivity(Gallery72214.class).setup().get()
                .getSupportActionBar().getTitle());
        // The detail screen carries the Gallery title too.
        assertEquals("Gallery", Robolectric.buildActivity(Gallery72214_Content.class).setup().get()
                .getSupportActionBar().getTitle());
        assertEquals("Website", Robolectric.buildActivity(Website646078.class).setup().get()
                .getSupportActionBar().getTitle());

        // ShadowLog holds the logs from the screens built above; only the gallery and website
        // entries are checked, not the detail screen's.
        assertTrue(ShadowLog.getLogsForTag(Analytics.TAG).stream()
                .anyMatch(log -> log.msg.equals("Photo Index | Screen view | Gallery")));
        assertTrue(ShadowLog.getLogsForTag(Analytics.TAG).stream()
                .anyMatch(log -> log.msg.equals("Website | Screen view | Website")));
    }

    @Test
    public void galleryAndDetailHoldOneBannerAfterTheDelayedAdLoad() throws Exception {
        for (Class<? extends MivorioActivity> screen : Arrays.asList(Gallery72214.class, Gallery72214_Content.class)) {
            // Only create has run, so fromOnCreate is the first child as onCreate left it, or null
            // if it left none; a null still passes assertNotSame.
            ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(screen).create();
            LinearLayout adLayout = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
            View fromOnCreate = adLayout.getChildAt(0);
            controller.start().resume().visible();
            GalleryTest.settle();
            // After the delayed load there is exactly one child, a new AdView, so the load never
            // leaves a second banner beside the first.
            assertEquals(1, adLayout.getChildCount());
            assertTrue(adLayout.getChildAt(0) instanceof AdView);
            assertNotSame(fromOnCreate, adLayout.getChildAt(0));
        }
    }
}
