/*
 * Drives the textbook flows end to end under Robolectric: the shelf opening a downloaded book, the
 * online Chinese, English and maths book menus in ActBookMenu opening their readers and the study
 * menus behind them, and the dictionary screen. A test builds an activity with start, clicks,
 * takes the launched intent with next, checks its extras and often builds the following activity
 * from that same intent. click and settle wait on lists and delayed replies through BaseWait. The
 * @After hook empties DownloadManager's shared list so one test's downloads do not show up in
 * another.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.caculator.gui.CaculatorGameListActivity;
import com.talmetra.game.sudoku.gui.FolderListActivity;
import com.talmetra.scanner.act.Appreciation;
import com.talmetra.scanner.act.Chinese;
import com.talmetra.scanner.act.English;
import com.talmetra.scanner.act.MathPlayer;
import com.talmetra.scanner.act.MathsMenu;
import com.talmetra.scanner.act.Menu;
import com.talmetra.scanner.act.MusicPlayer;
import com.talmetra.scanner.act.PlayerReader;
import com.talmetra.scanner.act.Word;
import com.talmetra.scanner.act.ZuoWenUI;
import com.talmetra.ui.act.TongBuActivity;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.db.DBUtils;
import com.talmetra.xueban.utils.ZipTool;

import net.talmetra.video.MicroVideoActivity;
import net.talmetra.wordlearn.FlashWordMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

import java.util.ArrayList;

import server.ServerRule;

/** The textbook shelf, the online book menus and the readers they open. */
@RunWith(RobolectricTestRunner.class)
public class TextbooksTest {

