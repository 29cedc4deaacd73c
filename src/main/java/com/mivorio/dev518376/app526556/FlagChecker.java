/*
 * Reports whether bit value 8 is set in flags, ignoring other bits.
 */
package com.mivorio.dev518376.app526556;

public final class FlagChecker {
    public static final boolean hasFlag(int flags) {
        return (flags & 8) != 0;
    }
}
