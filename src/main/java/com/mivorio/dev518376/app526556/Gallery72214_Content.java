/*
 * Shows the bundled gallery photos in a swipeable pager with titles and captions, and lets the
 * user share a photo or set it as wallpaper. The adapter builds one viewer fragment per entry in
 * the photo-files resource array. One activity field holds caption visibility, and the page-change
 * callbacks, the options menu and saved instance state all read or write it. Wallpaper requests
 * pass a storage-permission check first. They then either write the asset straight to
 * WallpaperManager or export it to the public Pictures folder and offer an attach-data chooser. A
 * receiver registered in onCreate and unregistered in onDestroy toasts when a pending wallpaper
 * change arrives.
 */
package com.mivorio.dev518376.app526556;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery72214_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Handles the system wallpaper-changed broadcast, which registerReceiver in onCreate
     * subscribes to.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context ctxt, Intent i)
        {
            // The toast appears only while this activity has a wallpaper write pending, so
            // wallpaper changes made elsewhere pass silently.
            if (wallpaperPending)
            {
                final Toast toast = Toast.makeText(ctxt, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                // Clearing the flag keeps a later, unrelated wallpaper change from showing the
                // toast again.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies photo viewer fragments by position and keeps weak references to the ones it
     * instantiates, so the caption toggle can reach live pages without holding destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position; destroyItem clears the referent but leaves the key, so a lookup
         * can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position)
        {
            // The files, titles and captions arrays are read in parallel by the same index, so
            // titles and captions need at least as many entries as files, which getCount uses.
            final Resources r = getResources();
            if (r != null)
            {
                final String[] files = r.getStringArray(R.array.Gallery72214_photo_files);
                final String[] titles = r.getStringArray(R.array.Gallery72214_photo_titles);
                final String[] captions = r.getStringArray(R.array.Gallery72214_photo_captions);

                if ((files == null) || (titles == null) || (captions == null))
                    return null;
                // The asset path is the fixed gallery folder plus the file name, e.g. an entry
                // "c.jpg" gives "Gallery72214/gallery_0/c.jpg"; the current captionsVisible value
                // and the shared image cache are passed to the new fragment.
                return PhotoViewerFragment.newInstance("Gallery72214/gallery_0/" + files[position], titles[position], captions[position], captionsVisible, Gallery72214_Content.this.imageCache);
            }
            return null;
        }

        @Override
        public final int getCount()
        {
            // The page count comes only from the files array, read again on each call.
            return getResources().getStringArray(R.array.Gallery72214_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass hands back the fragment already held for this position if there is
            // one, otherwise it creates one through getItem; either way the weak reference for the
            // position is replaced.
            final Object frag = super.instantiateItem(container, position);
            if (frag != null)
            {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                final PhotoViewerFragment photoFragment = (PhotoViewerFragment) frag;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();
                fragmentRefs.put(position, new WeakReference<>(photoFragment));
            }
            return frag;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only the referent is cleared; the position key stays in the map.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) ref.clear();
        }
    }

    /**
     * Static, so one helper serves every instance; it is used only for the parent-reachability
     * check.
     */
    private static ActivityHelper helper = new ActivityHelper();
    /**
     * When true, onCreate jumps to the page named by the index_position extra.
     */
    private boolean honorIntentIndex = true;
    /**
     * Evaluated once when the activity is constructed; when false, the wallpaper menu entries are
     * hidden and the wallpaper methods do nothing.
     */
    private boolean wallpaperAllowed = (!IntentUtils.isWallpaperSettingDisabled());
    private boolean shareAllowed = true;
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a wallpaper stream is written and lowered by the receiver or when the
     * write fails, linking a request to the later broadcast.
     */
    private boolean wallpaperPending = false;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Starts from captionsDefault (false) and is overwritten in onCreate from saved state or the
     * default.
     */
    private boolean captionsVisible = captionsDefault;
    private ImageCache imageCache = null;
    int pageIndex = -1;

    private Uri exportPhotoToStorage(int position, boolean isWallpaper)
    {
        String photoAssetPath = getPhotoAssetPath(position);
        Uri destUri = null;
        File dest = null;
        if (photoAssetPath != "")
        {
            Uri assetUri = Uri.parse(photoAssetPath);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper)
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else
                    {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else
                {
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }

                File path;
                // API 8 and above use the platform's public Pictures directory; older versions
                // build the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anonymous Wallpapers");
                else
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anonymous Wallpapers");

                // The folder is created on first export so that the copy has somewhere to write.
                if (!path.exists())
                    path.mkdirs();

                String dstFile = path.getAbsolutePath();
                if (dstFile != null)
                    dstFile = uniqueFilePath(dstFile, fileName, extension);

                if (dstFile != null)
                {
                    destUri = Uri.parse(dstFile);
                    if (destUri != null)
                        dest = new File(destUri.getPath());
                }

                if (dest != null)
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(photoAssetPath), dest);
                        // The scan broadcast lets MediaStore and gallery apps see the new file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (java.io.IOException e1)
                    {
                        e1.printStackTrace();
                        // A failed copy leaves no partial file behind.
                        dest.delete();
                    }
            }
        }
        return destUri;
    }

    /**
     * Returns a MediaStore content Uri for an image file. It looks up a row whose DATA column
     * equals the file's absolute path and builds the Uri from that row's _ID, or else inserts a
     * new row. Returns null when no row matches and the file is not on disk.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File file)
    {
        // Prepare
        String fileName = file.getAbsolutePath();

        // Look for existing
        final Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{fileName}, null);
        // A false moveToFirst means no match; only the first matching row's id is used.
        if ((c != null) && (c.moveToFirst()))
        {
            // Return existing
            int index = c.getColumnIndex(MediaStore.Images.Media._ID);
            int id = c.getInt(index);
            // The cursor is closed on both paths before returning.
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null)
            c.close();

        // Create new
        ContentResolver r = ctx.getContentResolver();

        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, fileName);
            // Only the DATA column is set, registering the path; ContentResolver.insert can itself
            // return null.
            return r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFilePath(String dir, String fileName, String extension)
    {
        String fn = fileName + extension;
        int attempt = 0;
        File f = new File(dir, fn);
        while (f.exists())
        {
            attempt++;
            fn = fileName + attempt + extension;
            f = new File(dir, fn);
        }
        return "file://" + dir + File.separator + fn;
    }

    /**
     * Request code 2 is matched in onRequestPermissionsResult, so this field and the literal 2
     * used below must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Gate for the wallpaper flow: it goes straight to setAsWallpaper for the current page once
     * WRITE_EXTERNAL_STORAGE is held and otherwise requests it. onRequestPermissionsResult resumes
     * the same flow on a grant.
     */
    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the system says a rationale is due, the explanation dialog comes first, and the
            // request is sent only if the user taps OK; Cancel ends the flow.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener action = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // One listener serves both dialog buttons, so the button id is checked
                        // here.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery72214_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, action);
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else
        {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Streams an asset descriptor into dest in 8 KB chunks. IOExceptions are logged and rethrown
     * so the caller can delete the partial file. The input and then the output are closed in
     * finally, whether or not the copy failed.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File dest)
            throws java.io.IOException
    {
        final byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int num;
            // read returns -1 at end of stream, and each write covers only the num bytes actually
            // read.
            while ((num = in.read(buffer)) != -1)
                out.write(buffer, 0, num);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The bounds check is needed because callers pass position + 1, which equals getCount on the
     * last page. instantiateItem is used as a lookup and returns the live fragment for the position.
     */
    private void updateFragmentCaption(int position, boolean shown, boolean smallFont)
    {
        if ((position >= 0) && (position < this.pagerAdapter.getCount()))
        {
            // smallFont is passed through unchanged; only the options-menu caption toggle passes
            // true.
            final PhotoViewerFragment f = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (f != null) f.setCaptionVisible(shown, smallFont);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    /**
     * While the user drags, both the page being left and the incoming one get the current caption
     * state, so the two sides of the swipe match.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updateFragmentCaption(position, captionsVisible, false);
        updateFragmentCaption(position + 1, captionsVisible, false);
    }

    /**
     * Runs once the pager settles on a new page; the pager's pageState is dropped before that
     * page's caption is refreshed.
     */
    @Override
    public final void onPageSelected(int position)
    {
        this.viewPager.pageState = null;
        updateFragmentCaption(position, captionsVisible, false);
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener action)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, action)
                .setNegativeButton(android.R.string.cancel, action)
                .create()
                .show();
    }

    /**
     * Copies the asset into app-private files under a name made of the current millisecond count
     * plus the asset's extension. The copy is then exposed as a FileProvider content Uri with read
     * permission granted to the receiving app. Returns null when sharing is off or the position
     * has no asset. A failed copy also returns null, after a toast.
     */
    private Intent buildShareIntent(int position)
    {
        if (shareAllowed)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(position);

            if (photoAssetPath != "")
            {
                // The extension is everything from the last dot of the asset path, e.g. ".jpg".
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                String dstFile = System.currentTimeMillis() + extension;
                File dstAsset = new File(getFilesDir(), dstFile);
                try (InputStream in = getAssets().open(photoAssetPath);
                     FileOutputStream fos = new FileOutputStream(dstAsset))
                {
                    int size;
                    // A 1 KB buffer; the copy loop stops when read returns -1.
                    byte[] buffer = new byte[1024];

                    // Write output from buffer
                    while ((size = in.read(buffer, 0, buffer.length)) > 0)
                        fos.write(buffer, 0, size);

                    // The temporary copy is shared as a content Uri under the package name plus
                    // ".provider", so the receiving app can read it without storage permission.
                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            dstAsset);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    return shareIntent;
                }
                catch (Exception shareFailed)
                {
                    // Any exception from the copy or the Uri lookup ends here, and the method
                    // returns null.
                    Toast.makeText(this, R.string.failed_to_share, Toast.LENGTH_LONG).show();
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser; a null from buildShareIntent passes through as
     * null.
     */
    private Intent createShareChooser(int position)
    {
        if (shareAllowed)
        {
            Intent picShareIntent = buildShareIntent(position);
            if (picShareIntent != null)
                return Intent.createChooser(picShareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Maps a page position to the asset path inside the package, returning an empty string for
     * out-of-range positions or blank file entries.
     */
    private String getPhotoAssetPath(int position)
    {
        final String[] ph = getResources().getStringArray(R.array.Gallery72214_photo_files);
        String photoAssetPath = "";
        if ((position >= 0) && (position < ph.length))
            if (!"".equals(ph[position]))
                photoAssetPath = "Gallery72214/gallery_0/" + ph[position];

        return photoAssetPath;
    }

    /**
     * Two routes. Below API 9, unless WallpaperHelper prefers the chooser, the asset stream goes
     * straight to WallpaperManager. Otherwise setPictureAs exports the file and lets the user pick
     * an app.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperAllowed)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.prefersSetAsChooser()))
            {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "")
                {
                    try
                    {
                        // Raised before the write so that the change broadcast can confirm it, and
                        // lowered in the catch if the asset can't be opened or written.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(photoAssetPath))
                        {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.logEventCount("Photo", "Set as wallpaper");
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                setPictureAs(position);
            }
        }
    }

    /**
     * Exports the photo to shared storage, resolves its MediaStore Uri and opens an ATTACH_DATA
     * chooser for the user to pick the app that sets the picture. If no activity can take the
     * chooser, WallpaperHelper's fallback handler runs if one exists. Otherwise the asset is
     * written straight to WallpaperManager, as in setAsWallpaper.
     */
    private void setPictureAs(int position)
    {
        if (wallpaperAllowed)
        {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath == "")
                return;

            // wallpaperAllowed is true inside this branch, so the export uses the "wallpaper" file
            // name.
            Uri u = exportPhotoToStorage(position, wallpaperAllowed);
            File destFile = new File(u.getPath());

            Uri media = findOrInsertMediaUri(this, destFile);
            if (media != null)
            {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(media, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Read and write grants let the chosen app open the MediaStore Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set picture as", photoAssetPath);
                Analytics.logEventCount("Photo", "Set picture as");

                try
                {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e)
                {
                    // Reached only when startActivity finds no activity for the chooser.
                    if (WallpaperHelper.hasFallbackHandler())
                        WallpaperHelper.launchFallbackHandler(this);
                    else
                    {
                        try
                        {
                            if (photoAssetPath != "")
                            {
                                try
                                {
                                    wallpaperPending = true;
                                    try (InputStream is = getResources().getAssets().open(photoAssetPath))
                                    {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                                    Analytics.logEventCount("Photo", "Set as wallpaper");
                                }
                                catch (IOException e2)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException ex)
                        {
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery72214_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style from the
     * base class passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int res = super.getDetailOverridesResId();
        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            res = R.style.DetailOverrides_PinnedWithBackgroundImage;

        if (res == R.style.DetailOverrides_UnpinnedNoImage)
            res = R.style.DetailOverrides_PinnedNoImage;

        return res;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group ids match onCreateContextMenu: 1 starts the wallpaper flow, 3 shares the current page,
     * and 2 is consumed with no action. Other groups, or a current item of -1, go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperAllowed) ensureStoragePermission();
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareAllowed)
                    {
                        Intent shareIntent = createShareChooser(currentItem);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Caption state is restored before the adapter exists, since the adapter hands captionsVisible
     * to each fragment it creates. The wallpaper receiver registered here is paired with the
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery72214_activity_title);
        // A saved bundle that lacks the key defaults to shown (true), while a fresh start uses
        // captionsDefault (false).
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // 16 dp converted to pixels for this display, e.g. 32 px at a density of 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // setCurrentItem with false jumps without animation; a missing extra or -1 leaves the
        // pager on its first page.
        if (honorIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1)
                this.viewPager.setCurrentItem(position, false);
        }
        AdMobHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Groups 1 and 3 are the ids that onContextItemSelected switches on; each entry is added only
     * when its feature is allowed.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * The captions toggle is removed whenever captionsDefault is false, and the wallpaper item is
     * removed when wallpaper is disabled. A Share action is then added and always shown in the
     * action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperAllowed)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add Share button to the Action Bar
        if (shareAllowed)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdMobHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Pairs with registerReceiver in onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The caption toggle flips captionsVisible and updates the current page with smallFont true.
     * It then walks the weak references to update the other live pages, skipping positions with no
     * reference or with a collected fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                updateFragmentCaption(currentItem, captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    // Only pages the adapter has instantiated have entries, so this loop reaches
                    // just the fragments still alive.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (ref != null)
                        fragment = ref.get();
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if ((i != currentItem) && (photoFragment != null))
                        photoFragment.setCaptionVisible(captionsVisible, false);
                }
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
                if (shareChooser != null)
                    startActivity(shareChooser);
                return true;
            case R.id.set_as_wallpaper:
                // The menu item is removed when wallpaper is disabled, and setAsWallpaper checks
                // the flag again.
                ensureStoragePermission();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Code 2 is the one ensureStoragePermission uses; on a grant the wallpaper flow resumes for
     * whichever page is current now. An empty result array, as when the request is interrupted,
     * counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    setAsWallpaper(this.viewPager.getCurrentItem());
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reads the same CaptionState key as onCreate, defaulting to shown.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Saves caption visibility under CaptionState so that a recreated activity keeps the toggle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * The photo_main layout must provide the pager and contentAdLayout views that onCreate looks
     * up by id.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }
}
