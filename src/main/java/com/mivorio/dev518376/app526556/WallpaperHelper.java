/*
 * Decides how setting the wallpaper falls back. A fixed flag decides against the set-as chooser,
 * and two helpers find and start another app's wallpaper picker.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /** The app sets the wallpaper itself rather than through the "set picture as" chooser. */
    private static final boolean preferSetAsChooser = false;

    public static boolean prefersSetAsChooser() {
        return preferSetAsChooser;
    }

    /** True when an activity handles ACTION_SET_WALLPAPER. */
    public static boolean hasFallbackHandler() {
        // Queries through the Application context, so MivorioApplication must already be created;
        // null means no installed activity takes the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launchFallbackHandler(Activity activity) {
        // Check hasFallbackHandler first, because startActivity throws ActivityNotFoundException
        // when no app takes this intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
