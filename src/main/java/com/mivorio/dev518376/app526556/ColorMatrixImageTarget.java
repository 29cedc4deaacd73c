package com.mivorio.dev518376.app526556;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies the color matrix as a color filter to every drawable shown, including those passed to
 * c(Drawable). The last resource is kept so b() and c() can start and stop it.
 */
public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {
	private com.bumptech.glide.load.resource.a.b drawable;
	private ColorMatrix colorMatrix;

	private int loopCount = -1;

	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void setDrawable(com.bumptech.glide.load.resource.a.b newDrawable) {
		((ImageView)h).setImageDrawable(newDrawable);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		// The filter is reapplied only once a resource has arrived; a null matrix leaves the
		// current filter as it is.
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);
			drawable.a(loopCount);
			setDrawable(drawable);
		}
	}

	public void a(com.bumptech.glide.load.resource.a.b preparingDrawable, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> animation) {
		if (!preparingDrawable.a()) {
			// A zero height or width gives an infinite or NaN ratio, which fails the test.
			float viewRatio = (float) ((ImageView)h).getWidth() / (float) ((ImageView)h).getHeight();
			float drawableRatio =
					(float) preparingDrawable.getIntrinsicWidth() / (float) preparingDrawable
							.getIntrinsicHeight();
			// Both ratios must be within 5% of square, e.g. 100x104 gives 0.96. The drawable is
			// then replaced by a wrapper built from it and the view width.
			if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
				preparingDrawable =
						new com.bumptech.glide.f.b.h(preparingDrawable, ((ImageView)h).getWidth());
			}
		}
		if (preparingDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes first so the filter does not spread to other drawables that share its
			// state.
			preparingDrawable.mutate();
			preparingDrawable.setColorFilter(filter);
		}
		super.a(preparingDrawable, animation);
		// Stored after super.a so that the lifecycle calls act on the shown drawable.
		drawable = preparingDrawable;
		drawable.a(loopCount);
		drawable.start();
	}

	@Override
	public final void a(Object resource) {
		setDrawable((com.bumptech.glide.load.resource.a.b) resource);
	}

	@Override
	public void a(Object o, com.bumptech.glide.f.a.c transition) {
		a((com.bumptech.glide.load.resource.a.b)o, (com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b>)
				transition);
	}

	@Override
	public final void c(Drawable drawable) {
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);
		}
		((ImageView)h).setImageDrawable(drawable);
	}

	@Override
	public final void b(Drawable drawable) {
		super.b(drawable);
	}

	@Override
	public void a(Drawable placeholder) {
		super.a(placeholder);
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
	}

	@Override
	public final void b() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void c() {
		if (drawable != null) {
			drawable.stop();
		}
	}
}
