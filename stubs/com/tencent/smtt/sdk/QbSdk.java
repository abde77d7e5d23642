/*
 * Stand-in for com.tencent.smtt.sdk.QbSdk of the Tencent X5 WebView SDK (not served by any registry
 * here). No X5 core exists, so initialising reports the system WebView core as the one in use.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {

        void onCoreInitFinished();

        /** isX5Core is false when the system WebView core is used. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks are called at once here; X5 calls back asynchronously.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
