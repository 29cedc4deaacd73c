/*
 * Builds and starts intents for the app's own links, SMS and web urls, and checks whether the
 * device lets the app set the wallpaper. openAppLink reads a custom link's host as the name of one
 * of the app's activity classes. It confirms with the package manager that this activity exists
 * and passes the link's path to it as an extra. The other helpers each wrap a single platform
 * call.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public final class IntentUtils {
    /**
     * The extra key under which openAppLink hands the link's path to the screen it opens.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app526556.NAVIGATION_PAGE";

    /** True when this device does not let the app set the wallpaper. */
    public static boolean isWallpaperSettingDisabled() {
        // Uses the Application instance, so MivorioApplication.onCreate must already have run.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // These checks only exist from API 24, so older devices always count as allowing the app
        // to set the wallpaper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        }
        return false;
    }

    /** The intent for an sms: or smsto: uri. */
    public static Intent buildIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Opens mivorio://&lt;ScreenClass&gt;[/&lt;page&gt;]: the app's screen named by the host, with
     * the path as its navigation page. False when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            // Only a lookup. NameNotFoundException means no such activity is declared; the method
            // then returns false and starts nothing.
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen);
        // The path keeps its leading slash, e.g. /page.html; an empty or missing path adds no
        // extra.
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        activity.startActivity(intent);
        return true;
    }

    public static void openUrl(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no app handles the url, and this
        // method does not catch it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
