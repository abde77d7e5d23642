/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (a billing service, not served by any
 * registry here, not rebuilt). Every pay ends unpaid: the URL is not taken as paid and the callback
 * hears a cancelled pay ("6001") with no return URL. Only a test's own call to setResult answers
 * otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    private static final H5PayResultModel UNPAID = new H5PayResultModel("6001", "");

    private static H5PayResultModel result = UNPAID;

    /**
     * The activity is ignored here, while the SDK's PayTask works from it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the end of the pays that follow; null puts back the unpaid one. */
    public static void setResult(H5PayResultModel model) {
        result = model == null ? UNPAID : model;
    }

    /**
     * Tells the callback how the pay ended, from a thread of its own as the SDK does (callers go
     * back to the UI thread themselves); true only when it was paid.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        final H5PayResultModel end = result;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(end);
            }
        }, "alipay").start();
        return "9000".equals(end.getResultCode());
    }
}
