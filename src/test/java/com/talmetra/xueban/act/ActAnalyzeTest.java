/*
 * Robolectric tests for ActAnalyze, which loads a chapter from its "url" extra and shows each
 * question as tiles in words_container, with the explanation going into words_container_bear.
 * Speech is simulated by answering the activity's voice request with a "key" extra. The tests
 * check the immediate reveal on a correct answer, the delayed reveal after four misses, that
 * "next" cancels a pending reveal, the end-of-chapter toast, and that a chapter which failed to
 * load ignores speech.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.ServerRule;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActAnalyzeTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /**
     * Clicks the voice button, takes the request it started for a result and delivers result code
     * 0 with the phrase as "key", so no voice screen is ever run. Each call takes its own request
     * off the recorded queue.
     */
    private static void say(ActAnalyze analyze, String key) {
        analyze.findViewById(R.id.btn_voice).performClick();
        Intent ask = shadowOf(analyze).getNextStartedActivityForResult().intent;
        shadowOf(analyze).receiveResult(ask, 0, new Intent().putExtra("key", key));
    }

    /**
     * The chapter's questions come one at a time as character tiles; saying the question shows
     * its explanation at once, four misses show it six seconds later, and past the last one "next"
     * says there is no more.
     */
    @Test
    public void explanationsForTheScannedChapter() {
        // Answers are keyed by question text because the test reads whichever question is shown
        // instead of relying on their order.
        Map<String, String> answers = new HashMap<>();
        answers.put("“疑是地上霜”把月光比作什么？", "霜");
        answers.put("诗人抬头看见了什么？", "明月");
        answers.put("诗人低头想起了什么？", "故乡");
        Intent open = new Intent().putExtra("url", "http://d.content-host.example/s/s?id=21&cp=1&tp=6");
        ActAnalyze analyze = Robolectric.buildActivity(ActAnalyze.class, open).setup().get();
        ViewGroup words = analyze.findViewById(R.id.words_container);
        ViewGroup explanation = analyze.findViewById(R.id.words_container_bear);
        // Tiles appear only once the chapter has loaded.
        BaseWait.until(() -> words.getChildCount() > 0);

        String question = BaseWait.text(words);
        say(analyze, question);
        // Saying the exact question text counts as a hit and fills the explanation without any
        // delay.
        assertEquals(answers.get(question), BaseWait.text(explanation));

        analyze.findViewById(R.id.next).performClick();
        question = BaseWait.text(words);
        // Moving to the next question clears the previous explanation.
        assertEquals("", BaseWait.text(explanation));
        for (int i = 0; i < 4; i++) {
            say(analyze, "不知道");
        }
        // Still empty right after the fourth miss: the reveal is posted with a delay, not shown at
        // once.
        assertEquals("", BaseWait.text(explanation));
        // Moving the clock on 6000 ms runs the delayed reveal, which shows the current question's
        // answer.
        BaseWait.later(6000);
        assertEquals(answers.get(question), BaseWait.text(explanation));

        analyze.findViewById(R.id.next).performClick();
        // The first click reaches the third and last question; the second goes past it and only
        // toasts.
        analyze.findViewById(R.id.next).performClick();
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
    }

    /** "Next" cancels a pending reveal; a chapter that failed to load ignores what is said. */
    @Test
    public void nextCancelsTheRevealAndAFailedChapterIgnoresSpeech() {
        ActAnalyze analyze = Robolectric.buildActivity(ActAnalyze.class,
                new Intent().putExtra("url", "http://d.content-host.example/s/s?id=21&cp=1&tp=6")).setup().get();
        ViewGroup words = analyze.findViewById(R.id.words_container);
        BaseWait.until(() -> words.getChildCount() > 0);
        for (int i = 0; i < 4; i++) {
            say(analyze, "不知道");
        }
        // "Next" is pressed while the reveal from four misses is still pending.
        analyze.findViewById(R.id.next).performClick();
        BaseWait.later(6000);
        // After the full 6 s nothing appears, so the pending reveal was cancelled rather than
        // shown on the new question.
        assertEquals("", BaseWait.text(analyze.findViewById(R.id.words_container_bear)));

        ActAnalyze failed = Robolectric.buildActivity(ActAnalyze.class,
                new Intent().putExtra("url", "http://d.content-host.example/s/s?id=99&cp=1&tp=6")).setup().get();
        // Chapter id 99 fails to load; waiting for the toast ensures the failure has been handled
        // before speaking.
        BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        say(failed, "霜");
        // No tiles at all: the spoken answer neither loads nor reveals anything.
        assertEquals(0, ((ViewGroup) failed.findViewById(R.id.words_container)).getChildCount());
    }
}
