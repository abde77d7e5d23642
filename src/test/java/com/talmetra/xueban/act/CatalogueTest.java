/*
 * Robolectric tests for the catalogue screens: ShopNew tabs and their downloads, voice search
 * through ActQuery and ActQueryListen, the code lookup in BookInfo, ActTeacher, the word-book path
 * through Train and WordLearnActivity, the catalogue cache, and failed look-ups. Activities are
 * started and their next intents read through TextbooksTest's start, next, click, text and settle
 * helpers. tab waits for a tab's list to fill, row picks a laid-out row by its text, and names
 * lists every adapter item. Finished downloads and queued phrases are cleared after each test.
 */
package com.talmetra.xueban.act;

import static com.talmetra.xueban.act.TextbooksTest.click;
import static com.talmetra.xueban.act.TextbooksTest.next;
import static com.talmetra.xueban.act.TextbooksTest.start;
import static com.talmetra.xueban.act.TextbooksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Chinese;
import com.talmetra.scanner.act.EnListen;
import com.talmetra.scanner.act.Word;
import com.talmetra.ui.act.Train;
import com.talmetra.ui.act.WordLearnActivity;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.reader.Read;
import com.talmetra.xueban.shop.NewsFragment;
import com.talmetra.xueban.shop.Slide;

import net.talmetra.wordlearn.FlashWordMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;

import server.ServerRule;

