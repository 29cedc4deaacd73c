/*
 * Covers smaller pieces. SlotCache is driven through a StringBuilder subclass that logs what it
 * recycles, showing how indexes share slots and keep them as the cache grows. The paused-audio
 * receiver is driven through static fields of InterstitialHelperBase that the test sets itself. It
 * also checks FlagChecker's bit test and the gallery's RecyclerView dropping its adapter on
 * destroy.
 */
package com.mivorio.dev518376.app526556;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {

    /** Does the caller's part: makes, counts and recycles string builders. */
    static final class BuilderCache extends SlotCache<StringBuilder> {
        /**
         * Elements in the order the cache gave them up; an empty list means nothing was displaced.
         */
        final List<StringBuilder> recycled = new ArrayList<>();

        BuilderCache(int slotSize, int minCapacity) {
            super(slotSize, minCapacity);
        }

        /**
         * Lets the generic cache allocate a typed array for its slots.
         */
        @Override protected StringBuilder[] newArray(int size) { return new StringBuilder[size]; }
        /**
         * Always a new builder, so assertSame and assertNotSame can tell elements apart.
         */
        @Override protected StringBuilder createElement() { return new StringBuilder(); }
        @Override protected void recycleElement(StringBuilder element) { recycled.add(element); }
    }

    @Test
    public void slotCacheGivesEachIndexItsOwnElementWhenTheLimitFits() {
        BuilderCache cache = new BuilderCache(4, 10);
        cache.ensureCapacity(0, 5);
        StringBuilder first = cache.getElement(0);
        assertNotNull(first);
        // Indexes 0 and 4 get different elements here, unlike the next test, where index 5 falls
        // into index 1's slot.
        assertNotSame(first, cache.getElement(4));
        assertSame(first, cache.getElement(0));
        assertTrue(cache.recycled.isEmpty());
    }

    @Test
    public void slotCacheSharesSlotsModuloCapacityAndKeepsOwnersWhenGrowing() {
        BuilderCache cache = new BuilderCache(4, 2);
        cache.ensureCapacity(0, 10);
        StringBuilder one = cache.getElement(1);
        StringBuilder two = cache.getElement(2);

        // Index 5 takes slot 1 from index 1: the element is recycled first, then handed on.
        assertSame(one, cache.getElement(5));
        assertEquals(1, cache.recycled.size());
        // Asking again as the slot's owner neither recycles nor creates an element.
        assertSame(one, cache.getElement(5));
        assertEquals(1, cache.recycled.size());

        // 6 rounds up to 8 slots: index 5 keeps its element in slot 5, index 2 in slot 2.
        cache.ensureCapacity(6, 10);
        assertSame(one, cache.getElement(5));
        assertSame(two, cache.getElement(2));
        // Growing recycled nothing; the single entry is still the one from index 5's takeover.
        assertEquals(1, cache.recycled.size());
    }

    @Test
    public void audioReceiverKeepsOnePausedItemPerWait() {
        // The receiver works on static fields, so the test sets them all itself: a local broadcast
        // manager, a fresh receiver registered for the empty action the broadcasts use, no current
        // item and a wait in progress.
        InterstitialHelperBase.localBroadcastManager =
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.localBroadcastManager.registerReceiver(
                InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        InterstitialHelperBase.currentAudioItem = null;
        InterstitialHelperBase.awaitingResume = true;

        AudioItem first = new AudioItem();
        // sendBroadcastSync delivers on this thread before it returns, so the asserts see the
        // receiver's effect; the overridden getters answer because the receiver reads this very
        // object.
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(pausedBroadcast(first));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
        // The first paused item is kept and the wait ends.
        assertFalse(InterstitialHelperBase.awaitingResume);

        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(pausedBroadcast(new AudioItem()));
        // With no wait in progress, a later paused item leaves the kept one in place.
        assertSame(first, InterstitialHelperBase.currentAudioItem);
    }

    /**
     * The receiver's action and extra names are blank in the source, so the state and the item
     * share one key; this broadcast answers each read with what the receiver asks for.
     */
    @SuppressWarnings("unchecked")
    private static Intent pausedBroadcast(final AudioItem item) {
        return new Intent("") {
            @Override public String getStringExtra(String name) { return "Paused"; }
            @Override public <T extends Parcelable> T getParcelableExtra(String name) { return (T) item; }
        };
    }

    @Test
    public void flagCheckerTestsTheBitOfValueEight() {
        // 8 is binary 1000 and 12 is 1100, so both have that bit; 4 (0100) and 7 (0111) do not.
        assertTrue(FlagChecker.hasFlag(8));
        assertTrue(FlagChecker.hasFlag(12));
        assertFalse(FlagChecker.hasFlag(4));
        assertFalse(FlagChecker.hasFlag(7));
    }

    @Test
    public void galleryRecyclerDropsItsAdapterWhenTheScreenIsDestroyed() {
        // setup runs create, start, resume and visible in turn.
        ActivityController<Gallery72214> controller = Robolectric.buildActivity(Gallery72214.class).setup();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // The layout must give the app's DetachingRecyclerView in place of a plain RecyclerView.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertNotNull(recycler.getAdapter());
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
