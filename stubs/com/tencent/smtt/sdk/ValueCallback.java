/*
 * Stand-in for com.tencent.smtt.sdk.ValueCallback of the Tencent X5 WebView SDK (not served by any
 * registry here): receives a value, e.g. the files a file chooser picked.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
