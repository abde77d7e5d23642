/*
 * Hosts a web page inside an activity and connects it to native screens. The URL, title and share
 * flags come from the launching intent, and goJumpUrl loads the page with a header map that
 * carries the login token only when the URL's scheme and host match H5.BASE_URL. Page scripts call
 * the @JavascriptInterface methods, which mostly turn each request into a message for the
 * main-thread handler; that handler ignores every message except the back step when the page now
 * showing is not on the own host. Pull-to-refresh depends on the isCanRefresh flag set by scripts,
 * on scroll position and on load progress. Long-pressing an image offers to save it, either by
 * decoding a base64 data URI or by downloading the file, with storage permission requested through
 * EasyPermissions and the save retried in the permission callback.
 */
package com.garberia.lee.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.helps.SignMarkJumpHelper;
import com.garberia.lee.common.helps.WidgetHelp;
import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.HttpUtil;
import com.garberia.lee.common.utils.LogUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.MyWebViewClient;
import com.garberia.lee.common.utils.WebViewUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.constant.AppConfig;
import com.garberia.lee.constant.Constants;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.event.LoginEvent;
import com.garberia.lee.data.event.UpdateRefreshEvent;
import com.garberia.lee.view.ItemLongClickedPopWindow;
import com.garberia.lee.view.ObserWebView;
import com.garberia.lee.view.VpSwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * ================================================
 * 用于处理跳转到H5页面
 * ================================================
 */