    /**
     * Applied by JUnit around each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    @After
    public void forget() {
        // Loops over a copy so that deletions made through the manager cannot disturb the loop.
        for (DownloadInfo info : new ArrayList<>(DownloadManager.getInstance().getInfos())) {
            DownloadManager.getInstance().delete(info);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached when the test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity a, Class<?> type) {
        // Takes the oldest started intent off the shadow's queue: each call consumes one launch,
        // so clicks and next calls must pair up in order, and a click that started nothing fails
        // here with "nothing started".
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The row of the list or grid whose texts hold text, clicked. */
    static void click(AdapterView<?> list, String text) {
        // Only attached child views are searched, so a row outside the visible range is never
        // found; the wait makes sure at least one child exists.
        BaseWait.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BaseWait.text(list.getChildAt(i)).contains(text)) {
                // The adapter position is the child index plus the first visible position, e.g.
                // child 2 with position 5 first on screen clicks position 7; performItemClick
                // reaches the item click listener as a tap would.
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                return;
            }
        }
        // The message carries every text of the list, so a failing run shows what was there.
        throw new AssertionError("no row " + text + " in " + BaseWait.text(list));
    }

    /** Waits for the condition while the clock moves on (for replies handed on with a delay). */
    static void settle(java.util.function.BooleanSupplier condition) {
        // Each poll moves the clock on by 300 ms through BaseWait.later before testing, so a reply
        // posted with a delay can arrive between polls.
        BaseWait.until(() -> {
            BaseWait.later(300);
            return condition.getAsBoolean();
        });
    }

    static String text(Activity a, int id) {
        // The cast fails with ClassCastException if the id does not name a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finished and unzipped download on the shelf opens the book in the local menu under its book id and its own title. */
    @Test
    public void shelfOpensDownloadedBook() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        DownloadManager.getInstance().startDownload("http://d.bookstore.example/download/zh21.zip", null, dir + "/语文.zip",
                "人教版语文二年级下册", true, true, null, 0, 21);
        // get(0) is this download only because the @After hook emptied the list after the previous
        // test.
        DownloadInfo info = DownloadManager.getInstance().getInfos().get(0);
        BaseWait.until(() -> info.getState() == DownloadState.FINISHED);
        // Unpacked into a folder beside the archive, named like it without the .zip ending.
        ZipTool.unZipFile(info.getFileSavePath(), dir + "/语文");

        TongBuActivity shelf = start(TongBuActivity.class, new Intent());
        GridView grid = shelf.findViewById(R.id.grid_book);
        // A GONE empty view means the shelf found at least one book.
        assertEquals(View.GONE, shelf.findViewById(R.id.empty).getVisibility());
        // Position 1 is the downloaded book; position 0, clicked further down, opens ShopNew.
        // getView builds a fresh row view and clicks it directly, so the row's own click handler
        // runs, not the grid's item listener.
        grid.getAdapter().getView(1, null, grid).performClick();
        // Written with its package because com.talmetra.scanner.act.Menu already holds the simple
        // name Menu in this file.
        Intent open = next(shelf, cm.nate.ilesson.Menu.class);
        assertEquals("人教版语文二年级下册", open.getStringExtra("name"));
        assertEquals(21, open.getIntExtra("id", -1));
        // The title shown in the local menu is the name extra of the same intent.
        assertEquals("人教版语文二年级下册", text(start(cm.nate.ilesson.Menu.class, open), R.id.book_name));
        grid.getAdapter().getView(0, null, grid).performClick();
        next(shelf, ShopNew.class);
    }

    /** The online Chinese book lists its chapters and records the book; a chapter opens the reader, whose menu has the chapter's tiles. */
    @Test
    public void chineseBookReadsAndMenus() {
        ActBookMenu menu = start(ActBookMenu.class, new Intent().putExtra("subject", ActBookMenu.SUBJECT_ZH)
                .putExtra("id", 21).putExtra("name", "人教版语文二年级下册"));
        // The chapter rows are the children of the first child of the pager's second child view;
        // this index path breaks if the page layout nests differently.
        ViewGroup chapters = (ViewGroup) ((ViewGroup) ((ViewPager) menu.findViewById(R.id.mViewPager)).getChildAt(1)).getChildAt(0);
        BaseWait.until(() -> chapters.getChildCount() > 0);
        // Passing the joined texts as the message shows the actual chapter list when the prefix
        // does not match.
        assertTrue(BaseWait.text(chapters), BaseWait.text(chapters).startsWith("1静夜思2小马过河3雷雨"));
        // Opening the online menu has already stored book 21 in the local database.
        assertEquals("人教版语文二年级下册", new DBUtils(menu).queryExist(21).getName());
        chapters.getChildAt(2).performClick();
        Intent read = next(menu, Chinese.class);
        assertEquals("http://d.media.example/s/s?id=21&cp=2&tp=1", read.getStringExtra("url"));

        Chinese chinese = start(Chinese.class, read);
        BaseWait.until(() -> text(chinese, R.id.chapter_name).length() > 0);
        assertEquals("小马过河", text(chinese, R.id.chapter_name));
        ViewPager pages = chinese.findViewById(R.id.mViewPager);
        // The page counts as ready once its view's field named bitmap is set; the field is read by
        // reflection, so renaming it breaks this wait only at run time.
        BaseWait.until(() -> pages.getChildCount() > 0 && ReflectionHelpers.getField(pages.getChildAt(0), "bitmap") != null);
        chinese.findViewById(R.id.study_menu).performClick();
        // The menu gets the chapter number the reader was opened with, cp 2.
        Intent tiles = next(chinese, Menu.class);
        assertEquals(2, tiles.getIntExtra("cp", -1));

        Menu zh = start(Menu.class, tiles);
        GridView grid = zh.findViewById(R.id.grid);
        BaseWait.until(() -> grid.getAdapter().getCount() > 0);
        // extra_3, extra_2 and extra_7 of chapter 2, then the six tiles every chapter has
        assertEquals(9, grid.getAdapter().getCount());
        // Each tile click is followed by exactly one next call, which takes that tile's launch off
        // the queue before the following tile is clicked.
        click(grid, "课文朗读");
        Intent voice = next(zh, MusicPlayer.class);
        assertEquals("http://d.scanbook.example/iphone/tch/zh_book/21/read_voice/2.mp3", voice.getStringExtra("path"));
        click(grid, "好句赏析");
        assertEquals("http://d.content-host.example/s/s?id=21&cp=2&tp=18", next(zh, Appreciation.class).getStringExtra("url"));
        click(grid, "作文指导");
        // The essay screen is built from the intent the tile just launched.
        ZuoWenUI zuowen = start(ZuoWenUI.class, next(zh, ZuoWenUI.class));
        click(zuowen.findViewById(R.id.list_zuowen), "美丽的秋天");
        assertEquals("http://media.edu-host.example/zuowen/2.mp4", next(zuowen, MicroVideoActivity.class).getStringExtra("url"));
    }

    /** The dictionary shows the characters after the first; a tapped one shows its readings, radical and words. */
    @Test
    public void dictionaryLooksUpCharacters() {
        Word word = start(Word.class, new Intent().putExtra("word", "a明 天"));
        ViewGroup tiles = word.findViewById(R.id.words_container);
        // The first character, a, is left out, and the tiles' texts join to 明天.
        assertEquals("明天", BaseWait.text(tiles));
        tiles.getChildAt(0).performClick();
        ViewGroup readings = word.findViewById(R.id.word_pinyin_container);
        // The readings come in later, so the wait moves the clock on between checks.
        settle(() -> readings.getChildCount() > 0);
        assertEquals("míng", BaseWait.text(readings));
        assertEquals("日", text(word, R.id.word_bushou));
        assertEquals("明天 光明", text(word, R.id.word_zuci));
        tiles.getChildAt(1).performClick();
        // Waits on the exact words of 天 because the field still holds those of 明 until the second
        // reply arrives; the stroke count is read only after that.
        settle(() -> "天空 明天".equals(text(word, R.id.word_zuci)));
        assertEquals("4", text(word, R.id.word_bihua));
    }

    /** The online English book's units open point-to-read, whose menu hands the pages to the sentence reader and the unit's words to the cards. */
    @Test
    public void englishBookPointsToRead() {
        ActBookMenu menu = start(ActBookMenu.class, new Intent().putExtra("subject", ActBookMenu.SUBJECT_EN).putExtra("id", 1));
        // Here the pager's second child is the unit ListView itself, one level less deep than the
        // Chinese chapter list.
        ListView units = (ListView) ((ViewPager) menu.findViewById(R.id.mViewPager)).getChildAt(1);
        // Unit 2 is clicked first only to check its URL; its launch is taken off the queue before
        // Unit 1's, whose intent the reader is built from.
        click(units, "Unit 2 My Day");
        assertEquals("http://d.media.example/s/e?id=1&cp=2&tp=1", next(menu, English.class).getStringExtra("url"));
        click(units, "Unit 1 Hello");
        Intent read = next(menu, English.class);

        English english = start(English.class, read);
        BaseWait.until(() -> text(english, R.id.title).length() > 0);
        assertEquals("Unit 1 Hello", text(english, R.id.title));
        english.findViewById(R.id.study_menu).performClick();
        // The controller is kept so the same Menu activity can later receive a new intent.
        ActivityController<Menu> enScreen = Robolectric.buildActivity(Menu.class, next(english, Menu.class)).setup();
        Menu en = enScreen.get();
        GridView grid = en.findViewById(R.id.grid);
        BaseWait.until(() -> grid.getAdapter().getCount() > 0);
        click(grid, "句子跟读");
        Intent reader = next(en, PlayerReader.class);
        // The pages go over as one serializable ArrayList, two for this unit.
        assertEquals(2, ((ArrayList<?>) reader.getSerializableExtra("pages")).size());
        click(grid, "单词闪卡");
        Intent cards = next(en, FlashWordMainActivity.class);
        assertEquals(1, cards.getIntExtra("id", -1));
        FlashWordMainActivity flash = start(FlashWordMainActivity.class, cards);
        // The card screen fills in after start, so the first word and then its picture are waited
        // on.
        BaseWait.until(() -> "hello".equals(text(flash, R.id.tv_current_word)));
        assertEquals("你好", text(flash, R.id.tv_explain));
        BaseWait.until(() -> ((ImageView) flash.findViewById(R.id.word_picture)).getDrawable() != null);

        // handed a Chinese chapter, the same screen shows that chapter's tiles
        enScreen.newIntent(new Intent().putExtra("id", 21).putExtra("cp", 2).putExtra("subject", 0));
        BaseWait.until(() -> grid.getAdapter().getCount() == 9);
        click(grid, "课文朗读");
        assertEquals("http://d.scanbook.example/iphone/tch/zh_book/21/read_voice/2.mp3", next(en, MusicPlayer.class).getStringExtra("path"));
    }

    /** The online maths book's chapters open the maths reader; its menu lists videos, exercises, sudoku and the sums game. */
    @Test
    public void mathsBookMenuLeadsToGames() {
        ActBookMenu menu = start(ActBookMenu.class, new Intent().putExtra("subject", ActBookMenu.SUBJECT_MATH).putExtra("id", 31)
                .putExtra("name", "人教版数学一年级上册"));
        click((ListView) ((ViewPager) menu.findViewById(R.id.mViewPager)).getChildAt(1), "第一章 数一数");
        Intent read = next(menu, MathPlayer.class);
        assertEquals("http://d.media.example/s/m?id=31&cp=1&tp=1", read.getStringExtra("url"));

        MathPlayer player = start(MathPlayer.class, read);
        BaseWait.until(() -> text(player, R.id.chapter_name).length() > 0);
        assertEquals("第一章 数一数", text(player, R.id.chapter_name));
        player.findViewById(R.id.math_menu).performClick();
        Intent tiles = next(player, MathsMenu.class);
        assertEquals(31, tiles.getIntExtra("id", -1));
        // The reader closes itself as it opens the maths menu.
        assertTrue(player.isFinishing());

        MathsMenu maths = start(MathsMenu.class, tiles);
        ListView list = maths.findViewById(R.id.list);
        BaseWait.until(() -> list.getAdapter().getCount() == 5);
        // The five rows' texts joined, with the line breaks inside rows removed.
        assertEquals("课本点读微课视频数一数课后练习10 以内的数数独速算", BaseWait.text(list).replace("\n", ""));
        click(list, "数独");
        next(maths, FolderListActivity.class);
        click(list, "速算");
        next(maths, CaculatorGameListActivity.class);
        click(list, "课本点读");
        // Back into the maths reader from the menu, with book 31 and chapter 1 in the URL as in
        // the one the book menu gave.
        assertEquals("http://d.content-host.example/s/m?id=31&cp=1&tp=1", next(maths, MathPlayer.class).getStringExtra("url"));
    }
}
