package com.garberia.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.UserEntity;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the shell: the debug server setting, a saved user, waiting for replies. */
public final class Shell {

    public static final String TEST_SERVER = "http://api.test-server.example/";
    public static final String VIP_TOKEN = "tkvip0000000000000000000000000001";
    public static final String USER_TOKEN = "tkuser000000000000000000000000002";

    private Shell() {
    }

    /** Points the app at the stand-in server as DebugActivity stores it (read once per JVM by Api and H5). */
    public static void useTestServer() {
        SPUtils.getInstance().put("debug_api", TEST_SERVER);
        SPUtils.getInstance().put("debug_apih5", TEST_SERVER);
        assertEquals("a test before read Api without the debug setting", TEST_SERVER, Api.BASE_URL);
    }

    /** A logged-in user as the log-in reply saves it (level 2 is VIP, with the balance of the VIP account). */
    public static void saveUser(String token, int level) {
        MemberUtils.saveUserInfo(GsonUtil.jsonToBean("{\"code\":1,\"data\":{\"loginToken\":\"" + token
                + "\",\"level\":" + level + ",\"balance\":\"" + (level > 1 ? "20.00" : "0.00") + "\"}}", UserEntity.class));
    }

    /** The text of the latest toast (utilcode's ToastUtils puts it in the toast's own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the latest loading cover (SHLoading, shown while a request runs) is gone. */
    public static void waitLoaded() {
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
    }

    /** Lets the threads of the code (the billing stand-in, the server) run, then idles the UI thread. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out now (lists make their rows in a layout pass). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