public class WebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.progressBar)
    ProgressBar pb;
    @BindView(R.id.webView)
    ObserWebView webView;
    @BindView(R.id.refresh)
    VpSwipeRefreshLayout refresh;


    /**
     * Replaced by a new instance each time setListeners runs, including the run triggered by
     * onNewIntent.
     */
    MyWebViewClient client;
    private String title = "";
    /**
     * URL to load next. It is set from the intent, by appOpenUrlWithIn and by onLoginEvent from
     * the current page, and goJumpUrl reads it to decide whether the token header is added.
     */
    private String webUrl = "";
    private boolean isShare = false;

    public final int SHARE_TYPE_1 = 1;
    public final int SHARE_TYPE_2 = 2;
    public final int SHARE_TYPE_3 = 3;
    public final int SHARE_TYPE_4 = 4;

    /**
     * Starts as SHARE_TYPE_1, but initData overwrites it with the intent extra, whose default is
     * 0. Without that extra it therefore holds none of the four constants.
     */
    public int shareType = SHARE_TYPE_1;
    private int signId;
    private int mardId;
    private Drawable sharDrawable;

    /**
     * Reset to 0 whenever a progress callback reports less than 100.
     */
    private int jsIsCallRefresh = 0;
    /**
     * 1 allows pull-to-refresh and any other value keeps it off. For example, appCanRefresh(0)
     * stores 0, and 500 ms later the handler calls refresh.setEnabled(false).
     */
    private int isCanRefresh = 1;

    //JS页面与原生页面交互
    private static final int JS_APP_FINISH_ACTIVITY = 201; //H5-关闭H5页面
    private static final int JS_APP_GOTO_PAYORDER_ACTIVITY = 202;  //H5-跳转支付界面
    private static final int JS_OPEN_LOGIN = 203;//H5-跳转登录界面
    private static final int JS_OPEN_LOGIN_OUT = 204;//H5-退出登录
    private static final int JS_OPEN_APP_ORDER_PAY = 205;//H5-处理订单支付
    private static final int JS_OPEN_APP_NAV_BACK = 206;//H5处理返回
    private static final int JS_OPEN_APP_INDEX = 207;//去首页
    private static final int JS_OPEN_APP_HIDE_NAV_BAR = 208;//隐藏导航
    private static final int JS_OPEN_APP_NAV_PAGE = 209;//去h5导航的页面
    private static final int JS_OPEN_APP_WALL = 210;//去我的钱包
    private static final int JS_OPEN_APP_USER = 211;//去个人中心界面
    private static final int APP_GO_JUMP_URL = 302;//同步h5导航的页面
    private static final int APP_GO_BACK_WEB_VIEW = 303;//back
    private static final int APP_REFRESH_CAN_REFRESH = 304;//是否可以下拉刷新
    private static final int APP_REFRESH_WEB = 306;//刷新当前的h5
    private static final int APP_SHOW_TOAST = 307;//提示

    /**
     * Created on the activity's main thread, so handleMessage runs on the UI thread. This is how
     * the bridge methods, which the web view calls off the UI thread, get to touch views and start
     * activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // JS调用只对本站的页面生效
            if (msg.what != APP_GO_BACK_WEB_VIEW && !isOwnHostUrl(webView.getUrl())) {
                return;
            }
            switch (msg.what) {
                case APP_GO_JUMP_URL:
                    // Hides any loading dialog, then loads the URL stored by appOpenUrlWithIn with
                    // newly chosen headers.
                    dissmissDialog();
                    goJumpUrl();
                    break;
                case JS_APP_GOTO_PAYORDER_ACTIVITY:
                    // order_id comes from msg.obj and upgrade_type from arg1, which is 0 when the
                    // single-argument appOpenOrderPayActivity sent the message. This web screen
                    // then closes.
                    bundle.putString("order_id", (String) msg.obj);
                    bundle.putInt("upgrade_type", msg.arg1);
                    start(OrderPayActivity.class, bundle);
                    finish();
                    break;
                case JS_APP_FINISH_ACTIVITY:
                    finish();
                    break;
                case JS_OPEN_LOGIN://去登录页
                    // Queues a history back step 30 ms later. While the login screen opens, the
                    // web view steps back one page, or the activity finishes if there is no
                    // history.
                    handler.sendEmptyMessageDelayed(APP_GO_BACK_WEB_VIEW, 30);
                    openActivity(LoginActivity.class);
                    break;
                case JS_OPEN_LOGIN_OUT://登出
                    onLoginOutApp();
                    break;
                case JS_OPEN_APP_NAV_BACK://处理返回
                    backWebView();
                    break;
                case JS_OPEN_APP_HIDE_NAV_BAR:
                    rlTitleBar.setVisibility(View.GONE);
                    break;
                case JS_OPEN_APP_INDEX://去首页
                    // Opens the main screen on its first tab and closes this one.
                    bundle.putInt("tab_index", MainActivity.Companion.getTAB_0());
                    openActivityThenKill(MainActivity.class, bundle);
                    break;
                case APP_GO_BACK_WEB_VIEW://返回h5
                    backWebView();
                    break;
                case APP_REFRESH_CAN_REFRESH://是否可以下拉刷新
                    // Applies the flag stored by appCanRefresh once its 500 ms delay has passed.
                    refresh.setEnabled(isCanRefresh == 1);
                    break;
                case APP_REFRESH_WEB:
                    LogUtils.d("APP_REFRESH_WEB===" + webView.getUrl());
                    webView.scrollTo(0, 0);
                    onRefresh();
                    break;
                case APP_SHOW_TOAST:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case JS_OPEN_APP_ORDER_PAY:

                    break;
                case JS_OPEN_APP_NAV_PAGE://h5的导航

                    break;
                case JS_OPEN_APP_WALL://去我的钱包

                    break;
                case JS_OPEN_APP_USER://去个人中心
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is guarded by isRegistered so this subscriber is never added twice;
        // onDestroy undoes it with the matching guarded unregister.
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Extra HTTP headers sent with every goJumpUrl load. Location, API version and client are set
     * once in init, while the token entry is added or removed for each URL.
     */
    private HashMap<String, String> tokenHM;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void init() {
        tokenHM = new HashMap<>(16);
        // Latitude and longitude are read from SharedPreferences only here. Later changes to those
        // keys reach the headers only when the activity is created again.
        String latitude = SPUtils.getInstance().getString("latitude");
        String longitude = SPUtils.getInstance().getString("longitude");
        tokenHM.put("HuiMinCard-Latitude", latitude);
        tokenHM.put("HuiMinCard-Longitude", longitude);
        tokenHM.put("Api-Version", Api.API_VERSION);
        tokenHM.put("client", "Android");
        refresh.setColorSchemeResources(AppConfig.colors);
        //设置webview的设置
        WebViewUtils.setWebviewSettings(webView);
        // setListeners calls getView on the popup window created in initData and loads the webUrl
        // set there, so initData has to run first.
        initData();
    }


    private void initData() {
        sharDrawable = getResources().getDrawable(R.drawable.icon_share_right);
        // Bounds are set by hand because setCompoundDrawables draws a drawable at the bounds it
        // already has; the icon goes on the left side of tvRight.
        sharDrawable.setBounds(0, 0, sharDrawable.getMinimumWidth(), sharDrawable.getMinimumHeight());
        tvRight.setCompoundDrawables(sharDrawable, null, null, null);
        title = getIntent().getStringExtra("title");
        // A missing title extra becomes an empty string, so the title bar never receives null.
        title = title == null ? "" : title;
        tvTitleBar.setText(title);
        tvClose.setVisibility(View.VISIBLE);
        webUrl = getIntent().getStringExtra("url");
        isShare = getIntent().getBooleanExtra("browser_share", false);
        shareType = getIntent().getIntExtra("browser_share_type", 0);
        signId = getIntent().getIntExtra("sign_id", 0);
        mardId = getIntent().getIntExtra("mark_id", 0);
        // This visibility lasts only until the first full page load, because onProgressChanged
        // hides tvRight when progress first reaches 100.
        if (isShare) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // Popup shown on an image long-press; setListeners wires its save button to onClick.
        longClickedPopWindow = new ItemLongClickedPopWindow(this, ItemLongClickedPopWindow.IMAGE_VIEW_POPUPWINDOW, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LogUtils.d("webview--URL-->" + webUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses the open activity for a new intent by updating title, URL and share flags, then
        // running setListeners again, which installs fresh clients and loads the new URL. sign_id
        // and mark_id keep their first-intent values, and getIntent still returns the old intent
        // because setIntent is not called.
        title = intent.getStringExtra("title");
        title = title == null ? "" : title;
        tvTitleBar.setText(title);
        tvClose.setVisibility(View.VISIBLE);
        webUrl = intent.getStringExtra("url");
        isShare = intent.getBooleanExtra("browser_share", false);
        shareType = intent.getIntExtra("browser_share_type", 0);
        setListeners();

    }

    @Override
    protected void setListeners() {
        // Wires every listener and then acts on webUrl. It needs the popup from initData and runs
        // again from onNewIntent.
        refresh.setOnRefreshListener(this);
        longClickedPopWindow.getView(R.id.tv_save_img).setOnClickListener(this);
        client = new MyWebViewClient(this, refresh, false);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new MyChromeClient());
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // android, so a page calls, for example, window.android.appFinish().
        webView.addJavascriptInterface(this, "android");
        webView.setOnScrollChangedCallback(new ObserWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // A dy of 0 restores pull-to-refresh according to isCanRefresh. Any other value
                // disables it, so the swipe layout does not react while the page scrolls.
                if (dy == 0) {
                    refresh.setEnabled(isCanRefresh == 1);
                } else {
                    refresh.setEnabled(false);
                }
            }
        });
        // A URL containing tel: opens the dialer in a new task and closes this screen. URLs
        // containing BASE_URL and all others load through goJumpUrl, which decides about the token
        // header separately.
        if (!TextUtils.isEmpty(webUrl)) {
            if (webUrl.contains(H5.BASE_URL)) {
                LogUtil.e("tag", "webUrl = " + webUrl + "\t boolean = " + webUrl.endsWith(H5.WEB_MAIN_LOGIN));
                goJumpUrl();
            } else if (webUrl.contains("tel:")) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(webUrl));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(phoneIntent);
                finish();
            } else {
                goJumpUrl();
            }
        } else {
            // A null or empty url extra shows an error toast and closes the screen.
            ToastUtils.showShort(R.string.data_error);
            finish();
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {//长按图片弹出保存菜单
            @Override
            public boolean onLongClick(View view) {
                // The hit test reports what lies under the long-press. Only the image and
                // image-anchor types store the image URL or data URI in longClickUrl and show the
                // save popup centred over the layout.
                IX5WebViewBase.HitTestResult htr = webView.getX5HitTestResult();
                int type = htr.getType();
                LogUtils.i("onLongClick--type==" + type);
                if (type == IX5WebViewBase.HitTestResult.IMAGE_TYPE || type == IX5WebViewBase.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longClickUrl = htr.getExtra();
                    LogUtils.i(longClickUrl);
                    longClickedPopWindow.showAtLocation(refresh, Gravity.CENTER, 0, 0);
                    return true;
                }
                // Returning false leaves every other long-press to the web view's default
                // handling.
                return false;
            }
        });
        webView.requestFocus();
    }

    private ItemLongClickedPopWindow longClickedPopWindow;

    @OnClick({R.id.tv_back, R.id.tv_close, R.id.tv_right})
    public void onViewClicked(View view) {
        // Ignores a tap that WidgetHelp judges to follow the previous one too closely.
        if (WidgetHelp.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_back:
                backWebView();
                break;
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        LogUtils.d("event.isSuccess==" + event.isSuccess);
        // Takes the URL of the page now showing, so the reload stays on that page and goJumpUrl
        // decides the token header under the new login state. On a failed login the web view's
        // cookies are removed before reloading.
        webUrl = webView.getUrl();
        if (!event.isSuccess) {
            WidgetHelp.webViewRemoveCookie(context, webView);
        }
        if (webView != null && !StringUtils.isEmpty(webUrl)) {
            goJumpUrl();
        }
    }

    //JS调用原生登录的方法
    @JavascriptInterface
    public void jsOpenLogin() {
        // jsOpenLogin and appLogin both send JS_OPEN_LOGIN, so the two behave the same.
        LogUtils.e("=====jsOpenLogin===");
        handler.sendEmptyMessage(JS_OPEN_LOGIN);
    }

    @JavascriptInterface
    public void appLocal(final int type) {
        LogUtils.e("=====jsOpenLogin===");
        // Runs directly on the UI thread instead of through the handler, with its own own-host
        // check. The type from the page goes to SignMarkJumpHelper.goSignMark together with 0 and
        // H5.WEB_ALL_ORDER, and then this screen closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOwnHostUrl(webView.getUrl())) {
                    SignMarkJumpHelper.goSignMark(type,0,H5.WEB_ALL_ORDER);
                    finish();
                }
            }
        });
    }

    //JS调用应用登录的方法
    @JavascriptInterface
    public void appLogin() {
        LogUtils.e("=====appLogin===");
        handler.sendEmptyMessage(JS_OPEN_LOGIN);
    }

    //JS调用登出的
    @JavascriptInterface
    public void appLoginOut() {
        LogUtils.e("=====appLoginOut===");
        DebugToastUtil.show("appLoginOut");
        handler.sendEmptyMessage(JS_OPEN_LOGIN_OUT);
    }

    //处理H5导航
    @JavascriptInterface
    public void appNavBack() {
        LogUtils.d("appNavBack===appNavBack");
        handler.sendEmptyMessage(JS_OPEN_APP_NAV_BACK);
    }

    //去首页
    @JavascriptInterface
    public void appIndex() {
        LogUtils.d("appIndex===appIndex");
        DebugToastUtil.show("appIndex");
        handler.sendEmptyMessage(JS_OPEN_APP_INDEX);
    }

    //处理finish事件
    @JavascriptInterface
    public void appFinish() {
        LogUtils.d("appFinish");
        DebugToastUtil.show("appFinish");
        // The refresh event is posted from the bridge thread before any host check, which happens
        // only when the handler takes the finish message. onDestroy posts another
        // UpdateRefreshEvent, so a close through this path posts it twice.
        EventBusManager.getEventBust().post(new UpdateRefreshEvent(true));
        handler.sendEmptyMessage(JS_APP_FINISH_ACTIVITY);
    }

    //隐藏导航
    @JavascriptInterface
    public void appHideNavBar() {
        LogUtils.d("appIndex===appIndex");
        handler.sendEmptyMessage(JS_OPEN_APP_HIDE_NAV_BAR);
    }

    @JavascriptInterface
    public void appCanRefresh(int refresh) {
        LogUtils.d("refresh===" + refresh);
        // Written on the bridge thread and read on the UI thread when the delayed message arrives.
        // If several calls come within 500 ms, the last stored value wins for every queued
        // message.
        isCanRefresh = refresh;
        handler.sendEmptyMessageDelayed(APP_REFRESH_CAN_REFRESH, 500);
    }


    @JavascriptInterface
    public void appOpenOrderPay(String payJson) {
        LogUtils.d("payJson===" + payJson);
        Message message = new Message();
        message.what = JS_OPEN_APP_ORDER_PAY;
        message.obj = payJson;
        handler.sendMessage(message);
    }


    @JavascriptInterface
    public void appOpenOrderPayActivity(String orderId) {
        LogUtils.d("orderId===" + orderId);
        // The single-argument form leaves arg1 at 0, so OrderPayActivity receives upgrade_type 0.
        Message message = new Message();
        message.what = JS_APP_GOTO_PAYORDER_ACTIVITY;
        message.obj = orderId;
        handler.sendMessage(message);
    }

    //去支付界面
    @JavascriptInterface
    public void appOpenOrderPayActivity(String orderId, int upgrade) {
        LogUtils.d("orderId===" + orderId + ";;;upgrade==" + upgrade);
        Message message = new Message();
        message.what = JS_APP_GOTO_PAYORDER_ACTIVITY;
        message.obj = orderId;
        message.arg1 = upgrade;
        handler.sendMessage(message);
    }

    //去支付界面
    @JavascriptInterface
    public void appOpenOrderPayActivity(String orderId, String upgrade) {
        LogUtils.d("orderId===" + orderId + ";;;upgrade==" + upgrade);
        Message message = new Message();
        message.what = JS_APP_GOTO_PAYORDER_ACTIVITY;
        message.obj = orderId;
        // Integer.valueOf parses the string form, so "2" gives arg1 2. A null or non-numeric value
        // throws NumberFormatException here, and no message is sent.
        message.arg1 = Integer.valueOf(upgrade);
        handler.sendMessage(message);
    }

    //当前界面和对应的需要的参数
    @JavascriptInterface
    public void appOpenNavPage(String hostPath) {
        LogUtils.d("hostPath===" + hostPath);
        // The hostPath is queued under JS_OPEN_APP_NAV_PAGE and reaches the handler only while an
        // own-host page is showing.
        Message message = new Message();
        message.what = JS_OPEN_APP_NAV_PAGE;
        message.obj = hostPath;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void appOpenMyWallet() {
        LogUtils.d("appOpenMyWallet===appOpenMyWallet");
        handler.sendEmptyMessage(JS_OPEN_APP_WALL);
    }

    @JavascriptInterface
    public void appOpenMyMine() {
        LogUtils.d("appOpenMyWallet===appOpenMyWallet");
        handler.sendEmptyMessage(JS_OPEN_APP_USER);
    }


    //跳转到另外一个h5的界面上
    @JavascriptInterface
    public void appOpenUrlWithIn(String url) {
        LogUtils.d("appOpenUrlWithIn===openUrl===" + url);
        // webUrl changes at once, but the load waits 100 ms for the handler. The host check there
        // looks at the page currently showing, while goJumpUrl judges the token by the new URL; an
        // own-host page opening a foreign URL therefore loads it without the token.
        webUrl = url;
        handler.sendEmptyMessageDelayed(APP_GO_JUMP_URL, 100);
    }

    @JavascriptInterface
    public void appShowToast(String url) {
        LogUtils.d("appShowToast======" + url);
        // The text is shown as a toast on the UI thread, and only while an own-host page is
        // showing.
        Message message = new Message();
        message.what = APP_SHOW_TOAST;
        message.obj = url;
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds the single-Uri callback from openFileChooser, while mUploadMessages holds the array
     * callback from onShowFileChooser. Each is cleared after a value is delivered, so a new
     * chooser can store its own.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessages;

    public final static int REQUEST_FILE_PICKER = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_PICKER) {
            if (null == mUploadMessage && null == mUploadMessages)
                return;
            // A cancelled pick or a missing intent gives a null result. That null is still
            // delivered below, which completes the pending request.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // When both callbacks are set, the array callback takes precedence.
            if (null != mUploadMessages)
                onActivityResultAboveL(requestCode, resultCode, intent);
            else if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_PICKER || null == mUploadMessages)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-selection comes back as ClipData, with one Uri per item. A non-null data
            // string then replaces that array with a single element: two clip items and no data
            // string give a two-element array, while any data string gives one element.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // Receives null when the pick was cancelled or returned no intent, and the callback is
        // then dropped.
        mUploadMessages.onReceiveValue(results);
        mUploadMessages = null;
    }

    private void backWebView() {
        // Steps back in history when possible and otherwise closes. It is used by the back button,
        // the hardware back key, the appNavBack bridge call and the delayed back step after
        // opening login.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                LogUtils.d("canGoBack====" + webView.getTitle() + ";;;;webUrl==" + webView.getUrl());
                return;
            }
        }
        finish();
    }

    public void goJumpUrl() {
        // The token is added only for own-host URLs and removed otherwise, so it is not sent to
        // other hosts. The location, version and client headers in the same map go with every URL.
        if (isOwnHostUrl(webUrl)) {
            tokenHM.put("HuiMinCard-Token", MemberUtils.getToken());
        } else {
            tokenHM.remove("HuiMinCard-Token");
        }
        webView.loadUrl(webUrl, tokenHM);
        LogUtil.e("webview_url", webUrl);
    }

    private boolean isOwnHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(H5.BASE_URL);
        String baseHost = base.getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void onRefresh() {
        // Reloads only when the web view has a URL; otherwise the refresh gesture changes nothing
        // here.
        if (webView != null && !StringUtils.isEmpty(webView.getUrl())) {
            LogUtils.i(webView.getUrl());
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        backWebView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hands each download to whatever app handles ACTION_VIEW for the URL. When none exists,
     * startActivity throws and the catch shows an error toast; user agent, disposition, MIME type
     * and length are not used.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("onDownloadStart", e.getMessage());
                ToastUtils.showShort(R.string.data_error);
            }
        }
    }

    private class MyChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("onReceivedTitle===" + title);
            // Page titles replace the intent title, but empty ones are ignored so the previous
            // text stays.
            if (tvTitleBar != null && !StringUtils.isEmpty(title)) {
                tvTitleBar.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pb != null) {
                // Read before the update so the check below can tell the first report of 100 apart
                // from repeated ones.
                int oldProgress = pb.getProgress();
                pb.setProgress(newProgress);
                // 页面在顶部时恢复下拉刷新
                if (refresh != null && !refresh.isEnabled()) {
                    // getWebScrollY() == 0 表示在顶部
                    if (webView.getWebScrollY() == 0) {
                        refresh.setEnabled(true);
                    }
                }
                if (newProgress == 100) {
                    // On the first report of 100, the share button is hidden and the two scripts
                    // H5.JS_CAN_REFRESH and H5.JS_SHARE_INFO are run in the page.
                    if (oldProgress != newProgress) {
                        tvRight.setVisibility(View.GONE);
                        webView.loadUrl(H5.JS_CAN_REFRESH);
                        webView.loadUrl(H5.JS_SHARE_INFO);
                    }
                    pb.setVisibility(View.GONE);
                    view.setFocusableInTouchMode(true);
                    view.setFocusable(true);
                    view.requestFocus();
                } else {
                    // While loading, the shared Constants.JS_SHARE_SCENE and jsIsCallRefresh are
                    // reset to 0 and the progress bar is shown.
                    if (Constants.JS_SHARE_SCENE != 0) {
                        Constants.JS_SHARE_SCENE = 0;
                    }
                    if (jsIsCallRefresh != 0) {
                        jsIsCallRefresh = 0;
                    }
                    pb.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this class takes over filePathCallback and must answer it,
            // which onActivityResultAboveL does when REQUEST_FILE_PICKER returns.
            mUploadMessages = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            return true;
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // 授予网页定位权限
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Deletes the two web view database files, then detaches both clients, disables JavaScript,
     * clears the cache and destroys the web view. The web view must not be used afterwards.
     */
    private void removeCookie() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
        }
    }

    //H5-退出登录
    private void onLoginOutApp() {
        // Clears member data and posts LoginEvent(false). Because this activity is subscribed and
        // the post happens on the main thread, onLoginEvent runs first, clearing the web view's
        // cookies and reloading. All cookies and the web view databases are then removed, and the
        // screen closes.
        MemberUtils.cleanUserInfo();
        EventBusManager.getEventBust().post(new LoginEvent(false));
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            // Cookie changes are written out with CookieSyncManager.sync below API 21 and with
            // CookieManager.flush from 21 on.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages first, so a delayed back step, URL jump or refresh toggle cannot
        // run against the destroyed web view.
        handler.removeCallbacksAndMessages(null);
        removeCookie();
        EventBusManager.getEventBust().post(new UpdateRefreshEvent(true));
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the popup's save button is routed here; it saves the image and then closes the
        // popup.
        int i = v.getId();
        if (i == R.id.tv_save_img) {
            downLoadImg();
            longClickedPopWindow.dismiss();
        }
    }

    /**
     * longClickUrl is set by the long-press listener, filePath keeps the downloaded path for the
     * 210009 permission retry, and shareLocal chooses sharing instead of saving.
     */
    private String longClickUrl = "";
    private String filePath = "";
    private boolean shareLocal = false;

    private void downLoadImg() {
        showLodingDialog();
        // Only data URIs with these two exact prefixes are decoded locally. Others, such as a
        // data:image/jpeg;base64 URI, and all network URLs take the download path below.
        if (longClickUrl.startsWith("data:image/png;base64,") ||
                longClickUrl.startsWith("data:image/*;base64,")) {
            if (shareLocal) {
                storeImageBitmap = stringToBitmap(longClickUrl);
                saveImageToGallery(storeImageBitmap);
            } else {
                storeImageBitmap = stringToBitmap(longClickUrl);
                saveImageToGallery(storeImageBitmap);
            }
            dissmissDialog();
            return;
        }
        LogUtils.e("webviewdown-->" + longClickUrl);
        // The file name is the current time in the pattern yyyyMMdd-HHmmss-SSS plus .jpg, and the
        // file is written under Constants.FILE_PATH.
        String fileName = TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd-HHmmss-SSS")) + ".jpg";
        HttpUtil.downLoadFile(mActivity, longClickUrl, Constants.FILE_PATH, fileName, new HttpCallback() {
            @Override
            public void onSuccess(String msg, Object o) {
                dissmissDialog();
                // The HttpCallback delivers the saved File as the second argument.
                File file = (File) o;
                if (shareLocal) {
                    final String title = webView.getTitle();
                    showShare(title, title, file.getAbsolutePath(), true);
                    ToastUtils.showShort(msg);
                } else {
                    String[] perms = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    // With permission the file is inserted into MediaStore at once. Without it,
                    // the path stays in filePath, and request code 210009 lets
                    // onPermissionsGranted finish the insert.
                    if (EasyPermissions.hasPermissions(mActivity, perms)) {
                        try {
                            filePath = file.getAbsolutePath();
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, System.currentTimeMillis() + ".jpg", null);
                            ToastUtils.showShort("已保存到相册");
                        } catch (FileNotFoundException e) {
                            ToastUtils.showShort("保存失败");
                            e.printStackTrace();
                        }
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(mActivity, "保存图片到手机需要获取读取相册权限，请选择同意授权",
                                210009, perms);
                    }
                }
            }

            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(R.string.net_fail);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(R.string.net_fail);
            }

            @Override
            public void onFinished() {
                // Dismisses the loading dialog on every outcome, including the failure and error
                // paths that do not dismiss it themselves.
                dissmissDialog();
            }
        });
    }


    public Bitmap stringToBitmap(String bitmapString) {
        Bitmap bitmap = null;
        try {
            // Decodes the text after the first comma as Base64. A string with no comma or invalid
            // Base64 throws, and the catch leaves the result null; decodeByteArray also returns
            // null for bytes it cannot decode.
            byte[] bytes = Base64.decode(bitmapString.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Kept so the 3001 permission retry can save the same bitmap.
     */
    private Bitmap storeImageBitmap;
    private String storeImagePath = "";
    private String storeImageName = "";

    public void saveImageToGallery(Bitmap bitmap) {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Without permission the bitmap stays in storeImageBitmap and request 3001 is made; with
        // permission, a null bitmap is reported as a failure.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (bitmap != null) {
                boolean b = saveImage(this, bitmap);
                if (b) {
                    isSave = true;
                    ToastUtils.showShort("保存成功");
                } else {
                    isSave = false;
                    ToastUtils.showShort("保存失败");
                }
            } else {
                isSave = false;
                ToastUtils.showShort("保存失败");
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "保存图片到手机需要获取读取相册权限，请选择同意授权",
                    3001, perms);
        }
    }


    private boolean isSave = false;

    private boolean saveImage(Context ctx, Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        // Saves into a folder directly under the external storage root, created when it does not
        // exist, with a file named from the current time in milliseconds plus .jpg.
        storeImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "garberia";
        File file = new File(storeImagePath);
        if (!file.exists()) {
            file.mkdir();
        }
        storeImageName = System.currentTimeMillis() + ".jpg";
        File f = new File(file, storeImageName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect. The method's result is this
            // compress result, and an IOException anywhere in the block gives false.
            boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            String inserted = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), f.getAbsolutePath(), storeImageName, null);
            // From API 24 the scan broadcast uses the content URI returned by insertImage, since
            // file URIs sent in intents throw FileUriExposedException for apps targeting that
            // level; older versions use the file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri path = Uri.parse(inserted);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path);
                ctx.sendBroadcast(intent);
            } else {
                Uri uri = Uri.fromFile(f);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                ctx.sendBroadcast(intent);
            }
            if (compress) {
                storeImagePath = f.getAbsolutePath();
                isSave = true;
                return true;
            }
            isSave = false;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            isSave = false;
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 210009 retries inserting the downloaded file at filePath, and 3001 retries
        // saveImage with the stored bitmap.
        if (requestCode == 210009) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, System.currentTimeMillis() + ".jpg", null);
                ToastUtils.showShort("已保存到相册");
            } catch (FileNotFoundException e) {
                ToastUtils.showShort("保存失败");
                e.printStackTrace();
            }
        } else if (requestCode == 3001) {
            boolean b = saveImage(context, storeImageBitmap);
            if (b) {
                ToastUtils.showShort("已保存到相册");
            } else {
                ToastUtils.showShort("保存失败");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both request codes show the same message pointing the user to the system settings.
        if (requestCode == 210009) {
            ToastUtils.showShort("请去手机设置里开启访问相册等相关权限");
        } else {
            ToastUtils.showShort("请去手机设置里开启访问相册等相关权限");
        }
    }
}
