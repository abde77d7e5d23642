/*
 * Robolectric tests of the zoo, the guoxue book list and the word notebook. They use run, tap and
 * rows from CategoryTest, with ServerRule, a fresh client and BaseWait.media() set up before each
 * test. The zoo test queues phrases, clicks the record button and reads each started Intent. The
 * notebook test drives the add controls directly, then pauses and resumes the same controller to
 * check that the words are kept.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.CategoryTest.run;
import static com.talmetra.ui.act.CategoryTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Word;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** The zoo's halls and voice look-up, the guoxue books, the word notebook. */
@RunWith(RobolectricTestRunner.class)
public class ZooBooksWordsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // a fresh client, as in a fresh process: no kept-alive connection from an earlier test
        BaseWait.freshClient();
        BaseWait.media();
    }

    @After
    public void quiet() {
        Microphone.clear();
    }

    /** The zoo shows its eight halls; an animal asked for by voice opens, a keyword goes to its screen. */
    @Test
    public void zooOpensTheAnimalAskedFor() {
        ActAnimalList zoo = Robolectric.buildActivity(ActAnimalList.class).setup().get();
        LinearLayout tabs = zoo.findViewById(R.id.mRadioGroup_content);
        // The eight hall tabs are present right after setup. The animals list is polled until it
        // is non-empty before anything is spoken.
        assertEquals(8, tabs.getChildCount());
        assertEquals("森林馆", BaseWait.text(tabs.getChildAt(1)));
        BaseWait.until(() -> !zoo.animals.isEmpty());

        // The phrase is queued before the record click, so it is heard at once.
        Microphone.say("老虎是怎么叫的");
        zoo.findViewById(R.id.start_record).performClick();
        // The record layout shows as soon as recording starts and is hidden again once the animal
        // screen opens.
        assertEquals(View.VISIBLE, zoo.findViewById(R.id.record_layout).getVisibility());
        run(() -> shadowOf(zoo).peekNextStartedActivity() != null);
        Intent animal = shadowOf(zoo).getNextStartedActivity();
        assertEquals(ActAnimal.class.getName(), animal.getComponent().getClassName());
        // The animal's name is taken from the sentence "老虎是怎么叫的".
        assertEquals("老虎", animal.getStringExtra("name"));
        assertEquals(View.GONE, zoo.findViewById(R.id.record_layout).getVisibility());

        // A keyword phrase here goes past the animals to the song menu, with type_server 11 and
        // the VOICECMD flag set.
        Microphone.say("我想听儿歌");
        zoo.findViewById(R.id.start_record).performClick();
        run(() -> shadowOf(zoo).peekNextStartedActivity() != null);
        Intent songs = shadowOf(zoo).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals(11, songs.getIntExtra("type_server", 0));
        assertTrue(songs.getBooleanExtra(Main.VOICECMD, false));
    }

    /** The guoxue books are listed from the server; a book opens its chapters. */
    @Test
    public void guoxueBookOpensItsMenu() {
        ActGxBook books = Robolectric.buildActivity(ActGxBook.class).setup().get();
        ListView list = books.findViewById(R.id.list);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        // Each row joins a book's name with its date.
        assertEquals("[三字经2017-03-01, 弟子规2017-03-02]", CategoryTest.rows(list).toString());
        // Row 1 opens book 2, named "弟子规".
        tap(list, 1);
        Intent menu = shadowOf(books).getNextStartedActivity();
        assertEquals(ActGxMenu.class.getName(), menu.getComponent().getClassName());
        assertEquals(2, menu.getIntExtra("book_id", 0));
        assertEquals("弟子规", menu.getStringExtra("book_name"));
    }

    /** Words (Chinese only) are noted under today's date, kept between visits, and open the dictionary. */
    @Test
    public void notebookKeepsWordsAndOpensThem() {
        // The controller is kept so the same activity can be paused and resumed below.
        ActivityController<ActWordAdd> controller = Robolectric.buildActivity(ActWordAdd.class,
                new Intent().putExtra("type_title", "生字本")).setup();
        ActWordAdd notebook = controller.get();
        EditText input = notebook.findViewById(R.id.input);
        // add_layout is clicked first, before any word is typed and added.
        notebook.findViewById(R.id.add_layout).performClick();
        // Input that is not Chinese is refused with a toast.
        input.setText("abc");
        notebook.findViewById(R.id.add).performClick();
        assertEquals("只能输入中文！", ShadowToast.getTextOfLatestToast());
        input.setText("苹果");
        notebook.findViewById(R.id.add).performClick();
        input.setText("香蕉");
        notebook.findViewById(R.id.add).performClick();
        ListView list = notebook.findViewById(R.id.list);
        // Both words go into one row, as they are noted on the same day.
        assertEquals(1, list.getAdapter().getCount());

        // After a pause and resume the row is still there, with its characters spaced out and
        // followed by the weekday.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        String row = BaseWait.text(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.startsWith("苹 果 香 蕉 星期"));
        tap(list, 0);
        Intent word = shadowOf(notebook).getNextStartedActivity();
        assertEquals(Word.class.getName(), word.getComponent().getClassName());
        // The dictionary Intent's word extra is asserted as "a苹果香蕉", which holds both words of the
        // row.
        assertEquals("a苹果香蕉", word.getStringExtra("word"));
    }
}
