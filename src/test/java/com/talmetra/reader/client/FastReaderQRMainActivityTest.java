/*
 * Runs FastReaderQRMainActivity, which loads a unit straight from its id extra. A unit with an
 * exercise gets a reading page and an exercise page, and one without gets only the reading page. A
 * missing or unknown id finishes the screen with a toast. The start helper builds the activity and
 * waits until either the pages are ready or the activity has begun finishing.
 */
package com.talmetra.reader.client;

import static com.talmetra.reader.client.FastReaderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talmetra.android.lib.R;
import com.talmetra.game.GameTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FastReaderQRMainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static FastReaderQRMainActivity start(Intent intent) throws Exception {
        // The caller's intent is aimed at the QR activity here, so tests set only extras, or none.
        intent.setClass(RuntimeEnvironment.getApplication(), FastReaderQRMainActivity.class);
        FastReaderQRMainActivity activity = Robolectric.buildActivity(FastReaderQRMainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Both waits accept finishing, so a bad id returns the finishing activity instead of
        // waiting on pages.
        GameTests.waitFor(() -> pager.getAdapter() != null || activity.isFinishing());
        // The second wait also lets the reading page inflate, since readsPage finds it through
        // themeLayout.
        GameTests.waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.themeLayout) != null);
        return activity;
    }

    @Test
    public void unitReadsAtPaceThenExerciseCountsStars() throws Exception {
        FastReaderQRMainActivity activity = start(new Intent().putExtra("id", 11));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The same full-speed reading and theme checks as the book reader apply to the nine words
        // of unit 11.
        FastReaderMainActivityTest.readsPage(activity.findViewById(R.id.themeLayout), 9);

        pager.setCurrentItem(1);
        View root = activity.getWindow().getDecorView();
        GameTests.waitFor(() -> "0/2".equals(text(root, R.id.titleText)));
        assertEquals("What did the fox see?", text(root, R.id.questionTitle));
        LinearLayout items = (LinearLayout) root.findViewById(R.id.itemContainer);
        // Option 1 answers the first question correctly, which is why the wrong-answer toast
        // appears only after the second tap.
        items.getChildAt(1).performClick();
        GameTests.waitFor(() -> text(root, R.id.questionTitle).equals("Were the grapes low?"));
        // The second question has two options, unlike the three in the book reader's exercise.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        assertEquals("正确答案是： B", ShadowToast.getTextOfLatestToast());
        GameTests.waitFor(() -> root.findViewById(R.id.endLayout).getVisibility() == View.VISIBLE);
        assertEquals("答题 2 道，正确 1 道", text(root, R.id.endText));
        assertEquals(2, ((LinearLayout) root.findViewById(R.id.showCurrent)).getChildCount());
        assertEquals("2/2", text(root, R.id.titleText));
    }

    @Test
    public void unitWithoutExerciseMissingOrUnknownId() throws Exception {
        FastReaderQRMainActivity activity = start(new Intent().putExtra("id", 12));
        // Unit 12 has no exercise, so only the reading page exists.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        activity = start(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals("参数有误", ShadowToast.getTextOfLatestToast());

        activity = start(new Intent().putExtra("id", 999));
        assertTrue(activity.isFinishing());
        assertEquals("阅读理解不存在或参数错误！", ShadowToast.getTextOfLatestToast());
    }
}
