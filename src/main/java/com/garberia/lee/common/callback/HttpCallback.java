/*
 * HTTP result listener where only onSuccess(String) and onFail(code, msg) must be implemented; the
 * error, URL-tagged success and finish hooks default to doing nothing.
 */
package com.garberia.lee.common.callback;

/**
 * @description: HTTP请求回调
 */
public abstract class HttpCallback {
    /**
     * 返回成功
     */
    public abstract void onSuccess(String result);

    /**
     * 返回失败
     */
    public abstract void onFail(int code, String msg);

    /**
     * The result body is dropped and only code and message are forwarded, unless a subclass
     * overrides this overload.
     */
    public void onFail(int code, String msg, String result) {
        onFail(code, msg);
    }

    public void onError(Throwable throwable) {

    }

    public void onSuccess(String url, Object object) {

    }

    /**
     * 请求完毕
     */
    public void onFinished() {
    }
}
