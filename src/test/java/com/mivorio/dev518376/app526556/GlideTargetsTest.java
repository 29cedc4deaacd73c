/*
 * Checks, under Robolectric, the app's Glide glue: a target that puts a colour-matrix filter on
 * the drawable it shows and passes start and stop on to it, the near-square case where it wraps
 * that drawable in a SquaringDrawable, a target that keeps its request in a RequestHolder and will
 * not be sized, and the Glide module named in the manifest. Drawables are TrackedDrawable
 * instances that record their filter and running state in plain fields, so the asserts read those
 * fields instead of any rendering. Views get their size from layout alone and are never attached
 * to a window.
 */
package com.mivorio.dev518376.app526556;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideTargetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A still drawable that records what the target does to it. */
    static final class TrackedDrawable extends GlideBitmapDrawable {
        /**
         * Set by start and cleared by stop; false until the target starts the drawable.
         */
        boolean running;
        /**
         * The last filter given to setColorFilter, kept here instead of on the drawable's paint;
         * null until one is set.
         */
        ColorFilter filter;

        TrackedDrawable(Context context, int width, int height) {
            // A real ARGB_8888 bitmap of the given size gives the drawable that intrinsic size,
            // which the squaring test relies on.
            super(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
    }

    /**
     * Reads the 4x5 matrix back as 20 floats; a filter that is not a ColorMatrixColorFilter fails
     * the cast with ClassCastException.
     */
    private static float[] matrixOf(ColorFilter filter) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        return matrix.getArray();
    }

    private ImageView viewOfSize(int width, int height) {
        ImageView view = new ImageView(context);
        // Laying out to (0, 0, width, height) gives the view that width and height with no parent
        // and no measure pass.
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void colorMatrixTargetFiltersStartsAndStopsTheShownDrawable() {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ImageView view = viewOfSize(200, 100);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, grey);
        TrackedDrawable drawable = new TrackedDrawable(context, 40, 20);

        // The Object-typed argument resolves to the onResourceReady that accepts Object; the
        // second argument is null.
        target.onResourceReady((Object) drawable, null);
        assertSame(drawable, view.getDrawable());
        // A delta of 0 demands exactly the values of the saturation-0 matrix.
        assertArrayEquals(grey.getArray(), matrixOf(drawable.filter), 0f);
        assertTrue(drawable.running);

        target.onStop();
        assertFalse(drawable.running);
        target.onStart();
        assertTrue(drawable.running);

        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        // A new matrix re-filters the drawable already shown, without replacing it on the view.
        target.setColorMatrix(sepia);
        assertArrayEquals(sepia.getArray(), matrixOf(drawable.filter), 0f);
        assertSame(drawable, view.getDrawable());

        ColorDrawable placeholder = new ColorDrawable(0xff888888);
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        // The placeholder gets the current matrix, which is sepia and no longer the first grey
        // one.
        assertArrayEquals(sepia.getArray(), matrixOf(placeholder.getColorFilter()), 0f);
    }

    @Test
    public void nearSquareDrawableInNearSquareViewIsShownSquared() {
        ImageView view = viewOfSize(100, 104);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, new ColorMatrix());
        TrackedDrawable drawable = new TrackedDrawable(context, 50, 51);

        // Taken as width over height, the view is 100/104, about 0.96, and the drawable is 50/51,
        // about 0.98. Both are within 4% of square, so a SquaringDrawable wrapper is expected.
        target.onResourceReady((Object) drawable, null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        // The wrapped drawable is still the one that gets started.
        assertTrue(drawable.running);

        // 100x120 is 17% off square: the drawable is shown as it is.
        ImageView tall = viewOfSize(100, 120);
        TrackedDrawable other = new TrackedDrawable(context, 50, 51);
        // The constructor accepts a null matrix.
        new ColorMatrixImageTarget(tall, null).onResourceReady((Object) other, null);
        assertSame(other, tall.getDrawable());
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheHolderAndRefusesToBeSized() {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        // Every call on this proxy returns null, so it serves only as an identity to compare; a
        // call to a method with a primitive result would throw.
        Request request = (Request) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Request.class}, (proxy, method, args) -> null);

        target.setRequest(request);
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());

        // Stays {0, 0} unless the size callback runs.
        final int[] size = new int[2];
        assertThrows(IllegalArgumentException.class,
                () -> target.getSize((width, height) -> { size[0] = width; size[1] = height; }));
        // The pair shows that getSize first reported Integer.MIN_VALUE for both sides and then
        // threw.
        assertArrayEquals(new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE}, size);
    }

    @Test
    public void glideFindsTheConfigurationInTheManifestAndItAsksForArgb8888() {
        // ManifestParser builds the modules named in the app manifest's meta-data; exactly one,
        // the app's GlideConfiguration, is expected.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        final DecodeFormat[] format = new DecodeFormat[1];
        // This builder only records the decode format it is given and returns itself, so chained
        // calls still work; if applyOptions never sets a format, format[0] stays null and the
        // assert fails.
        modules.get(0).applyOptions(context, new GlideBuilder(context) {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
                format[0] = decodeFormat;
                return this;
            }
        });
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
    }
}
