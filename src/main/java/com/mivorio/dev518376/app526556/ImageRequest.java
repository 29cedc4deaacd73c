/*
 * Pairs an ImageView with the asset path it was tagged with, so a late decode result is shown only
 * if the view still waits for that path.
 */
package com.mivorio.dev518376.app526556;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * One view waiting for the image of an asset path.
 */
public class ImageRequest {
    private final ImageView view;
    private final String path;

    public ImageRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /** Shows the image only while the view still waits for this path, then clears its tag. */
    void deliver(BitmapDrawable drawable) {
        // The result is ignored when the view was retagged with another path or already filled
        // from the cache (tag null).
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
