/*
 * Robolectric test for ActWhy, which listens through Microphone, asks the server about each phrase
 * and adds a question-and-answer row to its list. An unanswered phrase adds no row, and listening
 * carries on to the next queued phrase.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ActWhyTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Gives the test a new one-thread HTTP client, so requests run one after another.
        BaseWait.freshClient();
    }

    @After
    public void quiet() {
        Microphone.clear();
    }

    /**
     * Each poll first moves the clock on 1000 ms, so delayed callbacks such as listening again can
     * run between checks; until still gives up after about 10 s real time.
     */
    private static void run(java.util.function.BooleanSupplier condition) {
        BaseWait.until(() -> {
            BaseWait.later(1000);
            return condition.getAsBoolean();
        });
    }

    /** A question said aloud is answered and spoken; one the server cannot answer adds nothing and listening goes on. */
    @Test
    public void spokenQuestionIsAnswered() {
        ActWhy why = Robolectric.buildActivity(ActWhy.class).setup().get();
        ListView list = why.findViewById(R.id.list);
        // The first phrase gets no answer and adds no row; listening resumes and the second phrase
        // produces the only row.
        Microphone.say("恐龙去哪里了", "天空为什么是蓝的");
        run(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the question text returned for the phrase, which differs from the words
        // that were said.
        assertEquals("天为什么是蓝的？", ((TextView) row.findViewById(R.id.question)).getText().toString());
        assertEquals("阳光里的蓝光被空气散射得最多，所以天是蓝的。", ((TextView) row.findViewById(R.id.answer)).getText().toString());
        // Queued after the first answer is shown, so a second row is appended at index 1.
        Microphone.say("月亮为什么会变圆");
        run(() -> list.getAdapter().getCount() == 2);
        assertEquals("月亮为什么有圆有缺？", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.question)).getText().toString());
    }
}
