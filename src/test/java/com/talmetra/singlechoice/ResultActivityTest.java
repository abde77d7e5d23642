/*
 * Checks the round-result screen with both of its buttons. Each pass of the loop starts a fresh
 * screen from the same extras: title, score, time and a colour string. It checks what the screen
 * shows, presses one button, and reads the "result_data" extra of the result the screen sets.
 */
package com.talmetra.singlechoice;

import static net.talmetra.Training.intent;
import static net.talmetra.Training.start;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;

import com.talmetra.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /** The round's title, score and time; 再来一次 answers 101 and 退出 102. */
    @Test
    public void showsTheRoundAndAnswersRetryOrQuit() {
        // Each button gets its own screen, because the click sets a result on the activity that
        // was clicked.
        for (int button : new int[] {R.id.singlechoice_retry, R.id.singlechoice_quit}) {
            // Score 50 and time 12 are ints, and the screen formats them into its own labels.
            ResultActivity result = start(ResultActivity.class, intent(ResultActivity.class).putExtra("train_title", "英语-语法")
                    .putExtra("train_score", 50).putExtra("train_time", 12).putExtra("color", "#FF0000"));
            assertEquals("英语-语法", text(result, R.id.singlechoice_title));
            // The "#FF0000" colour string becomes an opaque background colour, so alpha FF is
            // prefixed to give 0xFFFF0000.
            assertEquals(0xFFFF0000, ((ColorDrawable) result.findViewById(R.id.singlechoice_title).getBackground()).getColor());
            assertEquals("得分：50", text(result, R.id.singlechoice_score));
            assertEquals("用时：12秒", text(result, R.id.singlechoice_time));
            result.findViewById(button).performClick();
            // The default of 0 would mean that no result code was set.
            assertEquals(button == R.id.singlechoice_retry ? 101 : 102,
                    shadowOf(result).getResultIntent().getIntExtra("result_data", 0));
        }
    }
}
