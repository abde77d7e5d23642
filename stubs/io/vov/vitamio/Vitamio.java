/*
 * Stand-in for Vitamio's set-up check (io.vov.vitamio, not served by any registry here): the real
 * one reports whether its native decoders are unpacked; here playback goes to android.media, which
 * needs no set-up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
