/*
 * Checks WebViewActivity against its own H5 pages: the token headers on load, the JavaScript
 * object registered as "android" (the activity itself), the WebViewClient's URL overrides, the
 * download listener, the long-press picture menu and the Alipay cashier URL. Each test saves a VIP
 * user before the activity is built with the notice-list URL, so the first load already carries
 * that user's token. Work the activity posts to the main looper is run with idle, and screens it
 * starts are read back in order through next. PayTask's static result is cleared after every test.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.common.utils.MyWebViewClient;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.event.LoginEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import server.ServerRule;

/** H5 pages: the token headers, the JS bridge "android", downloads, saving a picture, Alipay URLs. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private WebViewActivity page;
    private WebView web;

    /**
     * Collects the isSuccess flag of every LoginEvent posted while it is registered on the event
     * bus. A list is used so the test can check that a false result was among them.
     */
    public static class Logins {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            seen.add(event.isSuccess);
        }
    }

    @Before
    public void open() {
        Shell.useTestServer();
        // The token saved here is the one the first page load must send in its HuiMinCard-Token
        // header.
        Shell.saveUser(Shell.VIP_TOKEN, 2);
        page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", H5.WEB_NOTICE_LIST).putExtra("title", "公告")).setup().get();
        web = (WebView) page.findViewById(R.id.webView);
    }

    /**
     * PayTask.setResult is static, so the result that the Alipay test sets would otherwise reach
     * the next test.
     */
    @After
    public void unpaid() {
        PayTask.setResult(null);
    }

    private ShadowWebView shadow() {
        return shadowOf(web);
    }

    /**
     * Removes and returns the oldest activity intent the application has started, or null if there
     * is none, so successive calls walk the started screens in order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances the paused main looper clock by millis and runs the tasks due by then. With 0 it
     * runs only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ownPagesGetTheTokenOtherSitesDoNot() {
        assertEquals("http://api.test-server.example/h5/noticeList.html", shadow().getLastLoadedUrl());
        assertEquals(Shell.VIP_TOKEN, shadow().getLastAdditionalHttpHeaders().get("HuiMinCard-Token"));
        assertEquals("Android", shadow().getLastAdditionalHttpHeaders().get("client"));
        // The object registered under "android" is the activity itself, so the bridge methods are
        // called directly on it.
        WebViewActivity bridge = (WebViewActivity) shadow().getJavascriptInterface("android");
        bridge.appOpenUrlWithIn("http://www.example.com/page.html");
        // Lets the load that the bridge queued on the main looper happen before the URL is
        // checked.
        idle(100);
        assertEquals("http://www.example.com/page.html", shadow().getLastLoadedUrl());
        // A page outside the app's own host is loaded without the token header.
        assertNull(shadow().getLastAdditionalHttpHeaders().get("HuiMinCard-Token"));

        // Another site's script can't reach the app through the bridge.
        bridge.appIndex();
        bridge.appLocal(1007);
        idle(0);
        // Null means neither bridge call started any screen.
        assertNull(next());
        assertFalse(page.isFinishing());
    }

    /** A link to the location map opens in its own H5 screen. */
    @Test
    public void theMapLinkOpensItsPage() {
        String map = "http://api.test-server.example/h5/locationMap.html?lat=1&lng=2";
        ((MyWebViewClient) shadow().getWebViewClient()).shouldOverrideUrlLoading(web, map);
        Intent opened = next();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(map, opened.getStringExtra("url"));
    }

    @Test
    public void theBridgeOpensScreensAndShowsWhatThePageAsks() {
        WebViewActivity bridge = (WebViewActivity) shadow().getJavascriptInterface("android");
        bridge.appShowToast("已收藏");
        idle(0);
        assertEquals("已收藏", Shell.toast());
        bridge.appHideNavBar();
        idle(0);
        assertEquals(View.GONE, page.findViewById(R.id.rl_title_bar).getVisibility());
        // An argument of 0 turns off pull-to-refresh. The check then waits 500 ms of looper time.
        bridge.appCanRefresh(0);
        idle(500);
        assertFalse(page.findViewById(R.id.refresh).isEnabled());
        // Going back is reported as possible, so appNavBack must call goBack on the web view once
        // rather than leave the page.
        shadow().setCanGoBack(true);
        bridge.appNavBack();
        idle(0);
        assertEquals(1, shadow().getGoBackInvocations());
        bridge.jsOpenLogin();
        idle(0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        bridge.appIndex();
        idle(0);
        Intent mall = next();
        assertEquals(MainActivity.class.getName(), mall.getComponent().getClassName());
        // The home screen is opened on its first tab, and the page finishes behind it.
        assertEquals(MainActivity.Companion.getTAB_0(), mall.getIntExtra("tab_index", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadsOpenOutsideAndLongPressSavesThePicture() {
        // The arguments are URL, user agent, content disposition, MIME type and length. An image
        // link becomes an ACTION_VIEW intent for the same URI.
        shadow().getDownloadListener().onDownloadStart("http://api.test-server.example/img/goods.png", "", "", "image/png", 10);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://api.test-server.example/img/goods.png"), view.getData());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The long press is aimed at an image, so the listener offers the save-picture popup,
        // whose tv_save_img is then clicked.
        shadow().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://api.test-server.example/img/goods.png"));
        assertTrue(shadow().getOnLongClickListener().onLongClick(web));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_save_img).performClick();
        Shell.waitFor(() -> Shell.toast() != null);
        assertEquals("已保存到相册", Shell.toast());
    }

    @Test
    public void alipayUrlsGoToTheBillingStandInWhichAnswersUnpaid() {
        MyWebViewClient client = (MyWebViewClient) shadow().getWebViewClient();
        String pay = "https://mclient.alipay.com/cashier/mobilepay.htm?orderNum=LEE20190801001";
        client.shouldOverrideUrlLoading(web, request(pay));
        // With no PayTask result set, the page stays on the cashier URL after the wait and the 100
        // ms sleep.
        Shell.waitFor(() -> true);
        Shell.sleep(100);
        assertEquals("the cashier page, no return page", pay, shadow().getLastLoadedUrl());

        // Once a result with a return URL is set, the same request makes the web view load that
        // return page instead.
        PayTask.setResult(new H5PayResultModel("9000", "http://api.test-server.example/h5/orderList.html"));
        client.shouldOverrideUrlLoading(web, request(pay));
        Shell.waitFor(() -> !pay.equals(shadow().getLastLoadedUrl()));
        assertEquals("http://api.test-server.example/h5/orderList.html", shadow().getLastLoadedUrl());
    }

    @Test
    public void logOutFromThePage() {
        Logins logins = new Logins();
        EventBusManager.getEventBust().register(logins);
        try {
            ((WebViewActivity) shadow().getJavascriptInterface("android")).appLoginOut();
            idle(0);
        } finally {
            EventBusManager.getEventBust().unregister(logins);
        }
        assertFalse(MemberUtils.isLogin());
        assertEquals("0", MemberUtils.getToken());
        assertTrue(logins.seen.contains(false));
        assertTrue(page.isFinishing());
    }

    /**
     * Builds a minimal main-frame GET request with a gesture and no headers, so only the URL
     * changes between calls.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }
}
