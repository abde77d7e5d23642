/*
 * Checks the update prompt both through the hub and directly. In the first test the hub asks the
 * test server, which reports a newer version, so exactly one UpdateActivity Intent is started. The
 * test opens that Intent, reads the log lines, ticks the ignore box and closes, which must store
 * the version under "ignore". A second hub start then only stores the config reply and starts
 * nothing. The second test builds the prompt from a forced-update bean and checks that it cannot
 * be dismissed and that its download button opens the URL.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.data.entity.AppUpdateBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** The update prompt that the hub opens when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Shell.useTestServer();
    }

    /** 1.2.0 on the server, 1.1.5 installed: the prompt opens once and lists the log; closing it may ignore 1.2.0 for good. */
    @Test
    public void aNewerVersionShowsItsLogOnce() {
        Robolectric.buildActivity(com.garberia.lee.ui.activity.external.MainActivity.class).setup();
        // The hub's version check finishes later, so the test waits on the condition until an
        // Intent is queued rather than idling once.
        Shell.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        Shell.waitFor(() -> true);
        // Having taken the first Intent, a null here proves the hub started the prompt only once.
        assertNull("started once", shadowOf(app).getNextStartedActivity());

        UpdateActivity update = (UpdateActivity) Shell.open(intent);
        assertTrue(Shell.texts(update).containsAll(Arrays.asList(
                "发现新版本  V1.2.0", "新增同步学习；", "修复已知问题；", "优化体验")));
        ((CheckBox) update.findViewById(R.id.check)).setChecked(true);
        update.findViewById(R.id.ivClose).performClick();
        assertTrue(update.isFinishing());
        // "1.2.0" is the newVersion the server offered; the second hub start below relies on this
        // key to offer nothing.
        assertEquals("1.2.0", SPUtils.getInstance().getString("ignore"));

        // the hub's next start stores the reply and offers nothing
        SPUtils.getInstance().remove("app_config_info");
        Robolectric.buildActivity(com.garberia.lee.ui.activity.external.MainActivity.class).setup();
        Shell.waitFor(() -> !SPUtils.getInstance().getString("app_config_info").isEmpty());
        Shell.waitLoaded();
        // Checked only after the hub has loaded, so a null means no prompt was started at all, not
        // that none was started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A forced update has no close button and back does not close it. */
    @Test
    public void aForcedUpdateCannotBeClosed() {
        // Built from JSON with the same field names the server sends; forceUpdate 1 is the forced
        // case, and the bean reaches the screen through the "update_version" extra.
        AppUpdateBean.DataBean data = GsonUtil.jsonToBean("{\"newVersion\":\"2.0.0\",\"forceUpdate\":1,"
                + "\"updateLog\":\"必须更新\",\"updateUrl\":\"http://api.test-server.example/download/lee.apk\"}", AppUpdateBean.DataBean.class);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(app, UpdateActivity.class).putExtra("update_version", data)).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.ivClose).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.check).getVisibility());
        // Back is called directly; a forced prompt must stay open, so isFinishing stays false.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        // The download button hands the updateUrl to an ACTION_VIEW Intent, which the next two
        // assertions read back.
        update.findViewById(R.id.method_three).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://api.test-server.example/download/lee.apk", browser.getDataString());
    }
}
