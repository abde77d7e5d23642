/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback of the
 * Tencent X5 WebView SDK (not served by any registry here): answers a page's location request.
 */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {

    void invoke(String origin, boolean allow, boolean retain);
}
