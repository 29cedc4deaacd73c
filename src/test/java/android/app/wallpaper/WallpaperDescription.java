package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 does not
 * have; without it WallpaperManager cannot load under the test host. Nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
