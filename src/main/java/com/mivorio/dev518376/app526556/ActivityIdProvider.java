/*
 * Reads a screen's numeric id from its class name: the first run of digits in the simple name,
 * parsed as an int.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ActivityIdProvider {
    private static final Pattern ID = Pattern.compile("\\d+");

    /** The number in the screen's class name, e.g. 72214 for Gallery72214, or -1 for none. */
    public static int getActivityId(Activity activity) {
        Matcher matcher = ID.matcher(activity.getClass().getSimpleName());
        // Only the first run counts, so A12B34 gives 12; a run too long for an int makes parseInt
        // throw NumberFormatException.
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }
}
