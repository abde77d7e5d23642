/*
 * Stand-in for com.alipay.sdk.util.H5PayResultModel of the Alipay SDK (a billing service, not served
 * by any registry here): how a pay ended and the page to go back to.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** "9000" paid, "6001" cancelled. */
    public String getResultCode() {
        return resultCode;
    }

    /** Empty when there is no page to go back to. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
