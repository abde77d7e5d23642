/*
 * Keeps one lazily built AsyncHttpClient with a 60-second timeout, shared by every caller of
 * client(); clearHttpClient shuts its connections down and drops it.
 */
package com.talmetra.game.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 网络访问类
 * 
 */
public class BaseHttp {
    // http请求的超时时间
    private static final int HTTP_TIME_OUT = 60 * 1000;
    private static AsyncHttpClient asyncClient;

    /**
     * 建立异步多线程的HttpClient,并设置超时时间
     */
    public static AsyncHttpClient client() {
        if (asyncClient == null) {
            asyncClient = new AsyncHttpClient();
            asyncClient.setTimeout(HTTP_TIME_OUT);
            return asyncClient;
        }
        return asyncClient;
    }

    /**
     * 将异步多线程的HttpClient断开并清除缓存
     */
    public static void clearHttpClient() {
        if (asyncClient != null && asyncClient.getHttpClient().getConnectionManager() != null) {
            asyncClient.getHttpClient().getConnectionManager().shutdown();
        } 
        // Cleared even when no connection manager exists, so the next client() call builds a new
        // instance.
        asyncClient = null;
    }
}
