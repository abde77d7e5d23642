/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.WebResourceRequest of the Tencent X5
 * WebView SDK (not served by any registry here): the request a page load asks for.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
