// Stand-in for ExoPlayer's Assertions (the player library is not served here): the one check the subtitle style calls.
package com.google.android.exoplayer2.util;

public final class Assertions {
    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
