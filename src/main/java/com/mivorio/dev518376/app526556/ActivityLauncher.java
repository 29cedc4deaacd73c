/*
 * Starts the given intent from the given activity and adds no checks or flags.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void start(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
