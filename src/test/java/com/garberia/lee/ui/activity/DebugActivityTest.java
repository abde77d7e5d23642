/*
 * Opens DebugActivity with a stored debug_api and checks that the matching radio starts checked
 * and that each radio fills the address fields. It then checks that tv_ok stores the base address
 * trimmed, stores the H5 address of the radio chosen last when that field is empty, stores the API
 * version, logs the user out and closes.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.MemberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug server switch: three choices or typed addresses, stored for the next start; the user cleared. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Cast to TextView so one helper reads both plain and edit fields.
     */
    private static String text(DebugActivity debug, int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesOrTypesTheServerAndLogsOut() {
        // Written before the build so the activity starts with this server chosen.
        SPUtils.getInstance().put("debug_api", Shell.TEST_SERVER);
        Shell.saveUser(Shell.USER_TOKEN, 1);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((RadioButton) debug.findViewById(R.id.rb_api)).isChecked());
        assertEquals(Shell.TEST_SERVER, text(debug, R.id.cet_url_base));

        ((RadioButton) debug.findViewById(R.id.rb_dev)).setChecked(true);
        // Choosing dev fills the H5 field as well as the base field.
        assertEquals("http://192.168.1.223:8015/", text(debug, R.id.cet_url_h5));
        ((RadioButton) debug.findViewById(R.id.rb_release)).setChecked(true);
        assertEquals("https://www.release-server.example/", text(debug, R.id.cet_url_base));
        assertEquals("https://www.release-server.example/", text(debug, R.id.cet_url_h5));

        ((TextView) debug.findViewById(R.id.cet_url_base)).setText(" http://api.test-server.example/ ");
        ((TextView) debug.findViewById(R.id.cet_url_h5)).setText("");
        ((TextView) debug.findViewById(R.id.cet_api_version)).setText("1.3");
        // The base has spaces around it and must be stored trimmed as TEST_SERVER; the emptied H5
        // field yields the release address chosen last.
        debug.findViewById(R.id.tv_ok).performClick();
        // ButterKnife takes clicks again once the UI thread has run
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Shell.TEST_SERVER, SPUtils.getInstance().getString("debug_api"));
        assertEquals("https://www.release-server.example/", SPUtils.getInstance().getString("debug_apih5"));
        assertEquals("1.3", SPUtils.getInstance().getString("debug_api_version"));
        // Logged out even though a user was saved before launch.
        assertFalse(MemberUtils.isLogin());
        assertTrue(debug.isFinishing());
    }
}
