/*
 * Tests EnglishPlayer on the "en" book opened at unit 2. Before each test, the menu's second list
 * row is clicked and the player is built from the Intent that started. The test then waits until
 * the hot areas of both pages of the spread have loaded. A hot area is found by its Chinese line,
 * which is the text of the HotTextView's second child, using a depth-first search of the page
 * view. Checks compare the clip names that Books records, toasts, pop-up windows and layout
 * margins.
 */
package cm.nate.ilesson;

import static cm.nate.ilesson.Books.finishClip;
import static cm.nate.ilesson.Books.last;
import static cm.nate.ilesson.Books.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.view.HotTextView;

import com.talmetra.android.lib.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EnglishPlayerTest {
    private String path;
    private EnglishPlayer player;

    /** Opens unit 2 (pages pic003/pic004) from the book's menu, as a reader does. */
    @Before
    public void openUnitTwo() throws Exception {
        path = Books.layOut("en");
        Intent intent = MenuTest.click(MenuTest.open(path, "英语"), 1);
        player = Robolectric.buildActivity(EnglishPlayer.class, intent).setup().get();
        // Hot areas appear only after their page has loaded. Waiting for one line from each page
        // (the first on pic003, the second on pic004) ensures both halves of the spread are ready.
        Books.idleUntil(() -> hot("它是红色的。") != null && hot("我喜欢蓝色。") != null);
    }

    /** The hot area whose Chinese line is {@code zh}, or null while its page is loading. */
    private HotTextView hot(String zh) {
        return find(player.findViewById(R.id.reader_voice_page), zh);
    }

    /**
     * Returns the first match in depth-first order, or null when there is none. It reads child 1
     * of any HotTextView as a TextView, so a HotTextView lacking that child would fail here.
     */
    private static HotTextView find(View v, String zh) {
        if (v instanceof HotTextView && zh.equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
            return (HotTextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HotTextView h = find(((ViewGroup) v).getChildAt(i), zh);
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    @Test
    public void tapPlaysTheEnglishSentenceAndTheNextTapTheChineseWithItsText() {
        // A first tap plays the English clip "e3" and keeps the Chinese line hidden. A second tap
        // plays "z3" and shows the line.
        HotTextView hot = hot("它是什么颜色？");
        View zh = hot.getChildAt(1);
        hot.performClick();
        assertEquals("e3", last());
        assertEquals(View.GONE, zh.getVisibility());
        hot.performClick();
        assertEquals("z3", last());
        assertEquals(View.VISIBLE, zh.getVisibility());
    }

    @Test
    public void pageKeepsItsHalfOfTheSpreadsHotAreas() {
        // page_2.txt covers pic003 (x < 512) and pic004 (x > 512)
        assertSame(hot("它是什么颜色？").getParent(), hot("它是红色的。").getParent());
        assertFalse(hot("它是什么颜色？").getParent() == hot("我喜欢蓝色。").getParent());
        // a right-hand page's boxes move left by half the spread, then scale to the page's width
        HotTextView right = hot("我喜欢蓝色。");
        // xScale is 512 spread pixels divided by the width of the page's first child. The check
        // below 10 fails when that width is 0, because the scale is then infinite.
        float xScale = (float) (512.0 / ((ViewGroup) right.getParent()).getChildAt(0).getWidth());
        assertTrue(xScale < 10);
        // The right-hand box starts at x = 600 in the spread, so it moves left by 512 to 88 and is
        // then divided by the scale. For example, a page 256 wide gives xScale 2 and a margin of
        // 44, and the left-hand box at 60 gets 30.
        assertEquals((int) ((600 - 512) / xScale), ((ViewGroup.MarginLayoutParams) right.getLayoutParams()).leftMargin);
        assertEquals((int) (60 / xScale), ((ViewGroup.MarginLayoutParams) hot("它是什么颜色？").getLayoutParams()).leftMargin);
    }

    @Test
    public void pictureNamesArePaddedAndTwoPagesShareAHotAreaFile() {
        // getNameByPosition pads the position to three digits: 7 becomes pic007 and 123 stays
        // pic123.
        assertEquals("pic007 pic042 pic123", player.getNameByPosition(7) + " " + player.getNameByPosition(42) + " " + player.getNameByPosition(123));
        // Without the flag, pages 0 and 1 share file 1 and pages 2 and 3 share file 2. With the
        // flag, page 0 is alone on file 1, pages 1 and 2 share file 2, and page 3 starts file 3.
        assertEquals("1 1 2 2", player.getPoint(0, 1, false) + " " + player.getPoint(1, 1, false) + " " + player.getPoint(2, 1, false) + " " + player.getPoint(3, 1, false));
        // a book that opens on a right-hand page
        assertEquals("1 2 2 3", player.getPoint(0, 1, true) + " " + player.getPoint(1, 1, true) + " " + player.getPoint(2, 1, true) + " " + player.getPoint(3, 1, true));
    }

    @Test
    public void repeatCountReplaysTheEnglishThenOffersAJoke() {
        // Opening the menu, then repeat, then the count pop-up and choosing two confirms the
        // choice with a toast.
        click(R.id.recorder_menu);
        click(R.id.p_menu_repeat);
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        counts.getContentView().findViewById(R.id.repeat_count_two).performClick();
        assertEquals("切换为复读 2 次!", ShadowToast.getTextOfLatestToast());

        // played is cleared so that only the clips after the tap count. Two clip ends give "e3"
        // twice, and then a new pop-up, other than the counts one, is showing.
        played.clear();
        hot("它是什么颜色？").performClick();
        finishClip();
        finishClip();
        assertEquals(Arrays.asList("e3", "e3"), played);
        PopupWindow joke = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(joke != counts && joke.isShowing());
    }

    @Test
    public void readAllPlaysThePagesSentencesInTurn() {
        // Read-all plays the page's sentences in order, "e3" then "e4", and hides menu_container.
        played.clear();
        click(R.id.recorder_menu);
        click(R.id.p_menu_all);
        finishClip();
        finishClip();
        assertEquals(Arrays.asList("e3", "e4"), played);
        assertEquals(View.GONE, player.findViewById(R.id.menu_container).getVisibility());
    }

    @Test
    public void recordsThenPlaysBackAndSharesTheRecording() throws Exception {
        // The record icon shows the recorder view, and the record button stays disabled until stop
        // is clicked.
        click(R.id.record_icon);
        assertEquals(View.VISIBLE, player.findViewById(R.id.recorder_view).getVisibility());
        click(R.id.record);
        assertEquals("录音开始!", ShadowToast.getTextOfLatestToast());
        assertFalse(player.findViewById(R.id.record).isEnabled());
        click(R.id.stop);
        assertEquals("录音结束!", ShadowToast.getTextOfLatestToast());

        // the microphone's take (MediaRecorder writes no file under Robolectric)
        File take = new File(FileTool.getDir(player, "/.resource_not_delete") + "/recorder.mp3");
        // Writes three bytes where playback looks for the recording. Registering that data source
        // in Books.names makes the playback show up as "take" in played.
        Files.write(take.toPath(), new byte[] {1, 2, 3});
        Books.names.put(DataSource.toDataSource(take.getPath()), "take");
        click(R.id.play);
        assertEquals("take", last());
        // The progress bar shows while the recording plays and hides once the clip ends.
        View progress = player.findViewById(R.id.reader_voice_play_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        finishClip();
        assertEquals(View.GONE, progress.getVisibility());

        // Send starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the recording file's
        // Uri as its stream.
        click(R.id.send);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(take), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
