/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.IX5WebViewBase of the Tencent X5 WebView
 * SDK (not served by any registry here): only its HitTestResult, what was under the last touch, with
 * android.webkit's type codes.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebViewBase {

    class HitTestResult {

        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE =
                android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        /** The image URL for the image types. */
        public String getExtra() {
            return extra;
        }
    }
}
