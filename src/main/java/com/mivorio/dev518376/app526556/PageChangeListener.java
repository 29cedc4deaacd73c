/*
 * A callback that receives the position of the newly selected page.
 */
package com.mivorio.dev518376.app526556;

public interface PageChangeListener {
    void onPageChanged(int position);
}
