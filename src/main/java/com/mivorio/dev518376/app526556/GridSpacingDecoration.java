/*
 * Converts a dp spacing to pixels once, then gives every grid item the same inset on all four
 * sides.
 */
package com.mivorio.dev518376.app526556;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's items by the given number of dp, half on each side of an item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The pixel value is halved and then truncated: 8 dp at density 2 is 16 px, so each side
        // gets 8 px. Two neighbours' insets add up to the full gap, and outer edges get half of
        // it.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, whatever its position or span.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
