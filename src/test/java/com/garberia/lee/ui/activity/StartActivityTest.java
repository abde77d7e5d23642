/*
 * Exercises the splash screen, launched with the launcher Intent against the rule's test server.
 * One test delivers the phone-state permission result by hand and advances the main looper so the
 * skip label counts 3, 2, 0 and lands on the welcome pages. A second launch, with the permission
 * already granted, is skipped by a tap and reaches the hub. The other test removes the active
 * network and checks the dialog whose neutral button moves on. next() reads started Intents from
 * the application shadow, so each test consumes them in order.
 */
package com.garberia.lee.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.garberia.lee.R;
import com.garberia.lee.Shell;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The splash screen that the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs the local server around each test; setUp then points the app at it before any activity
     * is built.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Shell.useTestServer();
    }

    /**
     * Pops started Intents until one names a component and returns its class name. It recurses, so
     * if the queue runs empty first, getNextStartedActivity returns null and the call fails the
     * test with a NullPointerException.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // the permission request is an Intent of the system's, without a component
        return intent.getComponent() == null ? next() : intent.getComponent().getClassName();
    }

    /** A new version: the phone-state permission, 3→0, the welcome pages; the next start (tapped) the hub. */
    @Test
    public void countsDownToTheWelcomePagesThenTheHub() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, Shell.launcher()).setup();
        StartActivity start = c.get();
        TextView time = start.findViewById(R.id.tv_time_down);
        assertEquals("跳过 3", time.getText().toString());
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        assertEquals(perms[0], shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer the permission request, so the grant is handed straight to
        // the callback with request code 0, as if the user had accepted.
        start.onRequestPermissionsResult(0, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        // 1050 ms is one tick with a little slack, taking the label from 3 to 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals("跳过 2", time.getText().toString());
        // About two more ticks take the label from 2 to 0, and reaching 0 starts the welcome
        // pages.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("跳过 0", time.getText().toString());
        assertEquals(WelcomeActivity.class.getName(), next());
        assertTrue(start.isFinishing());
        c.pause().stop().destroy();

        // The permission is already held on this second launch, so the skip tap alone sends it on,
        // this time to the hub instead of the welcome pages.
        shadowOf(app).grantPermissions(perms);
        start = Robolectric.buildActivity(StartActivity.class, Shell.launcher()).setup().get();
        start.findViewById(R.id.tv_time_down).performClick();
        // ButterKnife's click guard turns on again in a posted task
        shadowOf(getMainLooper()).idle();
        assertEquals(com.garberia.lee.ui.activity.external.MainActivity.class.getName(), next());
    }

    /** Offline: the dialog that cannot be cancelled; skipping it goes on at once. */
    @Test
    public void withoutANetworkShowsItsDialog() {
        // A null active network is what the app reads as offline; it must be set before the
        // activity is built, because the dialog is already showing once setup returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, Shell.launcher()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("网络不可用", shown.getTitle().toString());
        assertEquals("请检查网络设置", shown.getMessage().toString());
        // The neutral button is the only way on, since the dialog cannot be cancelled; idling runs
        // any work it posts before the started Intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), next());
        assertTrue(start.isFinishing());
    }
}