/** The catalogues and their downloads, finding a book by voice or by its code, the tutor and the word menu. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    @After
    public void forget() {
        Microphone.clear();
        // Walks a copy of the list, since deleting entries changes the manager's own list; without
        // this cleanup, a download from one test would already show as done in the next.
        for (DownloadInfo info : new ArrayList<>(DownloadManager.getInstance().getInfos())) {
            DownloadManager.getInstance().delete(info);
        }
    }

    /** The list of catalogue tab i, once its rows are in. */
    private static ListView tab(ShopNew shop, int i) {
        // Waits for the tab's fragment to exist, have its view and have rows laid out, because row
        // reads laid-out child views, not just adapter data.
        BaseWait.until(() -> shop.getSupportFragmentManager().getFragments().size() > i
                && shop.getSupportFragmentManager().getFragments().get(i).getView() != null
                && ((ListView) shop.getSupportFragmentManager().getFragments().get(i).getView()).getChildCount() > 0);
        return (ListView) shop.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /**
     * Searches only the rows currently laid out, by a substring of their joined visible text; a
     * missing name fails with the list's whole text.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BaseWait.text(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + BaseWait.text(list));
    }

    /**
     * Builds every adapter row afresh, off-screen ones included, and reads its name; each name
     * ends with '|', so two books give "A|B|".
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * The textbooks by subject tab and grade; a book opens online, downloads and then opens from
     * the unzipped folder; a spoken title finds it in the cached catalogue (digits read as
     * numerals, any text between subject and grade).
     */
    @Test
    public void textbooksBrowseDownloadAndFindByVoice() {
        ShopNew shop = start(ShopNew.class, new Intent());
        // The first tab's label text is joined to that tab's single book name.
        assertEquals("英语人教版英语三年级上册|", BaseWait.text(((ViewGroup) shop.findViewById(R.id.mRadioGroup_content)).getChildAt(0))
                + names(tab(shop, 0)));
        // Clicking the view with id 1 selects the second catalogue tab.
        shop.findViewById(1).performClick();
        ListView zh = tab(shop, 1);
        assertEquals("人教版语文一年级上册|人教版语文二年级下册|", names(zh));
        // Waits until the cover image has been loaded into the first row.
        BaseWait.until(() -> ((ImageView) row(zh, "一年级").findViewById(R.id.image_cover)).getDrawable() != null);
        row(zh, "二年级").findViewById(R.id.online_open).performClick();
        Intent online = next(shop, ActBookMenu.class);
        // The online button opens the book menu with the catalogue id 21 and the Chinese subject.
        assertEquals(21, online.getIntExtra("id", -1));
        assertEquals(ActBookMenu.SUBJECT_ZH, online.getIntExtra("subject", -1));

        row(zh, "二年级").findViewById(R.id.download).performClick();
        // The row is looked up again on each poll, since it may be rebound; the label changes once
        // the download has finished.
        BaseWait.until(() -> "本地打开".equals(((TextView) row(zh, "二年级").findViewById(R.id.download)).getText().toString()));
        // The same button now opens the unzipped copy: the intent carries the folder path, which
        // must contain book.json.
        row(zh, "二年级").findViewById(R.id.download).performClick();
        Intent local = next(shop, cm.nate.ilesson.Menu.class);
        assertEquals(21, local.getIntExtra("id", -1));
        assertTrue(new File(local.getStringExtra("path"), "book.json").exists());

        shop.findViewById(R.id.btn_record).performClick();
        // Answers the record request directly; "2年级" in the spoken title must still match the
        // catalogue's "二年级".
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("key", "人教版语文2年级下册"));
        Intent query = next(shop, ActQuery.class);
        ActQuery found = start(ActQuery.class, query);
        assertEquals("邦邦熊为你找到 1 本书！", text(found, R.id.state));
        assertEquals(21, next(found, ActBookMenu.class).getIntExtra("id", -1));
        // Reuses the query intent with only the key changed; this book is not in the cached
        // catalogue, so the screen asks to try again.
        query.putExtra("key", "人教版英语五年级上册");
        ActQuery none = start(ActQuery.class, query);
        assertEquals("邦邦熊没能找到这本书!请再说一次！", text(none, R.id.state));
    }

    /**
     * The listening sets by subject; a spoken title finds one in the cached catalogue, it
     * downloads as a listening set and then opens in the player.
     */
    @Test
    public void listeningSetFoundByVoiceDownloadsAndPlays() {
        // Item 1 opens the listening catalogue, and the search it starts carries book type 1.
        ShopNew shop = start(ShopNew.class, new Intent().putExtra("item", 1));
        assertEquals("人教版英语三年级上册 课文朗读|", names(tab(shop, 0)));
        shop.findViewById(R.id.btn_record).performClick();
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("key", "语文2年级下册"));
        Intent query = next(shop, ActQueryListen.class);
        assertEquals(1, query.getIntExtra(ShopNew.BOOK_TYPE, -1));
        ActQueryListen found = start(ActQueryListen.class, query);
        assertEquals("乐乐熊为你找到 1 本书！", text(found, R.id.state));
        ListView list = found.findViewById(R.id.shop_list);
        BaseWait.until(() -> list.getChildCount() == 1);
        row(list, "语文二年级下册").findViewById(R.id.download).performClick();
        // The download just started is the only one, since earlier ones are deleted after each
        // test.
        DownloadInfo info = DownloadManager.getInstance().getInfos().get(0);
        assertEquals(1, info.getBookType());
        BaseWait.until(() -> info.getState() == org.xutils.download.DownloadState.FINISHED);

        // A second search screen sees the finished download, so the row's button reads "打开" and
        // opens the player instead.
        ActQueryListen again = start(ActQueryListen.class, query);
        ListView rows = again.findViewById(R.id.shop_list);
        BaseWait.until(() -> rows.getChildCount() == 1);
        TextView open = row(rows, "语文二年级下册").findViewById(R.id.download);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertEquals("人教版语文二年级下册 课文朗读", next(again, MusicPlayerNew.class).getStringExtra("name"));
    }

    /** The classic readers by school stage in pinyin order, one downloads and opens in the reader; the pinyin strip jumps to a letter and shows it. */
    @Test
    public void readersFollowThePinyinStrip() {
        // Item 5 opens the readers, whose first tab lists its titles in pinyin order.
        ShopNew shop = start(ShopNew.class, new Intent().putExtra("item", 5));
        ListView primary = tab(shop, 0);
        assertEquals("安徒生童话|格林童话|西游记|", names(primary));
        row(primary, "安徒生童话").findViewById(R.id.download).performClick();
        BaseWait.until(() -> "打开".equals(((TextView) row(primary, "安徒生童话").findViewById(R.id.download)).getText().toString()));
        // After the download finishes, the same button opens the reader on the downloaded text.
        row(primary, "安徒生童话").findViewById(R.id.download).performClick();
        Read read = start(Read.class, next(shop, Read.class));
        assertEquals("安徒生童话", text(read, R.id.read_title));
        assertTrue(text(read, R.id.read_content).contains("丑小鸭"));
        shop.findViewById(1).performClick();
        assertEquals("水浒传|", names(tab(shop, 1)));

        // A separate Slide is set up for item 5 and given the first reader fragment as its
        // listener, so its touches can be driven directly.
        Slide slide = new Slide(shop);
        slide.initFromItem(5);
        slide.registerListener((NewsFragment) shop.getSupportFragmentManager().getFragments().get(0));
        // The touch is placed at a fixed fraction of the display height less 92 dp; for that point
        // the popup is expected to show "G".
        int height = (int) (shop.getResources().getDisplayMetrics().heightPixels - 92 * shop.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, height * 6.5f / 27, 0));
        // The popup is ShopNew's own popupWindow field, read by reflection, so the touch on Slide
        // has to reach the activity's popup.
        PopupWindow popup = ReflectionHelpers.getField(shop, "popupWindow");
        assertTrue(popup.isShowing());
        assertEquals("G", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
        // Lifting the finger hides the popup again.
        slide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(popup.isShowing());
    }

    /** A scanned book code shows the book and opens its menu; an unknown code says so. */
    @Test
    public void scannedCodeOpensTheBook() {
        BookInfo info = start(BookInfo.class, new Intent().putExtra("code", "9787107000031"));
        // The book container becomes visible only once the code lookup has returned.
        BaseWait.until(() -> info.findViewById(R.id.book_container).getVisibility() == View.VISIBLE);
        assertEquals("《人教版数学一年级上册》", text(info, R.id.book_name));
        assertEquals("2.8M", text(info, R.id.book_size));
        // A successful lookup leaves the load message empty.
        assertEquals("", text(info, R.id.load_text));
        info.findViewById(R.id.download_btn2).performClick();
        Intent open = next(info, ActBookMenu.class);
        // The book found by this code opens its menu with id 31 and the math subject.
        assertEquals(31, open.getIntExtra("id", -1));
        assertEquals(ActBookMenu.SUBJECT_MATH, open.getIntExtra("subject", -1));

        BookInfo unknown = start(BookInfo.class, new Intent().putExtra("code", "12345"));
        BaseWait.until(() -> "加载不成功！".equals(text(unknown, R.id.load_text)));
        // An unknown code shows the failure text and keeps the book container gone.
        assertEquals(View.GONE, unknown.findViewById(R.id.book_container).getVisibility());
    }

    /** The tutor hears a lesson's title and opens that chapter in the mode chosen (reading by default, dictation when asked). */
    @Test
    public void tutorOpensTheChapterHeard() {
        // The phrase is queued before the tutor starts listening.
        Microphone.say("我想学小马过河");
        ActTeacher teacher = start(ActTeacher.class, new Intent());
        // Moves the clock on 21 s so that whatever the tutor schedules before handling the phrase
        // has run; the next line then waits for the start it causes.
        BaseWait.later(21000);
        BaseWait.until(() -> shadowOf(teacher).peekNextStartedActivity() != null);
        assertEquals("http://d.content-host.example/s/s?id=21&cp=2&tp=1", next(teacher, Chinese.class).getStringExtra("url"));
    }

    /**
     * The word books (their own catalogue, one tab) open the word menu, which keeps the chapters
     * with word exercises; a chapter opens word listening or the flash cards.
     */
    @Test
    public void wordMenuOpensListeningAndFlashCards() {
        Train train = start(Train.class, new Intent().putExtra(Train.RES_TYPE, Train.WORD_EN));
        ListView books = tab(train, 0);
        assertEquals("中考英语词汇|", names(books));
        // Tapping the book row opens its word menu with book_id 3.
        row(books, "中考英语词汇").performClick();
        Intent open = next(train, WordLearnActivity.class);
        assertEquals(3, open.getIntExtra("book_id", -1));
        WordLearnActivity menu = start(WordLearnActivity.class, open);
        ListView list = menu.findViewById(R.id.listview);
        BaseWait.until(() -> list.getAdapter() != null);
        // The menu keeps only the two chapters that have word exercises.
        assertEquals(2, list.getAdapter().getCount());
        click(list, "Unit 1");
        Intent listen = next(menu, EnListen.class);
        assertEquals("http://d.service.example/s/e?id=3&cp=1&tp=1", listen.getStringExtra("url"));
        EnListen words = start(EnListen.class, listen);
        ViewGroup pager = words.findViewById(R.id.mViewPager);
        // Waits for both pager pages and for the first page's grid to be filled.
        BaseWait.until(() -> pager.getChildCount() == 2 && ((ViewGroup) pager.getChildAt(0).findViewById(R.id.grid)).getChildCount() > 0);
        android.widget.GridView grid = pager.getChildAt(0).findViewById(R.id.grid);
        // The first page holds five words, the first one showing "苹果".
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("苹果", BaseWait.text(grid.getChildAt(0)));
        assertEquals("Unit 1 水果和动物", text(words, R.id.title));

        // The same intent with the flash-card type opens the same menu, but chapters lead to the
        // flash cards.
        WordLearnActivity flash = start(WordLearnActivity.class, open.putExtra(Train.RES_TYPE, Train.WORD_EN_FLASH));
        click(flash.findViewById(R.id.listview), "Unit 2");
        Intent cards = next(flash, FlashWordMainActivity.class);
        assertEquals(3, cards.getIntExtra("id", -1));
        // Choosing "Unit 2" passes index 2 along with the book id 3.
        assertEquals(2, cards.getIntExtra("index", -1));
    }

    /**
     * A cached catalogue shows at once and is fetched again when the server's update time for it
     * is newer than the one kept; the textbook and word-book catalogues keep separate caches.
     */
    @Test
    public void cachedCatalogueIsRefreshedWhenTheServerIsNewer() throws Exception {
        String dir = FileTool.getDir(RuntimeEnvironment.getApplication(), "/com.zonglian.android/.cache");
        // Caches an empty textbook catalogue, so any rows that show up can only come from a new
        // fetch.
        FileTool.save(dir, "book_new.gson", "[]");
        String kept = "[{\"update_item\":\"book_new\",\"update_datetime\":\"2026-03-01T08:00:00Z\"}]";
        FileTool.save(dir, "update.gson", kept);
        // The kept update time is not older than the server's, so no fetch happens and the empty
        // cache stays shown.
        ShopNew same = start(ShopNew.class, new Intent());
        Thread.sleep(1000);
        // The sleep and settle give a fetch that should not happen time to land before the list is
        // checked as empty.
        TextbooksTest.settle(() -> true);
        assertEquals(0, same.resources.size());

        // Moving the kept time earlier makes the server's time newer, which forces a fetch that
        // fills four resources and rewrites both cache files.
        FileTool.save(dir, "update.gson", kept.replace("03-01", "01-01"));
        ShopNew shop = start(ShopNew.class, new Intent());
        BaseWait.until(() -> shop.resources.size() == 4);
        assertTrue(FileTool.read(dir + "/book_new.gson").contains("人教版数学一年级上册"));
        assertFalse(FileTool.read(dir + "/update.gson").contains("2026-01-01"));

        Train train = start(Train.class, new Intent().putExtra(Train.RES_TYPE, Train.WORD_EN_FLASH));
        BaseWait.until(() -> train.resources != null && train.resources.size() == 1);
        // The word-book catalogue loads its own single entry while the textbook cache file still
        // holds the textbook catalogue, so the two caches stay separate.
        assertTrue(FileTool.read(dir + "/book_new.gson").contains("人教版数学一年级上册"));
    }

    /** Failed look-ups: an unknown online book, a character the dictionary lacks or a word with none, a word chapter with no words. */
    @Test
    public void failedLookupsSaySo() {
        start(ActBookMenu.class, new Intent().putExtra("subject", ActBookMenu.SUBJECT_ZH).putExtra("id", 99));
        BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so the next wait cannot pass on the toast from the first failure.
        ShadowToast.reset();
        start(ActBookMenu.class, new Intent().putExtra("subject", ActBookMenu.SUBJECT_EN).putExtra("id", 99));
        BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The first tile is a character the dictionary lacks; clicking it should only toast.
        Word word = start(Word.class, new Intent().putExtra("word", "a龘"));
        ((ViewGroup) word.findViewById(R.id.words_container)).getChildAt(0).performClick();
        TextbooksTest.settle(() -> "字库暂时没有这个字！".equals(ShadowToast.getTextOfLatestToast()));
        Word none = start(Word.class, new Intent().putExtra("word", "a"));
        none.findViewById(R.id.word_btn_read).performClick();
        // A word with no entry starts nothing when its read button is pressed.
        assertEquals(null, shadowOf(none).getNextStartedActivity());
        // Chapter 9 of word book 3 has no words, which ends in its own failure toast.
        start(EnListen.class, new Intent().putExtra("url", "http://d.service.example/s/e?id=3&cp=9&tp=1"));
        BaseWait.until(() -> "加载失败2！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
