package com.mivorio.dev518376.app526556;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * A target that displays nothing. Its only state is the request, stored in and read from delegate,
 * and every other callback ignores its argument.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g cb) {
        // Reports Integer.MIN_VALUE for both sides, then always throws, so this target must not be
        // sized.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void a(Drawable placeholder) {

    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {

    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {

    }

    @Override
    public final void e_() {

    }

    @Override
    public final void b(Drawable placeholder) {

    }

    @Override
    public final void b() {

    }

    @Override
    public final void c() {

    }

    @Override
    public final b_2 a() {
        return delegate.getRequest();
    }

    @Override
    public final void a(b_2 request) {
        delegate.setRequest(request);
    }
}
