/*
 * Reads the current theme's window background attribute and returns it as an ARGB int when it is a
 * plain colour.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;

public final class ThemeUtils {
    /** The colour of the theme's window background, or transparent where it is no colour. */
    public static int getWindowColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // With references resolved, a drawable background leaves a non-colour type, so the result
        // falls back to transparent.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.TRANSPARENT;
    }
}
