/*
 * Shows a grid of thumbnail images bundled as app assets. Tapping a thumbnail opens a detail
 * screen at that index, and a long press offers a context menu to set the image as wallpaper or to
 * share it. onCreate sizes the thumbnails from the display, builds a GalleryAdapter that loads
 * each asset path through an image cache, and registers a receiver for wallpaper-change
 * broadcasts. The wallpaper action first checks storage write permission, keeping the chosen
 * position in pendingPosition so the permission callback can resume it. It then either streams the
 * asset straight to WallpaperManager or copies it into a public Pictures folder and offers an
 * attach-data chooser. The wallpaperPending flag links the direct write to the broadcast receiver,
 * so the success toast appears only for changes this screen asked for.
 */
package com.mivorio.dev518376.app526556;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery72214 extends MivorioActivity implements PageChangeListener {

    /**
     * Shared helper that isParentReachable delegates to.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new ActivityHelper();

    /**
     * Evaluated once when the class loads. When false, the wallpaper menu entry is never added,
     * and setAsWallpaper and setPictureAs return without doing anything.
     */
    private static final boolean canSetWallpaper = !IntentUtils.isWallpaperSettingDisabled();

    /**
     * A constant true, so the share entry and its handler in onContextItemSelected are always
     * active.
     */
    private static final boolean canShare = true;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    /**
     * -1 means not assigned yet; onCreate fills it from ActivityIdProvider only in that case.
     */
    int activityId = -1;

    private int placeholderIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write. It is cleared when the write throws,
     * or by WallpaperChangeReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are derived from the display size in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list
     * without decoration.
     */
    private int layoutMode = 1;

    /**
     * Request code used by the rationale dialog's OK button; it is set to 2 so it matches the case
     * handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Holds the tapped position across the asynchronous permission request, so the result callback
     * applies the wallpaper to the same item.
     */
    private int pendingPosition;

    private Uri copyAssetToPictures(int position, boolean wallpaper) {
        Uri resultUri = null;
        String path = assetPath(position);
        if (path != "") {
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension keeps its leading dot, so "sunset.jpg" gives ".jpg", which
                // uniqueFileName appends after the base name and any counter.
                String extension = name.substring(name.lastIndexOf("."));
                String baseName;
                if (wallpaper) {
                    if (name != null && !"".equals(name)) {
                        baseName = "wallpaper";
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name != null && !"".equals(name)) {
                        baseName = name;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File mediaStorage;
                // On FROYO and later this uses the public Pictures directory API; older builds
                // assemble the same location by hand from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anonymous Wallpapers");
                } else {
                    mediaStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anonymous Wallpapers");
                }
                // Creates the folder tree when it is absent, so the existence checks in
                // uniqueFileName and the FileOutputStream in copyStream have a parent directory.
                if (!mediaStorage.exists()) {
                    mediaStorage.mkdirs();
                }

                String parentDir = mediaStorage.getAbsolutePath();
                if (parentDir != null) {
                    String dest = uniqueFileName(parentDir, baseName, extension);
                    if (dest != null) {
                        resultUri = Uri.parse(dest);
                    }
                }

                File destination = null;
                if (resultUri != null) {
                    destination = new File(resultUri.getPath());
                }
                if (destination != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. Otherwise
                        // it throws, the catch below logs it and drops any partial copy, and no
                        // scan is requested.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                        copyStream(fd, destination);

                        // The scan broadcast lets the media store pick up the new file, so it
                        // shows up in gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destination.delete();
                    }
                }
            }
        }
        return resultUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. If
     * found, it builds a content Uri from the row's _ID, so id 42 gives the images collection Uri
     * with "/42" appended. Otherwise, if the file exists, it inserts a row holding just the path
     * and returns the inserted Uri. It returns null when the file is missing. The cursor is closed
     * on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
                new String[] { file.getAbsolutePath() }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return existingUri;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String uniqueFileName(String parentDirectory, String baseFileName, String fileNameExtension) {
        String fileName = baseFileName + fileNameExtension;
        File checkFile = new File(parentDirectory, fileName);
        int i = 0;
        while (checkFile.exists()) {
            i++;
            fileName = baseFileName + i + fileNameExtension;
            checkFile = new File(parentDirectory, fileName);
        }
        return "file://" + parentDirectory + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks through buffered streams until read returns -1. Failures are printed
     * and rethrown so the caller can remove the partial file. The finally block closes the input
     * before the output, which also flushes the buffered output to disk.
     */
    private static void copyStream(AssetFileDescriptor fd, File out) throws IOException {
        InputStream in = null;
        OutputStream bos = null;
        byte[] data = new byte[8192];
        int count;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(out));
            while ((count = in.read(data)) != -1) {
                bos.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset-relative path by prefixing the photo_files entry with the
     * gallery folder. An empty entry yields an empty string, which callers treat as no image.
     * Positions come from the thumbnail grid, which indexes photo_index_files, so both arrays must
     * list the images in the same order and length.
     */
    private String assetPath(int position) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery72214_photo_files);
        if (!"".equals(files[position])) {
            path += "Gallery72214/gallery_0/" + files[position];
        }
        return path;
    }

    /**
     * Below GINGERBREAD, or when WallpaperHelper prefers a chooser, this hands off to
     * setPictureAs. Otherwise it streams the asset directly into WallpaperManager. The pending
     * flag is raised before the write so the resulting WALLPAPER_CHANGED broadcast produces the
     * success toast; an IOException lowers it and shows a failure toast instead.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {
                setPictureAs(position);
            } else {
                final String path = assetPath(position);
                if (path != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                        Analytics.logEventCount("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to Pictures and gets a MediaStore content Uri for it. It then opens a
     * chooser for ACTION_ATTACH_DATA with read and write grants, so the chosen app can use the
     * image. If no activity can take the chooser, it uses WallpaperHelper's fallback handler when
     * one exists, and otherwise writes the wallpaper directly as setAsWallpaper does.
     */
    private void setPictureAs(int position) {
        if (canSetWallpaper) {
            String path = assetPath(position);
            if (path != "") {
                // canSetWallpaper is necessarily true inside this branch, so the copy is always
                // saved as wallpaper*.ext.
                Uri uri = copyAssetToPictures(position, Gallery72214.canSetWallpaper);
                Uri contentUri = findOrInsertMediaUri(this, new File(uri.getPath()));

                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", path);
                    Analytics.logEventCount("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.launchFallbackHandler(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                                        Analytics.logEventCount("Photo", "Set as wallpaper");
                                    } catch (IOException ex) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the detail activity class by name at runtime and starts it with the tapped index in
     * "index_position". CLEAR_TOP reuses an existing instance of that activity in the task instead
     * of stacking another one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPageChanged(int position) {
        Class<?> detailClass = null;
        try {
            detailClass = Class.forName("com.mivorio.dev518376.app526556.Gallery72214_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Supplies one grid cell per entry of photo_index_files. Each bind asks the shared ImageCache
     * for that thumbnail asset, and every holder forwards taps to the activity as page changes.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailViewHolder> {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        String[] photoFiles;
        Resources resources;
        /**
         * Resource id of the thumbnail list; it is read once in the constructor, so the item count
         * stays fixed for the adapter's life.
         */
        int photoIndexFilesResId = R.array.Gallery72214_photo_index_files;

        private int thumbnailSize;

        private PageChangeListener clickListener;

        /**
         * Sizes its image to a square of thumbnailSize, reports taps with the current adapter
         * position, and builds the long-press menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PageChangeListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PageChangeListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // Attaches the menu listener when at least one action is enabled; because canShare
                // is constant true, the listener is always attached.
                if (Gallery72214.canSetWallpaper || Gallery72214.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onPageChanged(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id and the group id encodes the action
                // (1 wallpaper, 3 share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery72214.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery72214.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Uses the given context to build the inflater, fetch the ImageCache instance and read the
         * file list.
         */
        public GalleryAdapter(Context context, int thumbnailSize, PageChangeListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final GalleryAdapter.ThumbnailViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new GalleryAdapter.ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Tags the ImageView with its asset path before asking the cache. If the cache returns a
         * drawable at once, it is shown and the tag is cleared. If not, the view keeps the path
         * tag and the loading is left to the ImageRequest built from that view and path.
         */
        @Override
        public final void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                String imagePath = "Gallery72214/gallery_0/" + photoFiles[position];
                ImageRequest request = new ImageRequest(holder.thumbnail, imagePath);

                holder.thumbnail.setTag(imagePath);

                BitmapDrawable cached = imageCache.load(imagePath, request);
                if (cached != null) {
                    holder.thumbnail.setImageDrawable(cached);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    }

    /**
     * Shows the success toast only while a wallpaper write from this activity is pending, so
     * wallpaper changes made elsewhere stay silent. Clearing the flag limits the toast to one per
     * request.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery72214.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                Gallery72214.this.wallpaperPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery72214_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id selects the action. Group 1
     * ensures WRITE_EXTERNAL_STORAGE before setting the wallpaper, group 2 is consumed with no
     * action, and group 3 shares through a chooser. An id of -1 or an unknown group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // True when the user denied the permission earlier without blocking
                            // further prompts. The dialog then explains why, its OK button issues
                            // the request, and Cancel leaves things as they are.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(
                                        R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Gallery72214.this,
                                                            new String[]{
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                            permissionRequestCode);
                                                }
                                            }
                                        };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // The literal 2 matches permissionRequestCode above and the case
                                // in onRequestPermissionsResult, so the granted result resumes the
                                // same wallpaper action.
                                ActivityCompat.requestPermissions(this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is applied
                            // immediately.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = assetPath(position);
                            if (path != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://com.mivorio.dev518376.app526556.provider.FileAssetProvider/"
                                                .concat(path)));
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                // An empty asset entry leaves nothing to share, so no chooser is
                                // launched.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver once per creation; onDestroy unregisters it, so the two
     * stay paired across recreations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (activityId == -1) {
            activityId = ActivityIdProvider.getActivityId(this);
        }

        setToolbarTitle(R.string.Gallery72214_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1000x1800 display: min(333, 600) gives 333, and 1000/333 gives
            // 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / (thumbnailSize);

            // Integer division dropped a remainder (3 < 3.003), so a fourth column is added.
            // thumbnailSize then becomes 1000/4 = 250, and four cells fill the width exactly. On a
            // 1080 width, 1080/360 is exact, so 3 columns of 360 remain.
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / (columnCount);

            recyclerView.setHasFixedSize(true);

            switch (this.layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    recyclerView.setLayoutManager(layoutManager);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
            }

            // Passing the activity as listener routes thumbnail taps to onPageChanged.
            adapter = new GalleryAdapter(this, thumbnailSize, this);

            if (this.layoutMode == 1) {
                // Spacing decoration is added only in grid mode, matching the GridLayoutManager
                // chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same call for
        // the deferred case.
        AdMobHelper.loadBannerAd(this,
                findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdMobHelper.loadBannerAd(this,
                findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; the receiver must be unregistered before the
        // activity goes away.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 resumes the wallpaper action for pendingPosition only when the first result
     * is a grant. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                // Let super handle it
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
