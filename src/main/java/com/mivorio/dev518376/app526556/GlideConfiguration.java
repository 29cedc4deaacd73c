package com.mivorio.dev518376.app526556;

import com.bumptech.glide.f_2;

/**
 * Makes Glide prefer ARGB_8888 decoding, 32 bits per pixel, over smaller formats.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
