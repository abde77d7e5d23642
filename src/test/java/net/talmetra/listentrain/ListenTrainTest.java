/*
 * Runs the word, sentence and passage listening screens against the server rule, answering by
 * tapping rows of the answer list, and checks CacheHelper's download messages. The adapters'
 * static canTouch flags are shared with the screens. setUp clears them, the screens set them once
 * answers are accepted, and the tests wait on them. Time moves on through BaseWait.later and
 * Training.waitFor, so the reported times are looper time.
 */
package net.talmetra.listentrain;

import static com.talmetra.xueban.BaseWait.later;
import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.tap;
import static net.talmetra.Training.text;
import static net.talmetra.Training.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.singlechoice.ResultActivity;

import net.talmetra.Training;
import net.talmetra.listentrain.util.CacheHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ListenTrainTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        Training.media();
        // canTouch is static and outlives a test, so a true left from an earlier test would let
        // the waits below pass before the new screen is ready.
        TrainAdapter.canTouch = false;
        Listen100Adapter.canTouch = false;
    }

    /**
     * Every listening screen uses the same view id for its answer list.
     */
    private static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.listen_word_listview)).getAdapter();
    }

    private static void answer(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.listen_word_listview);
        tap(list.getAdapter().getView(row, null, list));
    }

    /**
     * Word listening of book 3, lesson 1 (5 words): the first word times out, the others are
     * answered 2.5 s after they show; the result gets 4 of 5 and the 18 s used, and 101 starts over.
     */
    @Test(timeout = 60000)
    public void hearsEachWordAndPicksIt() {
        // id selects the book and index selects the lesson.
        WordTrainActivity train = start(WordTrainActivity.class,
                intent(WordTrainActivity.class).putExtra("id", 3).putExtra("index", 1));
        // The first word gets 10 s with no answer, so it times out and the screen moves to 2/5.
        later(10000);
        // mMenuWords holds the lesson's 5 words once they have loaded.
        until(() -> train.mMenuWords.size() == 5);
        List<String> words = Arrays.asList("apple", "banana", "cat", "dog", "egg");
        for (int k = 2; k <= 5; k++) {
            String shown = k + "/5";
            // Each word is reached when the counter shows its number.
            waitFor(() -> shown.equals(text(train, R.id.listen_word_count)));
            // Each question offers 4 of the 5 words.
            assertEquals(4, train.mTrainWords.size());
            later(2500);
            // Rows follow mTrainWords, so the right word's index there is the row to tap.
            answer(train, train.mTrainWords.indexOf(words.get(k - 1)));
        }
        waitFor(() -> shadowOf(train).peekNextStartedActivity() != null);
        Intent result = next(train, ResultActivity.class);
        // Four right answers of five give 80.
        assertEquals(80, result.getIntExtra("train_score", -1));
        assertEquals(18, result.getIntExtra("train_time", -1));
        // Sending result_data 101 back from the result screen restarts the lesson at 1/5.
        shadowOf(train).receiveResult(result, Activity.RESULT_OK, new Intent().putExtra("result_data", 101));
        assertEquals("1/5", text(train, R.id.listen_word_count));
    }

    /**
     * Sentences of the scanned chapter (tp=6 read as tp=1; the first, over 80 characters, is left
     * out): the blanked word is picked from four, each at once (a time of 0 or more).
     */
    @Test
    public void fillsTheBlankOfEachSentence() {
        SentenceTrainActivity train = start(SentenceTrainActivity.class,
                intent(SentenceTrainActivity.class).putExtra("url", "http://media.example/s/e?id=37&cp=1&tp=6"));
        later(8000);
        List<String> sentences = Arrays.asList("I like apples and bananas.", "My cat can jump very high.");
        for (int i = 0; i < 2; i++) {
            // Each sentence can be answered only once canTouch turns true.
            waitFor(() -> TrainAdapter.canTouch);
            assertEquals((i + 1) + "/2", text(train, R.id.listen_word_count));
            String shown = text(train, R.id.listen_sentence_tv);
            int right = -1;
            // The right row is the one whose word, put into the ____ blank, gives one of the two
            // known sentences.
            for (int row = 0; row < 4; row++) {
                if (sentences.contains(shown.replace("____", train.mTrainWords.get(row)))) {
                    right = row;
                }
            }
            answer(train, right);
            // 3 s lets the screen move on to the next sentence or, after the last one, to the
            // result.
            later(3000);
        }
        Intent result = next(train, ResultActivity.class);
        assertEquals("听力训练-句子", result.getStringExtra("train_title"));
        assertEquals(100, result.getIntExtra("train_score", -1));
        // The time is only checked for being non-negative, since each answer came as soon as it
        // was allowed.
        assertTrue(result.getIntExtra("train_time", -1) >= 0);
    }

    /** Passage 1: heard whole, then two true/false questions (one missed) and a choice heard on its own. */
    @Test
    public void answersThePassageQuestions() {
        PassagesActivity train = start(PassagesActivity.class, intent(PassagesActivity.class).putExtra("id", 1));
        later(8000);
        // The passage title shows once the passage has loaded; canTouch then shows when the
        // questions can be answered.
        until(() -> "My Family".equals(text(train, R.id.listen_passages)));
        waitFor(() -> Listen100Adapter.canTouch);
        assertEquals("Tom has a sister.", text(train, R.id.judge_question));
        // Row 0 is the true choice.
        assertEquals("T(对)", rows(train).getItem(0));
        answer(train, 0);
        later(3000);
        assertEquals("Tom is nine.", text(train, R.id.judge_question));
        // Choosing true again misses the second question.
        answer(train, 0);
        later(3000);
        waitFor(() -> Listen100Adapter.canTouch);
        // The last question is a choice whose rows read letter.text; row 1 is B.ten.
        assertEquals("B.ten", rows(train).getItem(1));
        answer(train, 1);
        later(3000);
        Intent result = next(train, ResultActivity.class);
        assertEquals("听力训练-短文", result.getStringExtra("train_title"));
        // Two right answers of three give 66.67, stored as the whole number 66.
        assertEquals(66, result.getIntExtra("train_score", -1));
        assertTrue(result.getIntExtra("train_time", -1) >= 0);
    }

    /** Audio is downloaded into the cache and handed on by its path; a missing file is handed on to be streamed. */
    @Test
    public void cachesTheAudio() {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage, so a copy is kept.
                got.add(Message.obtain(msg));
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        String mp3 = "http://d.books.example/listen100/1.mp3";
        String missing = "http://d.books.example/listen100/9.mp3";
        CacheHelper cache = new CacheHelper(context, handler, mp3, 0);
        // The cache does not have the file yet.
        assertFalse(cache.FileExists(mp3));
        cache.executeTask();
        until(() -> got.size() == 1);
        // After a download, what is 2 and obj holds the local path of the cached file.
        assertEquals(2, got.get(0).what);
        assertTrue(cache.FileExists(mp3));
        assertEquals(312, new File((String) got.get(0).obj).length());
        new CacheHelper(context, handler, missing, 0).executeTask();
        until(() -> got.size() == 2);
        // A failed download hands on the original URL so the file can be played from the network.
        assertEquals(missing, got.get(1).obj);
        // Nothing is stored in the cache for the missing file.
        assertFalse(cache.FileExists(missing));
    }
}
