/*
 * Swaps a fresh banner view into a layout and skips a null layout; removeAllViews runs first, so
 * the layout keeps this one child only.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public final class AdMobHelper {
    /** Puts one banner into the layout, in place of any earlier one. */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.AdPlacement placement) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        layout.addView(new AdView(activity));
    }
}
