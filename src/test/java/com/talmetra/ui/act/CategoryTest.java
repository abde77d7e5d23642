package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.lib.view.PlayView;
import com.talmetra.xueban.utils.FileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ServerRule;
import server.StubServer;

/** Browse a category (MenuActivity) and open an item: DetailActivity, YouErDanCiActivity, YouNaoSZActivity. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // a fresh client, as in a fresh process: no kept-alive connection from an earlier test
        BaseWait.freshClient();
        BaseWait.media();
        recordClips();
    }

    @After
    public void quiet() {
        Microphone.clear();
        // the shared player is left idle for the next test, as a closing screen leaves it
        new XuebanPlayer(RuntimeEnvironment.getApplication()).stop();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(BaseWait.text(a.getView(i, null, list)));
        }
        return out;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static MenuActivity<?> menu(int type, String title) {
        Intent open = new Intent().putExtra("type_server", type).putExtra("type_title", title);
        return Robolectric.buildActivity(MenuActivity.class, open).setup().get();
    }

    /** The URL that the player has loaded, or null. */
    static String playing(MediaPlayer player) {
        return player == null ? null : String.valueOf(shadowOf(player).getDataSource());
    }

    static String source(String url) {
        return DataSource.toDataSource(url).toString();
    }

    /** Every clip given to a MediaPlayer, in order; each "plays" for 20 s. */
    static final List<String> played = new ArrayList<String>();

    static void recordClips() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
    }

    /** Lets the clock run, a second at a time, until the condition holds. */
    static void run(BooleanSupplier condition) {
        BaseWait.until(() -> {
            BaseWait.later(1000);
            return condition.getAsBoolean();
        });
    }

    /** Lets the clock run until url has been given to a player. */
    static void untilPlayed(String url) {
        run(() -> played.contains(source(url)));
    }

    static MediaPlayer viewPlayer(PlayView view) {
        return ReflectionHelpers.getField(view, "player");
    }

    /** A story category lists its items; an item opens the detail screen, which shows it and plays it. */
    @Test
    public void storyOpensItsDetail() {
        MenuActivity<?> menu = menu(1, "听故事");
        ListView list = menu.findViewById(R.id.xueban_story_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("[1 小红帽, 2 三只小猪, 3 龟兔赛跑]", rows(list).toString());
        tap(list, 1);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("res_id", 0));
        assertEquals(1, open.getIntExtra("type_server", 0));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.xueban_story_detail_name);
        BaseWait.until(() -> "三只小猪".equals(name.getText().toString()));
        ListView images = detail.findViewById(R.id.xueban_story_listview);
        assertEquals(1, images.getAdapter().getCount());
        assertEquals("story/szxz/a1.jpg", images.getAdapter().getItem(0));
        PlayView pv = detail.findViewById(R.id.playview);
        BaseWait.until(() -> source("http://d.courseware.example/iphone/res/XB/story/szxz/szxz.mp3").equals(playing(viewPlayer(pv))));

        // the next item of the category, after the menu has come in
        BaseWait.until(() -> ReflectionHelpers.getField(detail, "beans") != null);
        ((ViewGroup) pv).getChildAt(2).performClick();
        BaseWait.until(() -> "龟兔赛跑".equals(name.getText().toString()));

        // a spoken title, then "next" goes on from that title
        Microphone.say("小红帽");
        detail.findViewById(R.id.voice).performClick();
        BaseWait.until(() -> "小红帽".equals(name.getText().toString()));
        Microphone.say("下一个");
        detail.findViewById(R.id.voice).performClick();
        BaseWait.until(() -> "三只小猪".equals(name.getText().toString()));
    }

    /** A grouped category lists its groups, then a group's words; a word opens the kids' English screen. */
    @Test
    public void wordGroupOpensEnglishWords() {
        MenuActivity<?> menu = menu(15, "少儿英语");
        ListView list = menu.findViewById(R.id.xueban_story_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("[水果, 动物]", rows(list).toString());
        tap(list, 0);
        assertEquals("水果", ((TextView) menu.findViewById(R.id.xueban_classify_tittle)).getText().toString());
        assertEquals("[1 apple]", rows(list).toString());
        tap(list, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(YouErDanCiActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1501, open.getIntExtra("res_id", 0));

        // Chinese first, then English, then on to the next word
        Robolectric.buildActivity(YouErDanCiActivity.class, open).setup();
        String xb = "http://d.service.example/iphone/res/XB/danci/";
        untilPlayed(xb + "cat_zh.mp3");
        assertEquals(source(xb + "apple_zh.mp3"), played.get(0));
        assertEquals(source(xb + "apple_en.mp3"), played.get(1));
        assertEquals(source(xb + "cat_zh.mp3"), played.get(2));

        menu.findViewById(R.id.xueban_btn_back).performClick();
        assertEquals("[水果, 动物]", rows(list).toString());
        assertFalse(menu.isFinishing());
    }

    /** Characters open the reading screen, which plays each one; "next" goes on to the following one. */
    @Test
    public void charactersAreReadInTurn() {
        MenuActivity<?> menu = menu(14, "认字");
        ListView list = menu.findViewById(R.id.xueban_story_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("[1 山, 2 水]", rows(list).toString());
        tap(list, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(YouNaoSZActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1401, open.getIntExtra("res_id", 0));

        YouNaoSZActivity read = Robolectric.buildActivity(YouNaoSZActivity.class, open).setup().get();
        String xb = "http://d.edu-app.example/iphone/res/XB/shizi/";
        BaseWait.until(() -> source(xb + "shan.mp3").equals(playing(XuebanPlayer.mediaPlayer)));
        BaseWait.until(() -> ReflectionHelpers.getField(read, "beans") != null);
        read.findViewById(R.id.btn_why_next).performClick();
        BaseWait.until(() -> source(xb + "shui.mp3").equals(playing(XuebanPlayer.mediaPlayer)));
    }

    /** Songs play in the list's player; a spoken title plays the song most like it. */
    @Test
    public void songIsPickedBySpeech() {
        MenuActivity<?> menu = menu(11, "儿歌");
        ListView list = menu.findViewById(R.id.xueban_story_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        PlayView pv = menu.findViewById(R.id.playview);
        tap(list, 0);
        String xb = "http://res.xueban.example/iphone/res/XB/songs/";
        BaseWait.until(() -> source(xb + "xiaoxingxing.mp3").equals(playing(viewPlayer(pv)))
                && shadowOf(viewPlayer(pv)).getState() == ShadowMediaPlayer.State.STARTED);
        Microphone.say("我想听两只老虎");
        menu.findViewById(R.id.voice).performClick();
        BaseWait.later(6000);
        BaseWait.until(() -> source(xb + "liangzhilaohu.mp3").equals(playing(viewPlayer(pv))));
    }

    /**
     * A category is read from its cache while the cached version is current, and fetched again once
     * the data version moves on; a category the server does not know is reported.
     */
    @Test
    public void categoryCacheFollowsTheDataVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://api.xueban.example:8080/ilesson-service/XuebanServlet?type=1";
        FileCache.saveFile(FileCache.getCacheDir("json", app).getAbsolutePath(), FileCache.md5(url),
                "{\"error\":0,\"content\":[{\"menu\":\"童话\",\"beans\":[{\"id\":9,\"name\":\"旧故事\"}]}]}",
                app.getSharedPreferences(MenuActivity.DATA_VERSON, 0).edit());
        int version = Main.COMMON_VERSON;
        try {
            Main.COMMON_VERSON = 1;
            ListView cached = menu(1, "听故事").findViewById(R.id.xueban_story_listview);
            assertEquals("[1 旧故事]", rows(cached).toString());
            Main.COMMON_VERSON = 2;
            ListView fresh = menu(1, "听故事").findViewById(R.id.xueban_story_listview);
            BaseWait.until(() -> fresh.getAdapter().getCount() == 3);
            assertEquals("2 三只小猪", rows(fresh).get(1));
        } finally {
            Main.COMMON_VERSON = version;
        }
        menu(0, "");
        BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** When the category's menu can't be had, "again" has nothing to pick and the item stays. */
    @Test
    public void againWithoutAMenuKeepsTheItem() {
        Intent open = new Intent().putExtra("res_id", 102).putExtra("type_server", 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.xueban_story_detail_name);
        BaseWait.until(() -> "三只小猪".equals(name.getText().toString()));
        Microphone.say("再来一个");
        detail.findViewById(R.id.voice).performClick();
        BaseWait.later(1000);
        assertEquals("三只小猪", name.getText().toString());
    }

    /** A body that is not JSON is reported and not kept, so the next open fetches the item again. */
    @Test
    public void aBodyThatIsNotJsonIsNotKept() {
        Intent open = new Intent().putExtra("res_id", 102).putExtra("type_server", 0);
        StubServer.route("api.courseware.example", "/content-service/XuebanServlet", r -> StubServer.Reply.text("<html>busy</html>"));
        try {
            Robolectric.buildActivity(DetailActivity.class, open).setup();
            BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(StubServer.class, "ROUTES")).remove("api.courseware.example/content-service/XuebanServlet");
        }
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.xueban_story_detail_name);
        BaseWait.until(() -> "三只小猪".equals(name.getText().toString()));
    }

    /** An idiom story shows its pictures and story, and plays the idiom, the story and the explanation in turn. */
    @Test
    public void idiomStoryPlaysItsThreeClips() {
        Intent open = new Intent().putExtra("res_id", 1001).putExtra("type_server", 10);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.xueban_story_detail_name);
        BaseWait.until(() -> "守株待兔".equals(name.getText().toString()));
        ListView items = detail.findViewById(R.id.xueban_story_listview);
        assertEquals(3, items.getAdapter().getCount());
        String xb = "http://d.courseware.example/iphone/res/XB/chengyu/";
        untilPlayed(xb + "szdt_explain.mp3");
        assertEquals(Arrays.asList(source(xb + "szdt.mp3"), source(xb + "szdt_story.mp3"), source(xb + "szdt_explain.mp3")), played);
    }
}
