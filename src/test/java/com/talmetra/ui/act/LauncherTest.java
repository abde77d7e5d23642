/*
 * Covers the old start-up path: Bootstrap's timed hand-off to Main, the Bluetooth gate that leads
 * to VoiceTest or Main, and VoiceTest's phrase check. Screens are built one at a time, and each
 * check reads the intent the previous screen started. The Bluetooth adapter's shadow state and the
 * static version fields of Main carry across the steps of a test.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** The old launcher: Bootstrap opens Main, which closes without its registration key; Bluetooth and VoiceTest. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void quiet() {
        // Drops any phrase queued for recognition, so that it cannot be heard by the next test.
        Microphone.clear();
    }

    private static String next(Activity a) {
        // Consumes the next started intent and returns the class name of its target.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Main still reads the data versions and the banners, but closes: it has no registration key. */
    @Test
    public void bootstrapOpensMainWhichClosesUnregistered() {
        Bootstrap boot = Robolectric.buildActivity(Bootstrap.class).setup().get();
        // 3.9 s is not yet enough, and another 0.2 s is, so Bootstrap hands off at about 4 s.
        BaseWait.later(3900);
        assertFalse(boot.isFinishing());
        BaseWait.later(200);
        assertTrue(boot.isFinishing());
        Intent start = shadowOf(boot).getNextStartedActivity();
        assertEquals(Main.class.getName(), start.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, start).setup().get();
        // Main finishes during setup, yet the asynchronous loads that setup started still run.
        assertTrue(main.isFinishing());
        BaseWait.until(() -> Main.COMMON_VERSON == 1 && Main.CHENGYU_VERSON == 1 && Main.KOUYU_VERSON == 1);
        // Item 1 and item 2 each have one entry from the server, and item 3 has none.
        BaseWait.until(() -> main.getByItem(1).size() == 1);
        assertEquals(1, main.getByItem(2).size());
        assertEquals(0, main.getByItem(3).size());
    }

    @Test
    public void bluetoothLeadsToVoiceTestOrMain() {
        Bluetooth bt = Robolectric.buildActivity(Bluetooth.class).setup().get();
        bt.findViewById(R.id.connect_bluetooth).performClick();
        Intent settings = shadowOf(bt).getNextStartedActivity();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", settings.getAction());
        // The adapter is still off, so the returned result leaves the Bluetooth screen open.
        shadowOf(bt).receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(bt.isFinishing());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // With the adapter on and a headset connected, the same result finishes the screen and
        // starts VoiceTest.
        shadowOf(bt).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(bt.isFinishing());
        assertEquals(VoiceTest.class.getName(), next(bt));

        // The adapter state set above persists, so on a fresh screen the connect button skips the
        // settings screen.
        bt = Robolectric.buildActivity(Bluetooth.class).setup().get();
        bt.findViewById(R.id.connect_bluetooth).performClick();
        assertEquals(VoiceTest.class.getName(), next(bt));
        bt = Robolectric.buildActivity(Bluetooth.class).setup().get();
        // The sgip button goes straight to Main.
        bt.findViewById(R.id.sgip).performClick();
        assertEquals(Main.class.getName(), next(bt));
    }

    /** The view of the page in the pager that holds a view with id (and, when text is set, shows text). */
    private static View page(ViewGroup pager, int id, String text) {
        // The pager's children are searched in turn, since the page with the wanted control may be
        // at any child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (p.findViewById(id) != null && (text == null || text.equals(((TextView) p.findViewById(R.id.content)).getText().toString()))) {
                return p.findViewById(id);
            }
        }
        // No page held the control with the wanted text.
        throw new AssertionError("no page");
    }

    /** A phrase not heard moves on to the next one; a phrase heard ends the test, and finishing stores the result. */
    @Test
    public void voiceTestHearsAPhrase() {
        VoiceTest test = Robolectric.buildActivity(VoiceTest.class).setup().get();
        ViewPager pager = (ViewPager) test.findViewById(R.id.mViewPager);
        // "听不清楚" does not match "你好", so the test moves on from page 0 to page 1.
        Microphone.say("听不清楚");
        page(pager, R.id.start, "你好").performClick();
        BaseWait.until(() -> pager.getCurrentItem() == 1);
        Microphone.say("大家好呀");
        page(pager, R.id.start, "大家好").performClick();
        // A heard phrase ends the test early, jumping to the finish page at index 6.
        BaseWait.until(() -> pager.getCurrentItem() == 6);
        assertNotEquals("建议您使用手机/平板进行对话。", ((TextView) page(pager, R.id.finish_tips, null)).getText().toString());
        page(pager, R.id.finish, null).performClick();
        // Finishing stores 1 under "is_speak_to_phone" in "config.xml".
        assertEquals(1, test.getSharedPreferences("config.xml", 0).getInt("is_speak_to_phone", 0));
        assertEquals(Main.class.getName(), next(test));
        assertTrue(test.isFinishing());
    }
}
