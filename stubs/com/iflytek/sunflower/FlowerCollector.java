/*
 * Stand-in for iFlytek's FlowerCollector (com.iflytek.sunflower, usage statistics, not served by
 * any registry here): nothing is sent; events go to the log.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        // Only logs here; the real collector uploads the statistics.
        Log.d("FlowerCollector", eventId);
    }
}
