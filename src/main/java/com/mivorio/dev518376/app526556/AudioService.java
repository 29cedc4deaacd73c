/*
 * Holds the playback state enum, whose only value is Paused.
 */
package com.mivorio.dev518376.app526556;

public class AudioService {
    public enum PlaybackState {
        Paused
    }
}
