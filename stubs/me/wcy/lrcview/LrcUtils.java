/*
 * Stand-in for LrcView's LrcUtils (me.wcy.lrcview, not served by any registry here): a length in
 * seconds as mm:ss.
 */
package me.wcy.lrcview;

import java.util.Locale;

public class LrcUtils {

    public static String secToTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
