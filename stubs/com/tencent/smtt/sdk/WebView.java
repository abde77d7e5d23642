/*
 * Stand-in for com.tencent.smtt.sdk.WebView of the Tencent X5 WebView SDK (not served by any
 * registry here). No X5 core exists, so this is the system android.webkit.WebView; the X5 clients
 * and listeners are android.webkit ones and are set through its own setters.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The system WebView's hit test of the last touch, in X5's form. */
    public IX5WebViewBase.HitTestResult getX5HitTestResult() {
        HitTestResult result = getHitTestResult();
        return new IX5WebViewBase.HitTestResult(result.getType(), result.getExtra());
    }

    /** X5 scrolls an inner view; the system WebView scrolls itself. */
    public int getWebScrollY() {
        return getScrollY();
    }
}
