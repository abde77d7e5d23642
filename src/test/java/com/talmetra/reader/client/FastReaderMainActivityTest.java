/*
 * Tests the paced reader opened from a book. The unit list on the pager's first page opens a
 * reading page, readsPage plays the text at full speed and checks the word highlight and the theme
 * toggle, and the exercise page then scores two questions. The static text and readsPage helpers
 * are shared with the QR reader's test. Every wait goes through GameTests.waitFor, because loading
 * and playback finish after the calls that start them.
 */
package com.talmetra.reader.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.GameTests;
import com.talmetra.reader.client.widget.MyProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FastReaderMainActivityTest {

    /**
     * As a JUnit rule, it wraps every test method in this class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Reads the unit's page at full speed, checking each word's highlight in turn and the theme switch. */
    static void readsPage(View page, int words) throws Exception {
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.contentID));
        // The page's HTML is read back from the WebView shadow; it must carry the changeColor
        // script and wrap each word in an anchor numbered from w0.
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("function changeColor(n)") && html.contains("<a id=\"w0\">A</a> "));
        assertEquals("200 词/分钟", text(page, R.id.perWordMinutes));
        ((SeekBar) page.findViewById(R.id.speedLine)).setProgress(100);
        assertEquals("1000 词/分钟", text(page, R.id.perWordMinutes));
        CheckBox play = (CheckBox) page.findViewById(R.id.textPlay);
        play.setChecked(true);
        // Checking play highlights word 1 at once through a javascript: URL, before any wait.
        assertEquals("javascript:changeColor(1)", web.getLastLoadedUrl());
        for (int n = 2; n <= words; n++) {
            final String next = "javascript:changeColor(" + n + ")";
            // Each later word is awaited in order as the last URL loaded, up to the final one.
            GameTests.waitFor(() -> next.equals(web.getLastLoadedUrl()));
        }
        // Play unchecks itself once the last word has been reached.
        GameTests.waitFor(() -> !play.isChecked());
        // The progress is the integer percent of the words passed beyond the first: with 9 words,
        // 100 * 8 / 9 = 88.
        assertEquals(100 * (words - 1) / words, ((MyProgressBar) page.findViewById(R.id.progress)).getProgress());

        LinearLayout second = (LinearLayout) page.findViewById(R.id.themeSecondLayout);
        int night = ((ColorDrawable) second.getBackground()).getColor();
        // The theme toggles on each long click, so a second press must restore the starting
        // colour.
        second.performLongClick();
        assertEquals(Color.WHITE, ((ColorDrawable) second.getBackground()).getColor());
        second.performLongClick();
        assertEquals(night, ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void bookUnitsOpenPacedReadingAndItsExercise() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastReaderMainActivity.class).putExtra("id", 1);
        FastReaderMainActivity activity = Robolectric.buildActivity(FastReaderMainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The unit list for the book with id 1 is ready only once both of its units have loaded.
        GameTests.waitFor(() -> activity.getReaderDataList().size() == 2);
        ListView units = (ListView) pager.getChildAt(0);
        assertEquals("Unit 2 The Crow", ((com.talmetra.reader.client.module.SpeedBookUnit) units.getAdapter().getItem(1)).getUnitName());

        units.performItemClick(null, 0, 0);
        // Tapping a unit moves the pager to the reading page at index 1.
        GameTests.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("Unit 1 The Fox", text(activity.getWindow().getDecorView(), R.id.titleText));
        View page = activity.findViewById(R.id.themeLayout);
        readsPage(page, 9);

        pager.setCurrentItem(2);
        View excise = activity.findViewById(R.id.exciseAnimationLayout);
        GameTests.waitFor(() -> text(excise, R.id.questionTitle).equals("What did the fox see?"));
        assertEquals("0/2", text(activity.getWindow().getDecorView(), R.id.titleText));
        LinearLayout items = (LinearLayout) excise.findViewById(R.id.itemContainer);
        assertEquals(3, items.getChildCount());
        // Option 0 is wrong for the first question, so a toast names the right option, B, and the
        // exercise moves on by itself.
        items.getChildAt(0).performClick();
        assertEquals("正确答案是： B", ShadowToast.getTextOfLatestToast());
        GameTests.waitFor(() -> text(excise, R.id.questionTitle).equals("Were the grapes low?"));
        items.getChildAt(1).performClick();
        View root = activity.getWindow().getDecorView();
        GameTests.waitFor(() -> root.findViewById(R.id.endLayout).getVisibility() == View.VISIBLE);
        // One wrong and one right answer give two answered, one correct and two marks in
        // showCurrent, and the title counter ends at 2/2.
        assertEquals("答题 2 道，正确 1 道", text(root, R.id.endText));
        assertEquals(2, ((LinearLayout) root.findViewById(R.id.showCurrent)).getChildCount());
        assertEquals("2/2", text(root, R.id.titleText));
    }
}
