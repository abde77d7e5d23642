/*
 * Exercises the education grid against the test server. Tiles 0–4 must start ModuleActivity with
 * their index and title, and tile 5 must start the chat screen. The trial state lives in
 * preferences: count_down holds seconds used, and count_down_boo turns false once the trial is
 * spent. Tests therefore seed these keys before open() and read them back to follow the one-second
 * ticks. A guest reaching 600 is stopped and later taps only bring back the grid, while a VIP's
 * count never moves.
 */
package com.garberia.lee.ui.activity.external;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.GsonUtil;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.data.entity.UserEntity;
import com.talmetra.ui.act.ChatActivity;
import com.talmetra.ui.act.ModuleActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The education grid that the hub opens, and the 10-minute trial of users who are not VIP. */
@RunWith(RobolectricTestRunner.class)
public class CloudEducationActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can destroy one grid and open another, to check what survives between
     * visits.
     */
    private ActivityController<CloudEducationActivity> controller;
    private CloudEducationActivity grid;

    @Before
    public void setUp() {
        Shell.useTestServer();
    }

    private void open() {
        controller = Robolectric.buildActivity(CloudEducationActivity.class).setup();
        grid = controller.get();
    }

    /** Taps tile i and returns the Intent it started (null when none). */
    private Intent tap(int i) {
        RecyclerView rv = grid.findViewById(R.id.rv_group);
        // The empty body is on purpose: the loop condition itself takes each queued Intent, so tap
        // returns only what its own click starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what was started before (ModuleActivity's permission request)
        }
        // Scrolling and idling first lay out the row for i; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        rv.scrollToPosition(i);
        shadowOf(getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cv_item).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheFiveModulesAndTheChat() {
        open();
        String[] titles = {"神童早教", "同步学习", "语文素质", "英语能力", "寓教于乐"};
        for (int i = 0; i < 5; i++) {
            Intent intent = tap(i);
            assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
            // Module indices run 0 to 4, and each title must match the tile's position in titles.
            assertEquals(i, intent.getIntExtra("module_index", -1));
            assertEquals(titles[i], intent.getStringExtra("module_title"));
        }
        Intent chat = tap(5);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat tile carries no module index, which sets it apart from the five modules.
        assertFalse(chat.hasExtra("module_index"));
    }

    /** A guest at 598 s: the open module closes at 600 s, the dialog offers the VIP page, and tiles then refuse. */
    @Test
    public void aGuestIsStoppedAtTenMinutes() {
        // 598 of the 600 seconds are already used. Opening a module counts one at once (599), one
        // second of looper time reaches 600, and the next second stops the module.
        SPUtils.getInstance().put("count_down", 598);
        open();
        Activity module = Shell.open(tap(1));
        assertEquals(599, SPUtils.getInstance().getInt("count_down"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(600, SPUtils.getInstance().getInt("count_down"));
        assertFalse(module.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The default of true means a false here must have been written by the app, not merely
        // missing.
        assertFalse(SPUtils.getInstance().getBoolean("count_down_boo", true));
        assertTrue(module.isFinishing());
        // The grid is started again over the closed module, and the dialog shown there carries the
        // ten-minute message.
        assertEquals(CloudEducationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("体验时间已达10分钟"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent vip = shadowOf(app).getNextStartedActivity();
        assertEquals(com.garberia.lee.ui.activity.MainActivity.class.getName(), vip.getComponent().getClassName());
        // The positive button leads to MainActivity on TAB_2, passed through "tab_index"; -1 would
        // mean the extra is missing.
        assertEquals(com.garberia.lee.ui.activity.MainActivity.Companion.getTAB_2(), vip.getIntExtra("tab_index", -1));

        // refused: no module, the dialog again
        assertEquals(CloudEducationActivity.class.getName(), tap(2).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().stop().destroy();
        // another visit keeps the trial spent
        open();
        assertEquals(CloudEducationActivity.class.getName(), tap(0).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A logged-in user whom the server knows as VIP (level 2) is never counted nor stopped. */
    @Test
    public void aVipIsNeverStopped() {
        SPUtils.getInstance().put("count_down", 599);
        // Only a login token is saved; the VIP level is learned from the server afterwards, which
        // is why the test waits on isVip.
        MemberUtils.saveUserInfo(GsonUtil.jsonToBean("{\"code\":1,\"data\":{\"loginToken\":\"tkvip0000000000000000000000000001\"}}", UserEntity.class));
        open();
        Activity module = Shell.open(tap(0));
        Shell.waitFor(MemberUtils::isVip);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time leave count_down at 599, so a VIP's time is not counted.
        assertEquals(599, SPUtils.getInstance().getInt("count_down"));
        assertFalse(module.isFinishing());

        // Even with the trial flag forced false, a VIP's tap must still open a module.
        SPUtils.getInstance().put("count_down_boo", false);
        assertEquals(ModuleActivity.class.getName(), tap(3).getComponent().getClassName());
    }
}
