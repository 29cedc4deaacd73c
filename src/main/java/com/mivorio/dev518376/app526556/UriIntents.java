package com.mivorio.dev518376.app526556;

import android.net.Uri;

public final class UriIntents {
    public static Uri buildTelUri(String number, int code) {
        return Uri.fromParts("tel", number, null);
    }

    public static Uri prepareUri(Uri uri, int code) {
        return uri;
    }

    /** An http address where a web address has no scheme. */
    public static Uri toWebUri(Uri uri) {
        return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri;
    }
}
