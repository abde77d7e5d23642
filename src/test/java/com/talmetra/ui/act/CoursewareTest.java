/*
 * Walks the courseware screens against the local test server: PPTActivity lists books, PPTMenu
 * lists a book's pages, and ImageActivity pages through one page's images. Each screen is built
 * from the intent the previous one started. Voice search in PPTMenu returns its phrase as an
 * ActVoice-style result and filters the pages.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.MicroLessonTest.row;
import static com.talmetra.ui.act.MicroLessonTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.PPTMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CoursewareTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /** A courseware book lists its pages (untitled ones under the book's name); a page shows its images, one per pager page. */
    @Test
    public void pageShowsItsImages() {
        PPTActivity ppt = Robolectric.buildActivity(PPTActivity.class).setup().get();
        ListView books = ppt.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> books.getAdapter().getCount() == 2);
        // Tapping a book starts PPTMenu with the book's id under PPTMenu.BOOK_ID.
        Intent open = tap(ppt, books, 0);
        assertEquals(PPTMenu.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra(PPTMenu.BOOK_ID, 0));

        PPTMenu menu = Robolectric.buildActivity(PPTMenu.class, open).setup().get();
        ListView pages = menu.findViewById(R.id.list_zuowen);
        // The adapter stays null until the pages have loaded, so its presence is what the test
        // waits for.
        BaseWait.until(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        // The third page has no title of its own, so it is shown under the book's name followed by
        // "课件".
        assertEquals("人教版语文一年级上册课件", row(pages, 2));
        Intent show = tap(menu, pages, 0);
        assertEquals(ImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(51, show.getIntExtra("id", 0));

        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
        ViewPager pager = images.findViewById(R.id.viewpager);
        BaseWait.until(() -> pager.getAdapter() != null);
        // There is one pager page per image of page 51.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("http://d.eduapp.example/ppt/51/2.png",
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getArguments().getString("url"));
    }

    /** A spoken page name keeps the pages most like it; when one is left it opens at once. */
    @Test
    public void voiceOpensTheOnlyMatchingPage() {
        // The book is given directly, so the test skips the book list.
        Intent open = new Intent().putExtra(PPTMenu.BOOK_ID, 5).putExtra(PPTMenu.BOOK_NAME, "课件");
        PPTMenu menu = Robolectric.buildActivity(PPTMenu.class, open).setup().get();
        ListView pages = menu.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> pages.getAdapter() != null);
        menu.findViewById(R.id.btn_record).performClick();
        Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(ask, 0, new Intent().putExtra("key", "小小船"));
        // Only one page matches "小小船", so the list shrinks to that page and opens it at once, with
        // no further tap needed.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(52, shadowOf(menu).getNextStartedActivity().getIntExtra("id", 0));
    }
}
