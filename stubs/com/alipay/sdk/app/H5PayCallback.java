/*
 * Stand-in for com.alipay.sdk.app.H5PayCallback of the Alipay SDK (a billing service, not served by
 * any registry here): told how a pay taken from an H5 page ended.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
