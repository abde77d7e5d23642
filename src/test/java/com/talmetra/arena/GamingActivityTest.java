/*
 * Plays whole rounds of the grade quiz and the idiom quiz against the server of ServerRule. Each
 * test starts GamingActivity with subject extras, waits for its question request, and answers
 * through the ArenaTests board helpers. It then reads the result dialog and the UserTopActivity
 * intent that carries the ranking as a serializable list. Points per question drop with wrong
 * tries. One test forces the time limit by writing the activity's private counter through
 * reflection.
 */
package com.talmetra.arena;

import static com.talmetra.arena.ArenaTests.board;
import static com.talmetra.arena.ArenaTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.UserTopModel;
import com.talmetra.arena.tools.SharedUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GamingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A grade of -1 leaves out the grade and semester extras, which is how the idiom quiz is
     * started. The request pool is installed before setup, so the question request fired while the
     * activity starts is the one counted by done(requests, 1).
     */
    private GamingActivity start(int subject, String name, int grade, int semester) throws Exception {
        Intent intent = ArenaTests.withSubject(new Intent(RuntimeEnvironment.getApplication(), GamingActivity.class), subject, name);
        if (grade != -1) {
            intent.putExtra(ArenaMainActivity.LEITAI_GRADE_ID, grade).putExtra(ArenaMainActivity.LEITAI_LEMETER_ID, semester);
        }
        ThreadPoolExecutor requests = ArenaTests.requests();
        GamingActivity quiz = Robolectric.buildActivity(GamingActivity.class, intent).setup().get();
        ArenaTests.done(requests, 1);
        return quiz;
    }

    /**
     * Reads the message of the latest AlertDialog; if no dialog has been shown, this throws.
     */
    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent ranking(GamingActivity quiz) throws Exception {
        // The ranking screen starts only after further background work, so this polls instead of
        // checking once.
        waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        Intent top = shadowOf(quiz).getNextStartedActivity();
        assertEquals(UserTopActivity.class.getName(), top.getComponent().getClassName());
        return top;
    }

    private static List<UserTopModel> tops(Intent ranking) {
        return ((ListTopModel) ranking.getSerializableExtra(UserTopActivity.LEITAI_TOP_MODELS)).getmList();
    }

    /** Ten right answers in the grade's quiz give 100, the top dialog, and first place in the ranking shown. */
    @Test
    public void gradeQuizScoresAndShowsRanking() throws Exception {
        // The saved user id 3 is what the first ranking row is expected to carry.
        SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 3);
        GamingActivity quiz = start(9, "数学擂台", 3, 1);
        assertEquals(View.VISIBLE, board(quiz).getVisibility());
        // Ten answers with no wrong try, at 10 points each, make 100.
        for (int i = 0; i < 10; i++) {
            ArenaTests.answer(board(quiz), 0);
        }
        assertEquals("好塞雷啊，你太棒了!", dialogText());

        Intent ranking = ranking(quiz);
        UserTopModel first = tops(ranking).get(0);
        assertEquals(3, first.getUserID());
        assertEquals(100, first.getUserScore());
        assertEquals(1, first.getTop());
        UserTopActivity list = Robolectric.buildActivity(UserTopActivity.class, ranking).setup().get();
        ListView rows = list.findViewById(R.id.topListView);
        // The first row is built straight from the adapter, so the test doesn't depend on the
        // ListView being measured or laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("第1名  小刚", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("用户排名", ((TextView) list.findViewById(R.id.title_bar)).getText().toString());
    }

    /** Right after 0/1/2 wrong tries gives 10/8/5, three wrong give 0; the sum ranks below a better score. */
    @Test
    public void wrongTriesLowerTheScore() throws Exception {
        SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 1);
        GamingActivity quiz = start(11, "成语擂台", -1, -1);
        // The score is 8 + 5 + 0 + 7 × 10 = 83. It ranks second, below the 85 already in the
        // server's list.
        int[] wrong = {1, 2, 3, 0, 0, 0, 0, 0, 0, 0};
        for (int w : wrong) {
            ArenaTests.answer(board(quiz), w);
        }
        assertEquals("您打擂成绩差强人意，是否再来", dialogText());

        List<UserTopModel> tops = tops(ranking(quiz));
        assertEquals(85, tops.get(0).getUserScore());
        assertEquals(2, tops.get(1).getTop());
        assertEquals(1, tops.get(1).getUserID());
        assertEquals(83, tops.get(1).getUserScore());
    }

    /** When the 50 seconds run out the time-over dialog shows; "不服" starts a fresh round. */
    @Test
    public void timeOutOffersANewRound() throws Exception {
        // No user id is saved, because this test only needs the timer.
        GamingActivity quiz = start(9, "数学擂台", 3, 1);
        ArenaTests.answer(board(quiz), 0);
        TextView number = quiz.findViewById(R.id.questionNumber);
        // After one answered question the counter shows the second question.
        assertEquals("2", number.getText().toString());

        Field elapsed = GamingActivity.class.getDeclaredField("progressBarValue");
        elapsed.setAccessible(true);
        // With the counter at 50, the next timer tick reaches the limit. waitFor keeps idling the
        // looper until the dialog appears.
        elapsed.setInt(quiz, 50);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("时间已到，不服再来？", dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new round empties the question number and restarts the counter below 50.
        assertEquals("", number.getText().toString());
        assertTrue(elapsed.getInt(quiz) < 50);
    }

    /** A grade with fewer than ten questions (here none: backCode 1) leaves the board hidden. */
    @Test
    public void noRoundWithoutTenQuestions() throws Exception {
        // Only the first request is awaited; with the board hidden, no answers can be given.
        GamingActivity quiz = start(2, "英语擂台", 3, 0);
        assertEquals(View.GONE, board(quiz).getVisibility());
    }
}
