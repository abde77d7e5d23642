/*
 * Launches MainActivity on a tab through the tab_index extra and checks each tab's fragment
 * against the ServerRule data. The helpers find the fragment that is not hidden, reach
 * RecyclerView rows by scrolling and idling the main looper so that their holders exist, and read
 * the next started activity from the application shadow, which consumes it. Shell.waitLoaded
 * follows each launch and tab change so the assertions run after the page has loaded.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.utils.MemberUtils;
import com.garberia.lee.data.entity.GoodsListBean;
import com.garberia.lee.data.entity.HomeBean;
import com.garberia.lee.ui.fragment.GoodsListFragment;
import com.garberia.lee.ui.fragment.HomePageFragment;
import com.garberia.lee.ui.fragment.MineFragment;
import com.garberia.lee.ui.fragment.VipFragment;
import com.garberia.lee.ui.fragment.WebViewFragment;
import com.talmetra.ui.act.ModuleActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** The mall: its tabs (home, goods, VIP, orders, mine) over the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void testServer() {
        Shell.useTestServer();
    }

    /**
     * tab_index picks the starting tab; the Companion getters give the indexes where they exist.
     */
    private MainActivity open(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab_index", tab)).setup().get();
        Shell.waitLoaded();
        return main;
    }

    /**
     * Several fragments of one type can be attached, and only the one not hidden counts; this
     * throws rather than return null, so a missing page fails with its class name.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static RecyclerView list(Fragment f, int id) {
        return (RecyclerView) f.getView().findViewById(id);
    }

    /**
     * RecyclerView makes holders only for rows it has laid out; scrolling and then idling the
     * looper runs that layout, otherwise findViewHolderForAdapterPosition returns null and
     * itemView throws.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next launch; a
     * bare call drops an intent the test does not check.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Selecting a TabLayout tab runs the activity's tab listener.
     */
    private static void select(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        Shell.waitLoaded();
    }

    @Test
    public void homeShowsBannerMenuNoticesAndPagedGoods() {
        // Run as a guest.
        MemberUtils.cleanUserInfo();
        MainActivity main = open(MainActivity.Companion.getTAB_0());
        HomePageFragment home = shown(main, HomePageFragment.class);
        RecyclerView rv = list(home, R.id.rv_goods);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // 23 rows: row 0 holds the banner, row 1 the menu, row 2 the notices, and goods start at
        // row 3, so the first page has 20 goods.
        Shell.waitFor(() -> rows.size() == 23);
        assertEquals(2, ((HomeBean) rows.get(0)).getBanner().size());
        assertEquals("暑期会员八折", ((HomeBean) rows.get(2)).getNotice().get(0).getAnnouncementTitle());
        assertEquals("商品1", ((HomeBean) rows.get(3)).getGoodsListBean().getGoodsTitle());

        home.onLoadMoreRequested();
        // Loading more adds 5 goods, 23 to 28, so row 27 holds goods 25 (3 + 24); refresh goes
        // back to the first page of 23 rows rather than adding to it.
        Shell.waitFor(() -> rows.size() == 28);
        assertEquals("商品25", ((HomeBean) rows.get(27)).getGoodsListBean().getGoodsTitle());
        home.onRefresh();
        Shell.waitFor(() -> rows.size() == 23);

        // Row 3 is the first goods row; its card opens a page whose url is the H5 goods page for
        // that goods id.
        row(rv, 3).findViewById(R.id.cv_info).performClick();
        assertEquals("http://api.test-server.example/h5/goodsInfo.html?goodsId=g01", next().getStringExtra("url"));
        // Row 1 holds the menu as a nested list; its item 1 opens ModuleActivity with index 1 and
        // that item's title.
        RecyclerView menu = (RecyclerView) row(rv, 1).findViewById(R.id.rv_sort);
        row(menu, 1).findViewById(R.id.ll_item).performClick();
        Intent module = next();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(1, module.getIntExtra("module_index", -1));
        assertEquals("同步学习", module.getStringExtra("module_title"));
    }

    @Test
    public void goodsVipOrdersAndMineTabsOfAMember() {
        // A level 2 member, so the VIP tab shows member goods.
        Shell.saveUser(Shell.VIP_TOKEN, 2);
        MainActivity main = open(MainActivity.Companion.getTAB_2());
        VipFragment vip = shown(main, VipFragment.class);
        BaseQuickAdapter<?, ?> vipGoods = (BaseQuickAdapter<?, ?>) list(vip, R.id.rv_goods).getAdapter();
        Shell.waitFor(() -> vipGoods.getData().size() == 3);
        assertEquals("会员商品1", ((GoodsListBean) vipGoods.getData().get(0)).getGoodsTitle());
        // The adapter data holds only the 3 goods with goods 1 first, yet row 0 has cb_banner, so
        // the advert is a header outside getData.
        assertTrue("the advert heads the list", row(list(vip, R.id.rv_goods), 0).findViewById(R.id.cb_banner) != null);

        select(main, 1);
        // Runs the main-looper tasks posted up to 500 ms ahead before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) list(shown(main, GoodsListFragment.class), R.id.rv_goods).getAdapter();
        Shell.waitFor(() -> goods.getData().size() == 20);

        select(main, 3);
        WebView web = (WebView) shown(main, WebViewFragment.class).getView().findViewById(R.id.webView);
        // Only the start of the URL is checked, so any query after it passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.test-server.example/h5/orderList.html"));

        select(main, MainActivity.Companion.getTAB_4());
        MineFragment mine = shown(main, MineFragment.class);
        BaseQuickAdapter<?, ?> modules = (BaseQuickAdapter<?, ?>) list(mine, R.id.rv_module).getAdapter();
        Shell.waitFor(() -> modules.getData().size() == 3);
        assertEquals("王老师", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("VIP会员", ((TextView) mine.getView().findViewById(R.id.tv_member)).getText().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.iv_new_msg).getVisibility());
        mine.getView().findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aStaleTokenOnTheMineTabSendsToLogIn() {
        // A token long enough to count as a log-in but unknown to the server; the mine tab's
        // request gets the log-out reply, which clears the user and opens LoginActivity.
        Shell.saveUser("tkstale00000000000000000000000000", 1);
        MainActivity main = open(MainActivity.Companion.getTAB_4());
        Shell.waitFor(() -> !MemberUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The mine tab stays shown behind the log-in screen.
        shown(main, MineFragment.class);
    }

    @Test
    public void mineTabOfAGuestOpensLogIn() {
        MemberUtils.cleanUserInfo();
        MainActivity main = open(MainActivity.Companion.getTAB_0());
        // Drops whatever the launch started so the next call reads the intent from the tab click.
        next();
        select(main, MainActivity.Companion.getTAB_4());
        // A guest who picks mine gets log-in, and the selection falls back to tab 0 with home
        // still shown.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        shown(main, HomePageFragment.class);
    }
}
