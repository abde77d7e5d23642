/*
 * Drives the Chinese reading screen as a reader would. Each test lays out the "zh" book, opens its
 * menu and clicks one row, then builds ChinesePlayer from the Intent that click started. The
 * screen is then worked through touch events on its page, or by ending the current clip with
 * finishClip. Checks read Books.played and Books.last, which record the clips played in order.
 * open must run before touch, because touch finds its page inside the player that open sets.
 */
package cm.nate.ilesson;

import static cm.nate.ilesson.Books.finishClip;
import static cm.nate.ilesson.Books.last;
import static cm.nate.ilesson.Books.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Player;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChinesePlayerTest {
    private String path;
    private ChinesePlayer player;

    /** Opens the menu row at {@code row} (unit titles and chapters, with divider lines between). */
    private void open(int row) throws Exception {
        path = Books.layOut("zh");
        Menu menu = MenuTest.open(path, "语文");
        ViewPager pages = (ViewPager) menu.findViewById(R.id.mViewPager);
        // Clicks the row in every ViewGroup child of the pager that is not an ImageView, so the
        // click lands on whichever page holds the rows. Row indices count the divider lines too: 2
        // is the first chapter and 7 is the second unit's title.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof ViewGroup && !(pages.getChildAt(i) instanceof android.widget.ImageView)) {
                ((ViewGroup) ((ViewGroup) pages.getChildAt(i)).getChildAt(0)).getChildAt(row).performClick();
            }
        }
        // Under Robolectric the click does not start the next screen; it only records the Intent.
        // That Intent is read back here and passed to buildActivity, so the player gets the menu's
        // extras.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        player = Robolectric.buildActivity(ChinesePlayer.class, intent).setup().get();
    }

    /**
     * Gives a tap when fromY equals toY (down then up), and otherwise a vertical drag with a
     * single move. x stays at 50, so only the vertical distance matters.
     */
    private void touch(float fromY, float toY) {
        View page = ((ViewGroup) player.findViewById(R.id.reader_voice_page)).getChildAt(0);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        if (fromY != toY) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void chapterPlaysItsParagraphsInTurnAndTurnsThePage() throws Exception {
        open(2);
        assertEquals("春天", ((TextView) player.findViewById(R.id.chapter_name)).getText().toString());
        // The first paragraph starts when the player is set up, so two clip ends give three clips
        // in total. After "c1_3" the pager has moved to item 1.
        finishClip();
        finishClip();
        assertEquals(Arrays.asList("c1_1", "c1_2", "c1_3"), played);
        assertEquals(1, ((ViewPager) player.findViewById(R.id.reader_voice_page)).getCurrentItem());
    }

    @Test
    public void tapPausesAndResumesAndVerticalSwipesStepThroughParagraphs() throws Exception {
        open(2);
        // The first tap pauses playback and the second resumes it; both checks read
        // Player.newInstance().isPlaying().
        touch(100, 100);
        assertFalse(Player.newInstance().isPlaying());
        touch(100, 100);
        assertTrue(Player.newInstance().isPlaying());
        // Dragging 60 down plays the next paragraph and dragging 60 up plays the previous one,
        // while the pager stays on item 0.
        touch(100, 160);
        assertEquals("c1_2", last());
        touch(160, 100);
        assertEquals("c1_1", last());
        assertEquals(0, ((ViewPager) player.findViewById(R.id.reader_voice_page)).getCurrentItem());
    }

    @Test
    public void unitReadsTheUnitsOwnPages() throws Exception {
        // Row 7 is a unit title, so the player is given a unit rather than a chapter, shows the
        // unit's name and plays "u2".
        open(7);
        assertEquals("第二单元", ((TextView) player.findViewById(R.id.chapter_name)).getText().toString());
        assertEquals(Arrays.asList("u2"), played);
    }
}
