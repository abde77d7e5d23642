/*
 * Tests Menu, the book contents screen, and provides the helpers the player tests use to reach a
 * player. open builds Menu from Books.menuIntent with id 7 and idles the main looper so the
 * contents are loaded. list finds the ListView among the pager's children, and click performs an
 * item click and returns the Intent that click started. English and maths books use that list,
 * while a Chinese book uses a ZhMenuView whose rows mix unit titles, divider lines and chapters.
 */
package cm.nate.ilesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.view.ZhMenuView;

import com.talmetra.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static Menu open(String path, String name) {
        Menu menu = Robolectric.buildActivity(Menu.class, Books.menuIntent(path, name, 7)).setup().get();
        // Runs the work posted during setup, so the book name and rows exist before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static ListView list(Menu menu) {
        ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return (ListView) pager.getChildAt(i);
            }
        }
        // Fails for a book whose pager holds no ListView, such as the Chinese one.
        throw new AssertionError("no list");
    }

    static Intent click(Menu menu, int position) {
        ListView list = list(menu);
        // The list has not been laid out, so the row view is built from the adapter. The position
        // is passed again as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    static String text(ViewGroup row) {
        // Joins item_num and item_text with one space, for example "2 Unit 2 Colours".
        return ((TextView) row.findViewById(R.id.item_num)).getText() + " " + ((TextView) row.findViewById(R.id.item_text)).getText();
    }

    @Test
    public void englishBookListsUnitsAndOpensThePlayerAtTheUnitsPage() throws Exception {
        Menu menu = open(Books.layOut("en"), "英语");
        assertEquals("English 3A", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
        ListView list = list(menu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 Unit 2 Colours", text((ViewGroup) list.getAdapter().getView(1, null, list)));

        Intent next = click(menu, 1);
        assertEquals(EnglishPlayer.class.getName(), next.getComponent().getClassName());
        // These are the extras for unit 2 of the "en" book; id repeats the 7 that open passes to
        // menuIntent.
        assertEquals(1, next.getIntExtra("first", 0));
        assertEquals(4, next.getIntExtra("count", 0));
        assertEquals(3, next.getIntExtra("index", 0));
        assertEquals(-1, next.getIntExtra("end", 0));
        assertEquals(2, next.getIntExtra("cp", 0));
        assertEquals(7, next.getIntExtra("id", 0));
    }

    @Test
    public void chineseBookShowsUnitsWithTheirChaptersAndOpensEither() throws Exception {
        Menu menu = open(Books.layOut("zh"), "语文");
        assertEquals("语文 一年级上册", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
        ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager);
        ZhMenuView zh = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ZhMenuView) {
                zh = (ZhMenuView) pager.getChildAt(i);
            }
        }
        // Row indices include the divider lines: 0 is a unit title, 4 is a chapter, and 7 is the
        // next unit's title.
        ViewGroup rows = (ViewGroup) zh.getChildAt(0);
        // unit title, line, chapter, line, chapter, line, line, unit title ...
        assertEquals("第一单元", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("2 小鸟", text((ViewGroup) rows.getChildAt(4)));
        assertEquals("第二单元", ((TextView) rows.getChildAt(7)).getText().toString());

        // A chapter row sends a "chapter" extra and no "unit". The unit row below does the
        // reverse.
        rows.getChildAt(4).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChinesePlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("小鸟", ((Chapter) next.getSerializableExtra("chapter")).getTitle());
        assertNull(next.getSerializableExtra("unit"));
        assertEquals(2, next.getIntExtra("cp", 0));

        rows.getChildAt(7).performClick();
        next = shadowOf(menu).getNextStartedActivity();
        assertEquals("第二单元", ((Unit) next.getSerializableExtra("unit")).getName());
        assertNull(next.getSerializableExtra("chapter"));
    }

    @Test
    public void mathsBookTakesItsNameFromTheCallerAndOpensAChapter() throws Exception {
        // The maths book's name is taken from the name given to open, not from the book's files.
        Menu menu = open(Books.layOut("math"), "数学 一年级");
        assertEquals("数学 一年级", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
        ListView list = list(menu);
        assertEquals("1 第一章 数一数", text((ViewGroup) list.getAdapter().getView(0, null, list)));

        Intent next = click(menu, 1);
        assertEquals(MathPlayer.class.getName(), next.getComponent().getClassName());
        MathChapter chapter = (MathChapter) next.getSerializableExtra("chapter");
        assertEquals("第二章 比一比", chapter.getName());
        // The chapter Intent carries the chapter's pages, each with its image path.
        assertEquals("picture/m3.jpg", chapter.getPages().get(0).getImage());
        assertNotNull(next.getStringExtra("path"));
        assertEquals(2, next.getIntExtra("cp", 0));
    }
}
