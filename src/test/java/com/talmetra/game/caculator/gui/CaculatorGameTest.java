/*
 * Drives the arithmetic game through Robolectric. The type list starts a play screen, whose
 * keypad, timer and scoring are checked over a full round of twenty questions, and the question
 * generator is checked on its own for each of the five types. The static eval helper recomputes
 * each shown question, so the tests can type the right answer or compare it with the generator's
 * stored one.
 */
package com.talmetra.game.caculator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.GameTests;
import com.talmetra.game.caculator.CaculatorModel;
import com.talmetra.game.caculator.CaculatorUtils;
import com.talmetra.reader.client.widget.MyProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CaculatorGameTest {

    /** Left to right, × and ÷ before + and − (the questions never mix the two). */
    static int eval(String subject) {
        // Dropping "=" and splitting on any operator leaves only the operands; the leading "-"
        // inside the class is literal, so "12+5-3=" gives {"12","5","3"}.
        String[] n = subject.replace("=", "").split("[-+×÷]");
        // Stripping digits and "=" leaves the operators in order, "+-" for that example, so
        // ops.charAt(i) sits between operand i and operand i+1.
        String ops = subject.replaceAll("[0-9=]", "");
        int v = Integer.parseInt(n[0]);
        for (int i = 0; i < ops.length(); i++) {
            int b = Integer.parseInt(n[i + 1]);
            char op = ops.charAt(i);
            // Each step folds one operand into the running value strictly from left to right, with
            // ÷ as integer division: 12, then 17, then 14.
            v = op == '+' ? v + b : op == '-' ? v - b : op == '×' ? v * b : v / b;
        }
        return v;
    }

    @Test
    public void listOpensTypeAndKeypadScoresTwentyQuestions() throws Exception {
        CaculatorGameListActivity list = Robolectric.setupActivity(CaculatorGameListActivity.class);
        ListView types = (ListView) list.findViewById(R.id.gameList);
        assertEquals(5, types.getAdapter().getCount());
        // Clicking position 1 must start the play screen with the type index and its name as
        // extras; that intent is then fed straight into the play activity.
        types.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("gameType", -1));
        assertEquals("100以内加减法", next.getStringExtra("gameTypeName"));

        final CaculatorGamePlayActivity play = Robolectric.buildActivity(CaculatorGamePlayActivity.class, next).setup().get();
        TextView title = (TextView) play.findViewById(R.id.titleText);
        TextView subject = (TextView) play.findViewById(R.id.subjectText);
        TextView value = (TextView) play.findViewById(R.id.subjectValueText);
        assertEquals("100以内加减法", title.getText().toString());
        // keypad: a leading 0 gives way, at most three digits, clear empties, OK on nothing does nothing
        key(play, R.id.button_value_0);
        key(play, R.id.button_value_7);
        assertEquals("7", value.getText().toString());
        key(play, R.id.button_value_1);
        key(play, R.id.button_value_2);
        key(play, R.id.button_value_3);
        assertEquals("712", value.getText().toString());
        key(play, R.id.button_value_clear);
        String first = subject.getText().toString();
        key(play, R.id.button_value_ok);
        assertEquals(first, subject.getText().toString());
        // the question's timer adds 5 a second
        final MyProgressBar progress = (MyProgressBar) play.findViewById(R.id.progress);
        GameTests.waitFor(() -> progress.getProgress() == 5);

        int[] digits = {R.id.button_value_0, R.id.button_value_1, R.id.button_value_2, R.id.button_value_3,
                R.id.button_value_4, R.id.button_value_5, R.id.button_value_6, R.id.button_value_7,
                R.id.button_value_8, R.id.button_value_9};
        for (int q = 0; q < 20; q++) {
            // The first question gets its answer plus one, so exactly one of the twenty is wrong,
            // and nineteen right answers must give the 95 checked at the end.
            int answer = eval(subject.getText().toString()) + (q == 0 ? 1 : 0);
            for (char c : String.valueOf(answer).toCharArray()) {
                // Each character of the answer indexes the digits table by its value, which works
                // only because answers are never negative, as the second test checks.
                key(play, digits[c - '0']);
            }
            key(play, R.id.button_value_ok);
        }
        assertEquals(View.VISIBLE, play.findViewById(R.id.endLayout).getVisibility());
        assertEquals("当前得分：95分", ((TextView) play.findViewById(R.id.scoreText)).getText().toString());
        // tryAgain, called directly with a null view, must hide the end screen again.
        play.tryAgain(null);
        assertEquals(View.GONE, play.findViewById(R.id.endLayout).getVisibility());
    }

    private static void key(CaculatorGamePlayActivity play, int id) {
        play.findViewById(id).performClick();
    }

    @Test
    public void everyTypeGivesTwentyDistinctRightQuestionsInRange() {
        // Holds, per type, the operator pattern its questions may use and the largest allowed
        // answer; index i of both arrays is game type i.
        String[] ops = {"[-+]", "[-+]", "×", "×", "[×÷]"};
        int[] max = {20, 100, 20, 100, 100};
        for (int type = 0; type < 5; type++) {
            List<CaculatorModel> data = CaculatorUtils.initGameDataByType(type);
            assertEquals(20, data.size());
            Set<String> subjects = new HashSet<>();
            for (CaculatorModel m : data) {
                String s = m.getmSubject();
                // Set.add returns false on a repeat, so this one assertion rejects duplicate
                // subjects, a missing "=", and any operator outside the type's class; "[-+]+", for
                // example, allows any run of + and -.
                assertTrue(s, subjects.add(s) && s.endsWith("=") && s.replaceAll("[0-9=]", "").matches(ops[type] + "+"));
                // The stored answer must equal the left-to-right evaluation of the subject text.
                assertEquals(s, eval(s), m.getmAnswer());
                assertTrue(s, m.getmAnswer() >= 0 && m.getmAnswer() <= max[type]);
            }
        }
    }
}
