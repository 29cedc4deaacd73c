/*
 * Holds the kinds of ad placement; CONTENT is the only value.
 */
package com.mivorio.dev518376.app526556;

public final class AdSettings {
    public enum AdPlacement {
        CONTENT
    }
}
