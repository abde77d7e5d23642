/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.SslError of the Tencent X5 WebView SDK
 * (not served by any registry here): a certificate failure; the app reads nothing from it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
