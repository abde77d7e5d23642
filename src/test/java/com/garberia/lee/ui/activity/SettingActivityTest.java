/*
 * Drives the settings screen under Robolectric. With a user saved, it checks the version label. It
 * then taps log-out while a throwaway EventBus subscriber records LoginEvent flags, and asserts
 * that the user is gone, that exactly one false event arrived and that the screen is closing. A
 * second screen, built afterwards with no user saved, must hide the log-out row.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.data.event.LoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings (signId 1005, the mine tab's gear): the version and log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Collects the isSuccess flag of every LoginEvent posted while it is registered; the test
     * compares the list's toString, so both the order and the count of events matter.
     */
    public static class Logins {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            seen.add(event.isSuccess);
        }
    }

    @Test
    public void logOutClearsTheUserAndTellsTheScreens() {
        Shell.saveUser(Shell.USER_TOKEN, 1);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本 " + AppUtils.getAppVersionName(),
                ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        Logins logins = new Logins();
        // Registered only around the click and removed in finally, so a failing click cannot leave
        // this subscriber on the shared bus for later tests.
        EventBusManager.getEventBust().register(logins);
        try {
            setting.findViewById(R.id.tv_login_out).performClick();
        } finally {
            EventBusManager.getEventBust().unregister(logins);
        }
        assertFalse(MemberUtils.isLogin());
        // "[false]" means exactly one LoginEvent with isSuccess false; a second post would print
        // "[false, false]" and fail.
        assertEquals("[false]", logins.seen.toString());
        assertTrue(setting.isFinishing());

        // Built after the log-out, so it starts with no saved user, which is why the log-out row
        // must be GONE.
        SettingActivity guest = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.tv_login_out).getVisibility());
    }
}
