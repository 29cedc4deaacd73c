/*
 * Each event becomes one info line under TAG with its parts joined by " | ", e.g. Photo | Set as
 * wallpaper | <asset path>.
 */
package com.mivorio.dev518376.app526556;

import android.util.Log;

/**
 * Writes the app's events to the Android log.
 */
public final class Analytics {
    /**
     * Package-visible, so the tests can read the logged lines by tag.
     */
    static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    public static void logEventCount(String category, String action) {
        Log.i(TAG, category + " | " + action);
    }
}
