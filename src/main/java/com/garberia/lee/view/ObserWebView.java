/*
 * Tencent X5 WebView that passes each scroll change to one optional callback with the new left and
 * top offsets.
 */
package com.garberia.lee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * A WebView that reports where it has scrolled to, so that pull-to-refresh is only on at the top.
 */
public class ObserWebView extends WebView {

    private OnScrollChangedCallback onScrollChangedCallback;

    public ObserWebView(Context context) {
        super(context);
    }

    public ObserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base view handles the scroll before the callback sees the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback set, scrolling works as in the base view.
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // Only one callback is kept: a new one replaces the old, and null turns reporting off.
        this.onScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        /** The scroll position: left and top, 0 at the top of the page */
        void onScroll(int l, int t);
    }
}
