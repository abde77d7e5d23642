/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.SslErrorHandler of the Tencent X5 WebView
 * SDK (not served by any registry here): decides on a page whose certificate failed.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Stops loading the page. */
    void cancel();
}
