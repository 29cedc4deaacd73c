/*
 * A ViewPager with the two standard constructors, one for code and one for XML inflation, plus one
 * loosely typed field.
 */
package com.mivorio.dev518376.app526556;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager. Gallery72214_Content clears pageState when a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-visible state of any type. Other classes in the package read and clear it; the pager
     * itself never touches it.
     */
    Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
