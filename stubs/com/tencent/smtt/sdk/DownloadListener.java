/*
 * Stand-in for com.tencent.smtt.sdk.DownloadListener of the Tencent X5 WebView SDK (not served by
 * any registry here): android.webkit's download listener, set through WebView.setDownloadListener.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
