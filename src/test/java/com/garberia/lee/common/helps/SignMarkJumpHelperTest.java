/*
 * Tests SignMarkJumpHelper.goSignMark, which turns a routing code, an address and a title into a
 * started screen. go calls it and returns the next started Intent, or null when nothing started.
 * next also drains Intents that a setup left behind, so later checks see only the code's own.
 * Codes 1001 to 1012 map to log-in, three MainActivity tabs, settings, five modules, chat and a
 * web page, and code 0 opens a full address.
 */
package com.garberia.lee.common.helps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garberia.lee.R;
import com.blankj.utilcode.util.SPUtils;
import com.garberia.lee.Shell;
import com.garberia.lee.ui.activity.LoginActivity;
import com.garberia.lee.ui.activity.MainActivity;
import com.garberia.lee.ui.activity.SettingActivity;
import com.garberia.lee.ui.activity.WebViewActivity;
import com.talmetra.ui.act.ChatActivity;
import com.talmetra.ui.act.ModuleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** The routing codes (signId) that banners, menus and the mine tiles carry. */
@RunWith(RobolectricTestRunner.class)
public class SignMarkJumpHelperTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static Intent next() {
        // Pops the oldest recorded Intent, or returns null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent go(int signId, String address, String title) {
        SignMarkJumpHelper.goSignMark(signId, 0, address, title);
        return next();
    }

    @Test
    public void aMineTileOpensTheScreenOfItsCode() {
        Shell.useTestServer();
        // A VIP user is saved so the mine tab loads its module sections.
        Shell.saveUser(Shell.VIP_TOKEN, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab_index", MainActivity.Companion.getTAB_4())).setup().get();
        RecyclerView modules = (RecyclerView) main.findViewById(R.id.rv_module);
        // Waits for the three module sections to arrive from the server.
        Shell.waitFor(() -> modules.getAdapter().getItemCount() == 3);
        // 我的服务: 设置 (1005)
        RecyclerView services = (RecyclerView) modules.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_sort_list);
        // Drops any Intent that setup started, so the next check sees only the click's Intent.
        next();
        services.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void eachCodeOpensItsScreen() {
        Shell.useTestServer();
        // A SettingActivity is set up before the codes run, and the Intent it may have started is
        // dropped.
        Robolectric.buildActivity(SettingActivity.class).setup();
        next();
        assertEquals(LoginActivity.class.getName(), go(1001, "", "").getComponent().getClassName());
        int[] tabs = {MainActivity.Companion.getTAB_0(), MainActivity.Companion.getTAB_2(), MainActivity.Companion.getTAB_4()};
        for (int i = 0; i < 3; i++) {
            // Codes 1002, 1003 and 1004 open MainActivity on tabs 0, 2 and 4 respectively.
            Intent mall = go(1002 + i, "", "");
            assertEquals(MainActivity.class.getName(), mall.getComponent().getClassName());
            assertEquals(tabs[i], mall.getIntExtra("tab_index", -1));
        }
        assertEquals(SettingActivity.class.getName(), go(1005, "", "").getComponent().getClassName());
        for (int module = 0; module < 5; module++) {
            // The module index is the code minus 1006, and the title is passed through unchanged.
            Intent intent = go(1006 + module, "", "模块" + module);
            assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(module, intent.getIntExtra("module_index", -1));
            assertEquals("模块" + module, intent.getStringExtra("module_title"));
        }
        assertEquals(ChatActivity.class.getName(), go(1011, "", "").getComponent().getClassName());

        Intent page = go(1012, "h5/msgCenter.html", "第三方服务");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A relative address is prefixed with the H5 base URL, and the given title is replaced by
        // "我的-服务".
        assertEquals(H5Base.URL + "h5/msgCenter.html", page.getStringExtra("url"));
        assertEquals("我的-服务", page.getStringExtra("title"));
        Intent full = go(0, "http://www.example.com/a.html", "商品");
        // With code 0, a full http address is passed as it is and no title extra is added.
        assertEquals("http://www.example.com/a.html", full.getStringExtra("url"));
        assertFalse(full.hasExtra("title"));
        SignMarkJumpHelper.goSignMark("x", "0", "h5/a.html", "");
        // The String overload with a non-numeric code starts nothing.
        assertEquals(null, next());
    }

    /** A guest whose ten minutes are spent opens no module nor the chat through a code; a VIP does. */
    @Test
    public void theModuleCodesKeepTheTrial() {
        Shell.useTestServer();
        // With this setting false and no saved user, code 1007 and code 1011 both start nothing.
        SPUtils.getInstance().put("count_down_boo", false);
        Robolectric.buildActivity(SettingActivity.class).setup();
        next();
        assertNull(go(1007, "", "同步学习"));
        assertNull(go(1011, "", ""));
        Shell.saveUser(Shell.VIP_TOKEN, 2);
        // After a VIP user is saved, the same module code opens ModuleActivity.
        assertEquals(ModuleActivity.class.getName(), go(1007, "", "同步学习").getComponent().getClassName());
    }

    /** H5.BASE_URL, as the app read it. */
    private static final class H5Base {
        /**
         * Read from the app's constant, so the expected URL matches what the app itself read.
         */
        static final String URL = com.garberia.lee.constant.H5.BASE_URL;
    }
}
