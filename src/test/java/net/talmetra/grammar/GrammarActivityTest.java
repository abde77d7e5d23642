/*
 * Walks grammar item 1 from the lesson screen to the result. The content loads from the server,
 * and tapping listen stores the mp3 in CacheHelper's cache. The exercise screen is then built from
 * the intent the lesson screen started. Two exercises, one right and one wrong, give a score of
 * 50.
 */
package net.talmetra.grammar;

import static com.talmetra.xueban.BaseWait.later;
import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.tap;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.singlechoice.ResultActivity;

import net.talmetra.Training;
import net.talmetra.listentrain.util.CacheHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GrammarActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Grammar 1: its text and audio (fetched into the cache), then its two exercises (one missed). */
    @Test
    public void studiesAndPractisesTheGrammar() {
        // Clip info must be in place before the screen creates its player.
        Training.media();
        GrammarActivity grammar = start(GrammarActivity.class, intent(GrammarActivity.class).putExtra("id", 1));
        until(() -> text(grammar, R.id.grammar_content).startsWith("一般现在时"));
        grammar.findViewById(R.id.grammar_listen).performClick();
        String mp3 = "http://d.edu-app.example/grammar/1.mp3";
        // A new helper without a handler is enough to ask whether the file is in the cache.
        until(() -> new CacheHelper(grammar, null, mp3, 0).FileExists(mp3));

        grammar.findViewById(R.id.grammar_totrain).performClick();
        GrammarTrain train = start(GrammarTrain.class, next(grammar, GrammarTrain.class));
        ListView list = (ListView) train.findViewById(R.id.grammar_answer_list);
        assertEquals("He ___ to school every day.", text(train, R.id.grammar_question));
        assertEquals("1/2", text(train, R.id.index_tv));
        // Row 1 is the right answer to the first exercise, so the correct count rises at once.
        tap(list.getAdapter().getView(1, null, list));
        assertEquals("1", text(train, R.id.listen_correct_count));
        // The next exercise shows only after a delay, so the looper is moved on 3 s.
        later(3000);
        assertEquals("2/2", text(train, R.id.index_tv));
        // Row 1 is wrong for the second exercise, so the error count rises.
        tap(list.getAdapter().getView(1, null, list));
        assertEquals("1", text(train, R.id.listen_error_count));
        later(3000);
        Intent result = next(train, ResultActivity.class);
        assertEquals("英语-语法", result.getStringExtra("train_title"));
        // One right answer of two gives 100 × 1 / 2 = 50.
        assertEquals(50, result.getIntExtra("train_score", -1));
    }
}
