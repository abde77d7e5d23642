/*
 * Hosts a web page in an X5 WebView inside a pull-to-refresh layout, and sends the token header
 * only to requests for the host the page was opened with. newInstance or the fragment arguments
 * supply the start URL, init wires up the clients and the JavaScript bridge, and loadData does the
 * first load through initData. Reloads from pull-to-refresh, a login event, setUrl or the page's
 * appOpenUrlWithIn call all end in goJumpUrl, which loads webUrl with headers from requestHeaders.
 * Load progress sets isLoadOk, which stops initData from reloading a page that has already
 * finished.
 */
package com.garberia.lee.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseFragment;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.helps.WidgetHelp;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.MyWebViewClient;
import com.garberia.lee.common.utils.StringUtil;
import com.garberia.lee.common.utils.WebViewUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.constant.AppConfig;
import com.garberia.lee.data.event.LoginEvent;
import com.garberia.lee.view.ObserWebView;
import com.garberia.lee.view.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.webView)
    ObserWebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.refresh)
    VpSwipeRefreshLayout refresh;
    @BindView(R.id.tvName)
    TextView tvName;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final int JS_OPEN_URL_WITH_IN = 0xd4;

    private String webUrl;
    /**
     * The only host that receives the token header, compared case-insensitively; while it is null,
     * no request gets the token.
     */
    private String tokenHost;
    private MyWebViewClient client;

    private int isCanRefresh = 1;

    private boolean isLoadOk = false;
    /**
     * One header map is reused for every load: init adds the two fixed headers, and each request
     * adds or removes the token entry, so the map always reflects the latest call.
     */
    private HashMap<String, String> tokenHM = new HashMap<>();

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url Parameter 2.
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String id,String url) {
        // The fields are set directly and the raw URL is also stored in the arguments, so init can
        // rebuild webUrl and tokenHost when the system recreates the fragment through the empty
        // constructor.
        WebViewFragment fragment = new WebViewFragment();
        fragment.webUrl = StringUtil.getH5TokenUrl(url);
        fragment.tokenHost = hostOf(fragment.webUrl);
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // onCreate also registers; the isRegistered guard prevents a double registration and
        // re-registers after onDestroyView has unregistered.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        tokenHM.put("Api-Version", Api.API_VERSION);
        tokenHM.put("client", "Android");
        if (getArguments() != null) {
            webUrl = StringUtil.getH5TokenUrl(getArguments().getString("url"));
            tokenHost = hostOf(webUrl);
        }
        //设置刷新样式
        refresh.setColorSchemeResources(AppConfig.colors);
        //设置webview属性
        WebViewUtils.setWebviewSettings(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        client = new MyWebViewClient(getActivity(), refresh, true);
        //设置公共js方法的接口
        webView.setWebViewClient(client);
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new MyChromeClient());

        webView.setOnScrollChangedCallback(new ObserWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                LogUtils.i(this, "onScroll==l==" + l + ";;;t==" + t);
                // Pull-to-refresh works only while the page is scrolled to the very top (t == 0),
                // so a downward drag inside a scrolled page scrolls the page instead.
                refresh.setEnabled(t == 0);
            }
        });
    }

    @Override
    protected void loadData() {
        initData();
    }

    public void initData() {
        LogUtils.d("webUrl===" + webUrl + ";;;isLoadOk==" + isLoadOk);
        // No load happens if an earlier load reached 100% progress, the view is not bound, or
        // there is no URL.
        if (!isLoadOk && webView != null && !StringUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl, requestHeaders(webUrl));
        }
    }

    public void setUrl(String url) {
        // The URL is used as given, without the StringUtil.getH5TokenUrl rewrite, and tokenHost
        // moves to its host.
        this.webUrl = url;
        this.tokenHost = hostOf(url);
        goJumpUrl();
    }

    private static String hostOf(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    private boolean isTokenHost(String url) {
        String host = hostOf(url);
        // For example, a page on a different host from the opened URL gets no token header.
        return tokenHost != null && tokenHost.equalsIgnoreCase(host);
    }

    private HashMap<String, String> requestHeaders(String url) {
        // Adding or removing the entry on the shared map means a token set for the token host is
        // never carried over to a request for another host.
        if (isTokenHost(url)) {
            tokenHM.put("HuiMinCard-Token", MemberUtils.getToken());
        } else {
            tokenHM.remove("HuiMinCard-Token");
        }
        return tokenHM;
    }

    @Override
    protected void setListeners() {
        refresh.setOnRefreshListener(this);
    }

    @JavascriptInterface
    public void appOpenUrlWithIn(String openUrl) {
        LogUtils.d("appOpenUrlWithIn===openUrl===" + openUrl);

        // Only webUrl changes here, so tokenHost keeps the earlier host and the new page gets the
        // token only if it is on that host.
        webUrl = openUrl;
        // The load is posted to the handler, which runs goJumpUrl on the thread that created the
        // fragment instead of on the thread the bridge call came in on.
        handler.sendEmptyMessage(JS_OPEN_URL_WITH_IN);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case JS_OPEN_URL_WITH_IN:
                    if (webView != null && !StringUtils.isEmpty(webUrl)) {
                        goJumpUrl();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Reloads the page the view currently shows, not the last webUrl, so navigation inside the
        // page is kept.
        if (webView != null && !StringUtils.isEmpty(webView.getUrl())) {
            //更新token
            String currentUrl = webView.getUrl();
            webUrl = isTokenHost(currentUrl) ? StringUtil.getH5TokenUrl(currentUrl) : currentUrl;
            goJumpUrl();
        }
    }

    public void goJumpUrl() {
        // webView is not checked here, so callers must only call this while the view is bound.
        webView.loadUrl(webUrl, requestHeaders(webUrl));
    }

    //根据加载进度更新进度条
    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // Only exactly 100 counts as finished; any other value, including the start of a
                // new load, shows the bar again and clears isLoadOk.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    isLoadOk = true;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    isLoadOk = false;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 事件处理方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        LogUtils.d("event.isSuccess==" + event.isSuccess);
        // A failed login clears the web view's cookies first; either outcome then reloads the
        // current page with headers rebuilt from MemberUtils.getToken().
        if (!event.isSuccess) {
            WidgetHelp.webViewRemoveCookie(getActivity(), webView);
        }
        onRefresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this);
        }
        if (handler != null) {
            // Drops pending bridge messages so that none reaches goJumpUrl after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_web_view;
    }

}
