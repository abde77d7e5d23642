/*
 * Routes navigation in a Tencent X5 WebView and stops the pull-to-refresh spinner when a page
 * finishes. Alipay URLs go to the Alipay SDK interceptor. Links under the H5 base URL are reloaded
 * with a shared header map. tel: links open the dialer. Other links load in place, or open a new
 * WebViewActivity when the client was built for a fragment. The header map is built once in the
 * constructor and updated on each navigation, while pageUrl holds the last URL this client loaded
 * itself.
 */
package com.garberia.lee.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.constant.H5;
import com.garberia.lee.ui.activity.WebViewActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class MyWebViewClient extends WebViewClient {

    public static final String TAG = "MyWebViewClient";
    private SwipeRefreshLayout refresh;

    private boolean isFromFragment = false;
    /**
     * Stays null until this client calls loadUrl itself, so the first Page-Url header sent is
     * null.
     */
    private String pageUrl;

    /**
     * Extra HTTP headers passed to loadUrl for H5 pages; the same map is reused and overwritten on
     * every navigation.
     */
    private HashMap<String,String> tokenHM ;
    private Activity activity;

    public MyWebViewClient(Activity activity,SwipeRefreshLayout refresh,boolean isFromFragment) {
        this.activity = activity;
        this.refresh = refresh;
        this.isFromFragment = isFromFragment;
        tokenHM= new HashMap<>(16);
        tokenHM.put("Api-Version", Api.API_VERSION);
        // Coordinates are read from SPUtils only here, so a location saved later is not seen by an
        // existing client.
        String latitude = SPUtils.getInstance().getString("latitude");
        String longitude = SPUtils.getInstance().getString("longitude");
        tokenHM.put("HuiMinCard-Latitude",latitude);
        tokenHM.put("HuiMinCard-Longitude",longitude);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
        LogUtils.i("WebResourceRequest====" + request.getUrl().toString());
        String url = request.getUrl().toString();
        if (url.startsWith("alipays:") || url.startsWith("alipay") || url.contains("https://mclient.alipay.com")) {
            new PayTask(activity).payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    final String url = result.getReturnUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // loadUrl is posted to the UI thread because WebView methods must be
                        // called there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    }
                }
            });
            // With the Alipay app installed and history available, the WebView steps back and
            // consumes the URL; otherwise default handling continues.
            if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone") && view.canGoBack()){
                view.goBack();
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view , request);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // refresh may be null when the WebView is not inside a SwipeRefreshLayout.
        if (refresh != null && refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        //证书校验失败时不继续加载
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        //这个Bundle用来向跳转的界面传递url
        Bundle bundle = new Bundle();

        LogUtils.i("shouldOverrideUrlLoading====" + url.toString());
        // Set before branching, so the header carries the page loaded before this link, not the
        // new one.
        tokenHM.put("Page-Url", pageUrl);

        // The Alipay app-launch scheme is consumed without loading anything.
        if (url.startsWith("alipays://platformapi/startApp")) {
            return true;
        }

        if (url.contains("locationMap.html?")) {
            bundle.putString("url", url);
            ActivityUtils.startActivity(bundle, WebViewActivity.class);
            return true;
        }

        if (url.contains(H5.BASE_URL)) {
            url.toLowerCase();
            if (isFromFragment) {
                bundle.putString("url", url);
                ActivityUtils.startActivity(bundle, WebViewActivity.class);
                return true;
            }

            // The token is fetched fresh on each navigation, so the header holds the current login
            // state.
            tokenHM.put("HuiMinCard-Token",MemberUtils.getToken());
            // Only this branch sends the headers; the plain loadUrl in the else branch sends none.
            webView.loadUrl(url, tokenHM);
            pageUrl = url;
        } else if (url.contains("tel:")) {
            //调起拨号
            call(url);
            return true;
        } else {
            //	用webview打开界面
            if (isFromFragment) {
                bundle.putString("url", url);
                ActivityUtils.startActivity(bundle, WebViewActivity.class);
            } else {

                webView.loadUrl(url);
                pageUrl = url;
            }
        }

        // Every branch returns true, so the WebView never loads a URL by itself; this method
        // decides all navigation.
        return true;
    }

    //调起拨号
    public void call(String url) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(intent);
    }
}
