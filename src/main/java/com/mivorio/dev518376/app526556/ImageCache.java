/*
 * A hit hands the caller a drawable straight from the memory cache. A miss returns null, and the
 * caller's ImageRequest is delivered later. One decoder thread reads and decodes assets in the
 * order they were asked for, stores each result in the LRU map and posts the delivery to the main
 * looper. The cache is a single instance for the whole process and holds the application context.
 */
package com.mivorio.dev518376.app526556;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded asset images. A miss decodes the asset off the main thread and
 * hands the drawable to the request on the main thread.
 */
public final class ImageCache {
    /**
     * Created lazily by getInstance and guarded by the class lock.
     */
    private static ImageCache instance;

    private final Context context;
    /**
     * A single thread, so decodes run one at a time in submission order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The limit is in bytes: an eighth of the heap limit, e.g. 32 MB of a 256 MB heap. sizeOf
     * counts each bitmap's byte count, so eviction follows memory use and not the number of
     * entries.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        // Keeps the application context, so the singleton does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads calling at the same time cannot build two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /** The cached drawable of the asset, or null after starting to decode it for the request. */
    public BitmapDrawable load(final String path, final ImageRequest request) {
        BitmapDrawable cached = drawables.get(path);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before it is cached each start their own decode; the later
        // put replaces the earlier drawable.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // After a failed read or decode the cache is unchanged and the request is never
                // delivered, so the view keeps what it already shows.
                if (drawable == null) {
                    return;
                }
                // LruCache synchronizes its own get and put, so the decoder thread writes here
                // without a lock of its own.
                drawables.put(path, drawable);
                // Delivery is posted to the main looper because views may only be changed on the
                // UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        // try-with-resources closes the asset stream whether decoding returns or throws.
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; this becomes a null result, the
            // same as a read failure.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.w("ImageCache", "Cannot read " + path, e);
            return null;
        }
    }
}
