/*
 * Shows Glide drawables in an ImageView with a color filter built from a ColorMatrix.
 * onResourceReady may wrap a near-square still image in a SquaringDrawable, applies the filter,
 * hands off to ImageViewTarget, then keeps and starts the drawable; setColorMatrix later refilters
 * that stored drawable and sets it on the view again.
 */
package com.mivorio.dev518376.app526556;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Applies the color matrix as a color filter to every drawable shown, including those passed to
 * setDrawable(Drawable). The last resource is kept so onStart() and onStop() can start and stop it.
 */
public class ColorMatrixImageTarget extends ImageViewTarget {
	/**
	 * Null until the first onResourceReady; onStart, onStop and setColorMatrix act on it only once
	 * it is set.
	 */
	private GlideDrawable drawable;
	private ColorMatrix colorMatrix;

	/**
	 * Passed to setLoopCount on every stored drawable; -1 is Glide's loop-forever value.
	 */
	private int loopCount = -1;

	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void setDrawable(GlideDrawable newDrawable) {
		((ImageView)view).setImageDrawable(newDrawable);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			// mutate gives the drawable its own state, so the filter does not spread to other
			// drawables that share the same constant state.
			drawable.mutate();
			drawable.setColorFilter(filter);
			drawable.setLoopCount(loopCount);
			setDrawable(drawable);
		}
	}

	public void onResourceReady(GlideDrawable preparingDrawable, GlideAnimation<? super GlideDrawable> animation) {
		if (!preparingDrawable.isAnimated()) {
			// A 0x0 view gives 0/0 = NaN, which fails the 0.05 test below, so nothing is squared
			// before layout.
			float viewRatio = (float) ((ImageView)view).getWidth() / (float) ((ImageView)view).getHeight();
			float drawableRatio =
					(float) preparingDrawable.getIntrinsicWidth() / (float) preparingDrawable
							.getIntrinsicHeight();
			// Both ratios must be within 0.05 of 1: a 200x205 view (ratio 0.976) and a 100x100
			// image pass, and the image is squared to width 200.
			if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
				preparingDrawable =
						new SquaringDrawable(preparingDrawable, ((ImageView)view).getWidth());
			}
		}
		if (preparingDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			preparingDrawable.mutate();
			preparingDrawable.setColorFilter(filter);
		}
		super.onResourceReady(preparingDrawable, animation);
		// Stored after super.onResourceReady so that the lifecycle calls act on the shown drawable.
		drawable = preparingDrawable;
		drawable.setLoopCount(loopCount);
		drawable.start();
	}

	@Override
	public final void setResource(Object resource) {
		// Sets the image without filtering it again, since onResourceReady has already filtered
		// the resource.
		setDrawable((GlideDrawable) resource);
	}

	@Override
	public void onResourceReady(Object o, GlideAnimation transition) {
		onResourceReady((GlideDrawable)o, (GlideAnimation<? super GlideDrawable>)
				transition);
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		// A null drawable or a null matrix skips filtering, but the drawable is still set on the
		// view.
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);
		}
		((ImageView)view).setImageDrawable(drawable);
	}

	@Override
	public final void onLoadCleared(Drawable drawable) {
		super.onLoadCleared(drawable);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}

	@Override
	public final void onStart() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void onStop() {
		if (drawable != null) {
			drawable.stop();
		}
	}
}
