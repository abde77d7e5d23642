/*
 * Tests MathPlayer opened from the list in the "math" book's menu at a chosen chapter. The
 * ActivityController is kept so a test can pause and resume the screen. A page's voices play in
 * turn from setup, and changing the pager's item plays the new page's voices. Checks read the clip
 * names that Books records and the pop-ups that the math menu shows.
 */
package cm.nate.ilesson;

import static cm.nate.ilesson.Books.finishClip;
import static cm.nate.ilesson.Books.last;
import static cm.nate.ilesson.Books.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Player;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MathPlayerTest {
    private String path;
    private ActivityController<MathPlayer> controller;
    private MathPlayer player;

    /**
     * The chapter argument is the list position, so 0 opens the first chapter and 1 the second.
     */
    private void open(int chapter) throws Exception {
        path = Books.layOut("math");
        Intent intent = MenuTest.click(MenuTest.open(path, "数学"), chapter);
        controller = Robolectric.buildActivity(MathPlayer.class, intent).setup();
        player = controller.get();
    }

    @Test
    public void chapterPlaysEachPagesVoicesInTurn() throws Exception {
        open(0);
        assertEquals("第一章 数一数", ((TextView) player.findViewById(R.id.chapter_name)).getText().toString());
        finishClip();
        finishClip();
        ((ViewPager) player.findViewById(R.id.math_page)).setCurrentItem(1);
        // The list holds both voices of the first page, followed by the first voice of page 1,
        // which plays once the pager shows it.
        assertEquals(Arrays.asList("m1_1", "m1_2", "m2_1"), played);
    }

    @Test
    public void tapPausesSwipeStepsAndTheCalculatorReturnsToTheShownPage() throws Exception {
        open(0);
        View page = ((ViewGroup) player.findViewById(R.id.math_page)).getChildAt(0);
        // A down and up at the same point is a tap, which pauses playback.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
        assertFalse(Player.newInstance().isPlaying());
        // Dragging 50 downward steps to the page's next voice.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 150, 0));
        assertEquals("m1_2", last());

        ((ViewPager) player.findViewById(R.id.math_page)).setCurrentItem(1);
        player.findViewById(R.id.math_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_cal).performClick();
        // The calculator entry starts the system calculator component and closes the pop-up.
        assertEquals("com.android.calculator2.Calculator", shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());
        played.clear();
        // After pause and resume, only "m2_1" plays, which is the voice of the page shown when the
        // screen was paused.
        controller.pause().resume();
        assertEquals(Arrays.asList("m2_1"), played);
    }

    @Test
    public void chapterWithoutATargetHasNoMenu() throws Exception {
        open(1);
        // In the second chapter the math menu button is GONE, and only that chapter's first voice
        // plays.
        assertEquals(View.GONE, player.findViewById(R.id.math_menu).getVisibility());
        assertEquals(Arrays.asList("m3_1"), played);
    }
}
