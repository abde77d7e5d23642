/*
 * Sets one WebView's settings in place; call it before loading a page.
 */
package com.garberia.lee.common.utils;

import android.webkit.WebSettings;

import com.garberia.lee.view.ObserWebView;

public class WebViewUtils {
    /**
     * The settings the H5 pages need: JavaScript (the "android" bridge), DOM storage, pages fitted
     * to the screen width.
     */
    public static void setWebviewSettings(ObserWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport honours the page's viewport tag and overview mode zooms out to fit the
        // content; LOAD_DEFAULT caches by HTTP headers.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
