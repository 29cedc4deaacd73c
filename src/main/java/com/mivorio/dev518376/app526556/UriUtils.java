/*
 * Sorts uris for the app's web view and link handling: the app's own mivorio links, the uris the
 * WebView loads itself, phone numbers, and urls in a readable form.
 */
package com.mivorio.dev518376.app526556;

import android.net.Uri;

public final class UriUtils {
    /**
     * The WebView address of files under the app's assets, matched as a plain text prefix.
     */
    static final String ASSET_PREFIX = "file:///android_asset/";

    /** The app's own links, e.g. mivorio://Website646078/page.html. */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static String getPhoneNumber(Uri uri) {
        // The decoded part after the scheme, e.g. 12345 from tel:12345.
        return uri.getSchemeSpecificPart();
    }

    /** True for what the WebView shows itself: the app's pages, about:, data: and javascript:. */
    public static boolean isWebViewUri(Uri uri) {
        String scheme = uri.getScheme();
        // The asset check runs on the whole string, because those uris have the file scheme like
        // any other local file.
        return uri.toString().startsWith(ASSET_PREFIX) || "about".equals(scheme)
                || "data".equals(scheme) || "javascript".equals(scheme);
    }

    public static String getDisplayUrl(Uri uri) {
        // Percent escapes are decoded for display, e.g. %20 becomes a space.
        return Uri.decode(uri.toString());
    }

    /** An app page's address cut to its path inside the app. */
    public static String formatDisplayUrl(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }
}
