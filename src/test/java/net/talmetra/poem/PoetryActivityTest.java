/*
 * Tests poem display and the fill-in exercise. PoetryActivity loads a poem by id and passes its
 * body to FillPoetryActivity in the POEM_BODY extra. The fill test starts that screen straight
 * from such an intent, answers three of four blanks right, and then restarts from the result.
 */
package net.talmetra.poem;

import static com.talmetra.xueban.BaseWait.later;
import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.tap;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.singlechoice.ResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PoetryActivityTest {
    /**
     * Four phrases, each ended by ， or 。; the fill screen blanks each one in turn.
     */
    private static final String POEM = "床前明月光，疑是地上霜。举头望明月，低头思故乡。";

    @Rule
    public ServerRule server = new ServerRule();

    /** Poem 1 in its two tabs, and "去做题" with the poem's text; an unknown poem says it failed. */
    @Test
    public void showsThePoemAndLeadsToTheExercise() {
        PoetryActivity poetry = start(PoetryActivity.class, intent(PoetryActivity.class).putExtra("id", 1));
        // Waits for the entry to load, then idles so the posted view updates run.
        until(() -> poetry.getmPoemEntry() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("静夜思", text(poetry, R.id.poemTittle));
        assertEquals(POEM, text(poetry, R.id.poemContent));
        // The notes in detailView start with the 【注释】 block.
        assertTrue(text(poetry, R.id.detailView).startsWith("【注释】疑：好像。"));
        // topButtonRight is the 去做题 button.
        poetry.findViewById(R.id.topButtonRight).performClick();
        assertEquals(POEM, next(poetry, FillPoetryActivity.class).getStringExtra(PoetryActivity.POEM_BODY));

        // Id 99 has no poem on the server, and the screen reports this with a toast.
        start(PoetryActivity.class, intent(PoetryActivity.class).putExtra("id", 99));
        until(() -> "加载失败！！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each phrase of the poem is blanked in turn and picked from the poem's phrases; one miss gives 75. */
    @Test
    public void fillsInThePhrases() {
        FillPoetryActivity fill = start(FillPoetryActivity.class,
                intent(FillPoetryActivity.class).putExtra(PoetryActivity.POEM_BODY, POEM));
        ListView list = (ListView) fill.findViewById(R.id.fillpoetry_list);
        for (int i = 1; i <= 4; i++) {
            assertEquals(i + "/4", text(fill, R.id.fillpoetry_index));
            // Each blank offers 4 choices.
            assertEquals(4, list.getAdapter().getCount());
            String question = text(fill, R.id.fillpoetry_question);
            int pick = 0;
            for (int row = 0; row < 4; row++) {
                // A choice is right when putting it into ____ rebuilds the whole poem.
                boolean right = POEM.equals(question.replace("____", (String) list.getAdapter().getItem(row)));
                // A wrong row is picked for the first blank and the right row for the others; pick
                // keeps the last row that matches.
                if (right == (i > 1)) {
                    pick = row;
                }
            }
            tap(list.getAdapter().getView(pick, null, list));
            // 1.5 s lets the screen show the next blank.
            later(1500);
        }
        Intent result = next(fill, ResultActivity.class);
        assertEquals("国学-填空", result.getStringExtra("train_title"));
        // Three right answers of four give 75.
        assertEquals(75, result.getIntExtra("train_score", -1));
        shadowOf(fill).receiveResult(result, Activity.RESULT_OK, new Intent().putExtra("result_data", 101));
        // result_data 101 restarts the exercise at the first blank.
        assertEquals("1/4", text(fill, R.id.fillpoetry_index));
    }
}
