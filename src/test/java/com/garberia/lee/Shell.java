/*
 * Provides static helpers shared by the app's Robolectric tests. useTestServer should run first in
 * a test: it re-enables ButterKnife's click guard, replaces the event bus and resets the saved
 * settings, all of which persist across tests in one JVM. waitFor polls a condition, alternating a
 * real-time sleep with idling the main looper, for up to ten seconds; waitLoaded and sleep build
 * on it. launcher and open turn Intents into built screens, and texts walks a screen's view tree.
 */
package com.garberia.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;
import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.UserEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the shell: the debug server setting, a saved user, waiting for replies, the texts of a screen. */
public final class Shell {

    /**
     * The tokens are handed to saveUser; tests pair VIP_TOKEN with level 2.
     */
    public static final String TEST_SERVER = "http://api.test-server.example/";
    public static final String VIP_TOKEN = "tkvip0000000000000000000000000001";
    public static final String USER_TOKEN = "tkuser000000000000000000000000002";

    private Shell() {
    }

    /**
     * Clears the app's settings (utilcode keeps them for the whole JVM) and points the API and H5
     * pages at the stand-in server, as DebugActivity stores it (read once per JVM by Api and H5).
     * A fresh event bus drops the subscribers that an earlier test's screens left registered.
     */
    public static void useTestServer() {
        clickable();
        EventBusManager.eventBus = new EventBus();
        // The clear and both puts are committed at once. The assertion fails when Api.BASE_URL was
        // already read earlier in the JVM without the setting.
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance().put("debug_api", TEST_SERVER, true);
        SPUtils.getInstance().put("debug_apih5", TEST_SERVER, true);
        assertEquals("a test before read Api without the debug setting", TEST_SERVER, Api.BASE_URL);
    }

    /** A logged-in user as the log-in reply saves it (level 2 is VIP, with the balance of the VIP account). */
    public static void saveUser(String token, int level) {
        // Builds a log-in reply as JSON and saves it. Level 2 gets balance "20.00", and level 1 or
        // lower gets "0.00".
        MemberUtils.saveUserInfo(GsonUtil.jsonToBean("{\"code\":1,\"data\":{\"loginToken\":\"" + token
                + "\",\"level\":" + level + ",\"balance\":\"" + (level > 1 ? "20.00" : "0.00") + "\"}}", UserEntity.class));
    }

    /** The text of the latest toast (utilcode's ToastUtils puts it in the toast's own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has shown, or when the toast has no view of its own.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the latest loading cover (SHLoading, shown while a request runs) is gone. */
    public static void waitLoaded() {
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // A null dialog counts as loaded, so this returns at once when no dialog has ever
            // shown.
            return loading == null || !loading.isShowing();
        });
    }

    /** Lets the threads of the code (the billing stand-in, the server) run, then idles the UI thread. */
    public static void sleep(long millis) {
        try {
            // Real time passes so that background threads can finish, and then idle runs whatever
            // they posted to the main looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out now (lists make their rows in a layout pass). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Forces an exact 480 by 800 size, so a list lays out the same rows in every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Each round sleeps 20 ms and idles. The assertion fails once ten seconds have passed, and
        // a final idle follows the condition becoming true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click guard is turned on again by a task on the main looper; a test that ended
     * before that task ran leaves it off for the rest of the JVM.
     */
    private static void clickable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so setBoolean takes null as its target.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's MAIN/LAUNCHER Intent, as the home screen starts the app. */
    public static Intent launcher() {
        return launcher(null);
    }

    /** The MAIN/LAUNCHER Intent of the launcher entry labelled label (the app's own, the splash, when null). */
    public static Intent launcher(String label) {
        Context app = RuntimeEnvironment.getApplication();
        // A null label falls back to the app_name string, which is the main entry's label.
        label = label == null ? app.getString(R.string.app_name) : label;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (label.equals(info.loadLabel(app.getPackageManager()).toString())) {
                // FLAG_ACTIVITY_NEW_TASK is added as for a start from outside any activity.
                return intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Reached when no MAIN/LAUNCHER activity of the package has that label.
        throw new AssertionError("no launcher " + label);
    }

    /** Creates the screen that an Intent the app started names. */
    public static Activity open(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView with non-empty text counts, which includes buttons.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
