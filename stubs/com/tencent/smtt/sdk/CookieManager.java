/*
 * Stand-in for com.tencent.smtt.sdk.CookieManager of the Tencent X5 WebView SDK (not served by any
 * registry here): hands on to the system android.webkit.CookieManager, whose cookies the WebView
 * sends.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private final android.webkit.CookieManager cookieManager;

    private CookieManager(android.webkit.CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    public static CookieManager getInstance() {
        return new CookieManager(android.webkit.CookieManager.getInstance());
    }

    public void removeAllCookie() {
        cookieManager.removeAllCookie();
    }

    public void removeSessionCookie() {
        cookieManager.removeSessionCookie();
    }

    public void flush() {
        cookieManager.flush();
    }
}
