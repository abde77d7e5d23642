/*
 * Drives the Listen screen under Robolectric against the local server rule, checking two things:
 * the dictation flow, where every word must be played before the answers page opens, and the photo
 * button's camera-then-share round trip. Each test builds the activity with the Chinese scan url
 * from Scan.url. It then waits with BaseWait.until for content that arrives after setup returns,
 * before clicking views and asserting on pager state, toasts, started intents and drawables.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.GetPhoto;
import com.talmetra.scanner.view.NoScrollViewPager;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void clips() {
        // Runs before every test so the media playing behind the word tiles can work under
        // Robolectric.
        BaseWait.media();
    }

    private static GridView grid(View page) {
        return page.findViewById(R.id.grid);
    }

    /**
     * Dictation of chapter cp: the words are played from the grid; the answers open only when every word
     * has been heard, then a wrong one can be marked.
     */
    @Test
    public void dictationOpensTheAnswersWhenAllWereHeard() {
        Listen listen = Robolectric.buildActivity(Listen.class, Scan.url(1, 3)).setup().get();
        NoScrollViewPager pager = listen.findViewById(R.id.mViewPager);
        // The chapter is filled in after setup, so this waits for both pager pages and the three
        // word tiles of chapter 1 before touching them.
        BaseWait.until(() -> pager.getChildCount() == 2 && grid(pager.getChildAt(0)).getChildCount() == 3);
        View questions = pager.getChildAt(0);
        assertEquals("静夜思", ((TextView) questions.findViewById(R.id.title)).getText().toString());
        assertEquals("chuáng qiánmíng yuègù xiāng", BaseWait.text(grid(questions)));
        // Asking for the answers before any word was heard only raises the reminder toast and
        // leaves the pager on page 0.
        listen.findViewById(R.id.answer).performClick();
        assertEquals("题目听完才能对答案哦！", Scan.toast());
        assertEquals(0, pager.getCurrentItem());
        // Each of the three taps plays one word; the pager stays locked against swiping until the
        // last one, as the check before each tap shows.
        for (int i = 0; i < 3; i++) {
            assertTrue(pager.isNoScroll());
            grid(questions).getChildAt(i).performClick();
        }
        assertFalse(pager.isNoScroll());
        // With every word heard, the same button now moves the pager to the answers page, index 1.
        listen.findViewById(R.id.answer).performClick();
        assertEquals(1, pager.getCurrentItem());
        GridView answers = grid(pager.getChildAt(1));
        BaseWait.until(() -> answers.getChildCount() == 3);
        assertEquals("床前明月故乡", BaseWait.text(answers));
        answers.getChildAt(1).performClick();
        // Marking the second answer sets its item's flag and swaps its tile background to the
        // selected drawable.
        assertTrue(listen.items.get(1).answer_selected);
        assertEquals(R.drawable.text_answer_selected, shadowOf(answers.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    /** The photo button asks the camera for a picture in the app's folder, and shares it when taken. */
    @Test
    public void photoOfTheAnswersIsShared() {
        Listen listen = Robolectric.buildActivity(Listen.class, Scan.url(2, 3)).setup().get();
        listen.findViewById(R.id.photo).performClick();
        // The first started activity is the camera request; its output extra is where the picture
        // must be written.
        Intent camera = Scan.next(listen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath().endsWith(".jpg"));
        // The result carries no data Intent because the picture is already at the output Uri
        // handed to the camera.
        shadowOf(listen).receiveResult(camera, Activity.RESULT_OK, null);
        // The next started intent wraps the share intent under EXTRA_INTENT, and that share
        // streams the same Uri.
        Intent share = Scan.next(listen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(out, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The Uri is also kept in the static GetPhoto.imageUri, which is how the result handler
        // finds it again.
        assertEquals(GetPhoto.imageUri, out);
    }
}
