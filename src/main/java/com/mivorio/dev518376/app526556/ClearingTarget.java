/*
 * A Glide Target that displays nothing: every load and lifecycle callback is empty, and the
 * request is read from and written to the wrapped RequestHolder, so the holder keeps the request
 * rather than this target.
 */
package com.mivorio.dev518376.app526556;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Passes Integer.MIN_VALUE as both width and height to the callback and then throws
        // IllegalArgumentException, so a caller gets the callback before the exception.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final Request getRequest() {
        // Request storage passes straight through to delegate in both directions.
        return delegate.getRequest();
    }

    @Override
    public final void setRequest(Request request) {
        delegate.setRequest(request);
    }
}
