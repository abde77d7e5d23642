/*
 * Walks the word-learning screens of book 3 under Robolectric. FlashWordMainActivity shows a
 * lesson's words, and ReadActivity, FlashMemoryActivity, WriteWordActvity and ResultActivity
 * follow, each started from the Intent the previous one launched. Returns to the main screen go
 * through the same controller's newIntent, so one instance keeps its state. mWords and
 * mCurrentWord are static fields of FlashWordMainActivity, read or set directly, so they carry
 * whatever the last loaded lesson left.
 */
package net.talmetra.wordlearn;

import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;

import net.talmetra.wordlearn.model.Word;
import net.talmetra.wordlearn.view.InputView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FlashWordMainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Book id 3 is fixed and index picks the lesson: 1 is the full lesson, 2 the colours, 3 one
     * with an unknown word, and 9 a chapter the book lacks.
     */
    private static ActivityController<FlashWordMainActivity> main(int index) {
        return Robolectric.buildActivity(FlashWordMainActivity.class,
                intent(FlashWordMainActivity.class).putExtra("id", 3).putExtra("index", index)).setup();
    }

    /** Scanned book 3, lesson 1: look, read, memorise, spell, then the next word and the word menu. */
    @Test
    public void learnsTheLessonWordByWord() throws Exception {
        // The manifest must declare singleTask, the mode under which returning to this screen
        // reuses the instance, as the newIntent calls below imitate.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), FlashWordMainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<FlashWordMainActivity> c = main(1);
        FlashWordMainActivity main = c.get();
        until(() -> "apple".equals(text(main, R.id.tv_current_word)));
        assertEquals("[ˈæpl] n.", text(main, R.id.tv_soundmark));
        assertEquals("我吃一个苹果。", text(main, R.id.tv_example_plain));
        // The picture is waited for on its own, as it may be set after the text.
        until(() -> ((ImageView) main.findViewById(R.id.word_picture)).getDrawable() != null);

        main.findViewById(R.id.voice_view).performClick();
        ReadActivity read = start(ReadActivity.class, next(main, ReadActivity.class));
        assertEquals("apple", text(read, R.id.tv_readview_word));
        read.findViewById(R.id.btn_readview_quick_memory).performClick();
        FlashMemoryActivity memory = start(FlashMemoryActivity.class, next(read, FlashMemoryActivity.class));
        assertEquals("apple", text(memory, R.id.tv_flash_word));
        memory.findViewById(R.id.btn_flash_confirm).performClick();
        WriteWordActvity write = start(WriteWordActvity.class, next(memory, WriteWordActvity.class));
        assertEquals("苹果", text(write, R.id.tv_write_word_explain));
        InputView input = (InputView) write.findViewById(R.id.inputView1);
        // The input is apple, then space and delete; delete takes the space back off, so the
        // submitted word is still apple.
        input.append("apple");
        input.findViewById(R.id.input_btn_space).performClick();
        input.findViewById(R.id.input_btn_delete).performClick();
        write.findViewById(R.id.btn_write_confirm).performClick();
        Intent result = next(write, ResultActivity.class);
        assertEquals("apple", result.getStringExtra("submit_word"));
        ResultActivity done = start(ResultActivity.class, result);
        assertEquals(done.getString(R.string.result_correct), text(done, R.id.tv_result));

        done.findViewById(R.id.btn_result_next).performClick();
        // Hands the intent to the existing instance as a new intent rather than building a second
        // activity.
        c.newIntent(next(done, FlashWordMainActivity.class));
        until(() -> "banana".equals(text(main, R.id.tv_current_word)));

        main.findViewById(R.id.btn_look_words).performClick();
        MenuActivity menu = start(MenuActivity.class, next(main, MenuActivity.class));
        GridView grid = (GridView) menu.findViewById(R.id.word_menu_grid);
        assertEquals(5, grid.getAdapter().getCount());
        // Position 3 of the five menu words must bring up dog.
        grid.performItemClick(null, 3, 3);
        c.newIntent(next(menu, FlashWordMainActivity.class));
        until(() -> "dog".equals(text(main, R.id.tv_current_word)));
    }

    /** Lesson 2's colours have their cards, picture included. */
    @Test
    public void showsLessonTwosCards() {
        FlashWordMainActivity main = main(2).get();
        until(() -> "red".equals(text(main, R.id.tv_current_word)));
        assertEquals("红色", text(main, R.id.tv_explain));
        // mWords is static, so it holds the three colours of whichever lesson loaded last.
        assertEquals(3, FlashWordMainActivity.mWords.size());
        until(() -> ((ImageView) main.findViewById(R.id.word_picture)).getDrawable() != null);
    }

    /** A chapter that the scanned book lacks loads no word. */
    @Test
    public void aMissingChapterLoadsNoWord() {
        FlashWordMainActivity main = main(9).get();
        // mMenuMap is private and read by reflection. Waiting for it to fill shows the book has
        // loaded, so the empty word afterwards means there is no word, not that none has arrived
        // yet.
        until(() -> !((java.util.Map<?, ?>) ReflectionHelpers.getField(main, "mMenuMap")).isEmpty());
        assertEquals("", text(main, R.id.tv_current_word));
    }

    /** A word the server does not know is left out; a wrong spelling is shown as wrong. */
    @Test
    public void skipsUnknownWordsAndMarksWrongSpelling() {
        ActivityController<FlashWordMainActivity> c = main(3);
        FlashWordMainActivity main = c.get();
        until(() -> "cat".equals(text(main, R.id.tv_current_word)));
        // Only cat is left of lesson 3 once the unknown word is dropped.
        assertEquals(1, FlashWordMainActivity.mWords.size());
        // The result screen is started on its own with the misspelling kat, to be judged against
        // the current word cat.
        ResultActivity done = start(ResultActivity.class, intent(ResultActivity.class).putExtra("submit_word", "kat"));
        assertEquals(done.getString(R.string.result_wrong), text(done, R.id.tv_result));
        done.findViewById(R.id.btn_result_next).performClick();
        c.newIntent(next(done, FlashWordMainActivity.class));
        until(() -> "cat".equals(text(main, R.id.tv_current_word)));
    }

    /** Each take held on the record button is scored against the word: 100 when read, 0 otherwise. */
    @Test
    public void scoresEachTake() throws Exception {
        // Sets the static current word directly, so ReadActivity can start without the main
        // screen.
        FlashWordMainActivity.mCurrentWord = new Gson().fromJson("{\"word\":\"apple\",\"soundmark\":\"[ˈæpl]\"}", Word.class);
        ReadActivity read = start(ReadActivity.class, intent(ReadActivity.class));
        // These are the words the takes are to hear, one per take in order: apple scores 100 and
        // banana scores 0.
        Microphone.say("apple", "banana");
        View record = read.findViewById(R.id.start_read);
        ListView list = (ListView) read.findViewById(R.id.listview_voices);
        for (int take = 1; take <= 2; take++) {
            long t = SystemClock.uptimeMillis();
            // One hold of the record button is DOWN, then 850 ms of real time, then UP. Both
            // events carry the same down time t.
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            Thread.sleep(850);
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            final int n = take;
            // Waits for each take to add its row before the next one starts.
            until(() -> list.getAdapter().getCount() == n);
        }
        assertEquals("100分", ((ReadActivity.Voice) list.getAdapter().getItem(0)).score);
        assertEquals("0分", ((ReadActivity.Voice) list.getAdapter().getItem(1)).score);
    }
}
