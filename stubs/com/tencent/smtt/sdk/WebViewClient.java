/*
 * Stand-in for com.tencent.smtt.sdk.WebViewClient of the Tencent X5 WebView SDK (not served by any
 * registry here). It is an android.webkit.WebViewClient that hands the system WebView's callbacks on
 * to the X5-typed methods; their defaults do what android.webkit's do.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient extends android.webkit.WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        onPageStarted((WebView) view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                            android.webkit.WebResourceRequest request) {
        WebResourceRequest x5Request = request::getUrl;
        return shouldOverrideUrlLoading((WebView) view, x5Request);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                   android.net.http.SslError error) {
        SslErrorHandler x5Handler = handler::cancel;
        // The SslError handed on has an empty body and carries nothing of the system error,
        // whereas X5's SslError reports the certificate and the kind of error.
        onReceivedSslError((WebView) view, x5Handler, new SslError() {
        });
    }
}
