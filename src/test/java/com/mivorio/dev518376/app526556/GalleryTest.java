/*
 * Drives the gallery grid Gallery72214 and its detail pager Gallery72214_Content under
 * Robolectric. The tests check thumbnails, navigation, setting the wallpaper, sharing through two
 * content providers, and the captions toggle. settle lets background decodes finish between steps.
 * The helpers pick context-menu items, read assets for byte comparisons, unwrap the intent inside
 * the chooser the app started, and check that the wallpaper toast appears only for the app's own
 * change. LegacyMediaStore takes the media store authority so the app's inserts can be seen.
 * Robolectric resets application state between tests, so each test builds its activities afresh.
 */
package com.mivorio.dev518376.app526556;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset paths of the photos at positions 0 and 1, as the tests below use them.
     */
    private static final String RED = "Gallery72214/gallery_0/red_rocks.jpg";
    private static final String GREEN = "Gallery72214/gallery_0/green_hills.jpg";

    /** Lets the image decoder thread finish and the main looper deliver its results. */
    static void settle() throws InterruptedException {
        // 100 rounds of a 5 ms sleep and a main-looper idle give the single decoder thread about
        // half a second. Decoded drawables are posted to the main looper and are only delivered
        // when it idles.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RoboMenuItem contextItem(int group, int position) {
        // The item id carries the adapter position and the group id picks the action; below, group
        // 1 sets the wallpaper and group 3 shares.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // The whole asset as bytes, the reference for byte-for-byte comparisons.
            return in.readAllBytes();
        }
    }

    private static Intent chooserTarget(Activity activity) {
        // Takes the next started activity off the shadow's queue, so each call uses up one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the one the chosen app would receive.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertWallpaperToastOnlyForOwnChange(Activity activity) {
        // Precondition: the app has already set a system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The first change broadcast after the app's own set is reported with a toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // reset clears the toast count, so the second broadcast is checked against zero.
        ShadowToast.reset();
        // A second change that no new set caused must show nothing.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * The media store of a device where this app, targeting SDK 28, keeps legacy storage and may
     * write the _data column; Robolectric's own fake refuses that column to every app.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted _data values in insertion order; row ids are 1-based indexes into this list.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The first insert on the images uri yields that uri with /1 appended.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // args[0] is taken as the file path being looked up. A known path gives one row with
            // its 1-based id; an unknown path gives an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }
    }

    private static Gallery72214_Content detailAt(int position) throws Exception {
        // index_position is the extra the grid sends when a thumbnail is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery72214_Content.class)
                .putExtra("index_position", position);
        Gallery72214_Content detail = Robolectric.buildActivity(Gallery72214_Content.class, intent).setup().get();
        settle();
        return detail;
    }

    private static View page(Gallery72214_Content detail, int position) {
        // fragmentRefs is read by position and dereferenced, so this reaches only pages the
        // adapter has created and still holds.
        return detail.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** The item at index of the menu a long press on the current page's photo builds. */
    private static MenuItem photoMenuItem(Gallery72214_Content detail, int index) {
        // Builds the same menu a long press would, without a real touch.
        ContextMenuBuilder menu = new ContextMenuBuilder(detail);
        page(detail, detail.viewPager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        // Exactly two items in this order, so index 0 sets the wallpaper and index 1 shares.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        return menu.getItem(index);
    }

    @Test
    public void gridShowsOneFilledThumbnailPerPhoto() throws Exception {
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        settle();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Three photos, all fitting on screen, so three children are bound.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(3, recycler.getChildCount());
        // 320x470 px display: a third of the width is 106 px, 320 / 106 is above 3, so 4 columns.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // A bitmap in place and a cleared tag show that each thumbnail was delivered, not just
            // requested.
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tappingAThumbnailOpensTheDetailAtItsPosition() {
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery72214_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));
    }

    @Test
    public void gridSetsWallpaperOnceStoragePermissionIsGranted() {
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        // Group 1, item 0 sets the first photo as wallpaper; without the storage permission it
        // first asks with request code 2.
        assertTrue(gallery.onContextItemSelected(contextItem(1, 0)));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Nothing is set while the permission request is pending.
        assertNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Granting the permission carries out the pending action, and the analytics line records
        // its asset path.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperToastOnlyForOwnChange(gallery);
        assertTrue(ShadowLog.getLogsForTag(Analytics.TAG).stream()
                .anyMatch(log -> log.msg.equals("Photo | Set as wallpaper | " + RED)));
    }

    @Test
    public void gridWithPermissionSetsWallpaperAtOnce() {
        // The permission is granted before start, so the action runs without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        gallery.onContextItemSelected(contextItem(1, 1));
        // No permission request was made at all.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        assertWallpaperToastOnlyForOwnChange(gallery);
    }

    @Test
    public void gridSharesThePhotoThroughTheAssetProvider() throws Exception {
        Gallery72214 gallery = Robolectric.buildActivity(Gallery72214.class).setup().get();
        // Group 3, item 0 shares the first photo straight from assets, without making a copy.
        gallery.onContextItemSelected(contextItem(3, 0));
        Intent send = chooserTarget(gallery);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is the provider authority followed by the asset path.
        assertEquals("content://com.mivorio.dev518376.app526556.provider.FileAssetProvider/" + RED, uri.toString());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A query on the uri returns the file name, the asset's byte length and image/jpeg.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("red_rocks.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(RED).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // Opening the uri streams the asset's exact bytes.
        try (InputStream in = resolver.openAssetFileDescriptor(uri, "r").createInputStream()) {
            assertArrayEquals(asset(RED), in.readAllBytes());
        }
        Uri missing = Uri.parse("content://com.mivorio.dev518376.app526556.provider.FileAssetProvider/none.jpg");
        // An asset path that does not exist fails to open with this message.
        FileNotFoundException e = assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(missing, "r"));
        assertEquals("Unable to open file: " + missing, e.getMessage());
    }

    @Test
    public void detailPagesThroughAllPhotosFromTheGivenPosition() throws Exception {
        Gallery72214_Content detail = detailAt(1);
        assertEquals(3, detail.pagerAdapter.getCount());
        String[] titles = {"Red rocks", "Green hills", "Blue lake"};
        for (int position : new int[] {1, 2, 0}) {
            assertEquals(position, detail.viewPager.getCurrentItem());
            View page = page(detail, position);
            assertEquals(titles[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.caption)).getText().length() > 0);
            assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
            detail.viewPager.setCurrentItem((position + 1) % 3, false);
            settle();
        }
    }

    @Test
    public void detailSharesACopyThroughTheFileProvider() throws Exception {
        // Position 1 shows GREEN.
        Gallery72214_Content detail = detailAt(1);
        // The share action copies the current photo into internal files and shares the copy
        // through the FileProvider authority with read permission granted.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent send = chooserTarget(detail);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app526556.provider", uri.getAuthority());
        // The uri's last segment is the copy's file name inside getFilesDir.
        File copy = new File(detail.getFilesDir(), uri.getLastPathSegment());
        assertArrayEquals(asset(GREEN), Files.readAllBytes(copy.toPath()));

        // Share from the photo's long-press menu does the same.
        assertTrue(detail.onContextItemSelected(photoMenuItem(detail, 1)));
        assertNotNull(chooserTarget(detail).getParcelableExtra(Intent.EXTRA_STREAM));

        // When the copy cannot be written, share says so and starts nothing.
        File files = detail.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // Replacing the files directory with a plain file makes writing the copy fail.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        // No chooser was started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("Failed to share the photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailSetsWallpaperThroughTheSetAsChooserOrItsFallbacks() throws Exception {
        // Registers the test media store under the real authority, so the app's inserts end up in
        // media.paths.
        LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        Gallery72214_Content detail = detailAt(0);
        // Without the permission, the set-as action first asks for it with request code 2.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The photo is copied into Pictures/Anonymous Wallpapers as wallpaper.jpg, and that path
        // is inserted into the media store.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Anonymous Wallpapers");
        assertArrayEquals(asset(RED), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertEquals(Arrays.asList(new File(folder, "wallpaper.jpg").getAbsolutePath()), media.paths);
        // The chooser wraps ATTACH_DATA on the inserted image's content uri, with id 1 as the
        // first insert.
        Intent attach = chooserTarget(detail);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());

        // No app takes the chooser and none sets wallpapers: the photo is set directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onContextItemSelected(photoMenuItem(detail, 0));
        // The second copy gets a numbered name, wallpaper1.jpg, instead of overwriting the first.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertWallpaperToastOnlyForOwnChange(detail);

        // An app that sets wallpapers is the fallback.
        Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Registers the gallery activity as a handler for the wallpaper intent, so that intent now
        // resolves.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(setWallpaper,
                detail.getPackageManager().resolveActivity(new Intent(detail, Gallery72214.class), 0));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // With the chooser still unresolvable, the set-as action now starts the wallpaper app
        // instead of setting the photo directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void captionsToggleFlipsLivePagesAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery72214_Content> controller = Robolectric.buildActivity(Gallery72214_Content.class,
                new Intent().putExtra("index_position", 0)).setup();
        settle();
        // Captions start hidden.
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.title).getVisibility());

        // The captions item toggles every live page at once; position 1 is the neighbour the pager
        // keeps alive by default.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int position : new int[] {0, 1}) {
            assertEquals(View.VISIBLE, page(controller.get(), position).findViewById(R.id.title).getVisibility());
            assertEquals(View.VISIBLE, page(controller.get(), position).findViewById(R.id.caption).getVisibility());
        }

        // recreate destroys and rebuilds the activity; the shown captions have to survive the
        // rebuild.
        controller.recreate();
        settle();
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());
    }
}
