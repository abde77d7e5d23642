/*
 * Checks the rating and feedback screens, whose send buttons hand the text to the system share
 * chooser. sendsTheRatings builds one star line per row of the module list after the comment.
 * sendsTheFeedback checks the empty-text toast, the chosen level and the trimmed email, and that
 * the email is restored on the next start.
 */
package net.talmetra.comment;

import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.talmetra.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Consumes the chooser the screen started and returns the text of the share intent wrapped
     * inside it; the test fails if the next started activity is not a chooser.
     */
    private static String sharedText(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The comment goes out with a star line per module; 意见反馈 opens the feedback form. */
    @Test
    public void sendsTheRatings() {
        CommentActivity comment = start(CommentActivity.class, intent(CommentActivity.class));
        ((EditText) comment.findViewById(R.id.comment_edt)).setText("很好用");
        ListView modules = (ListView) comment.findViewById(R.id.comment_listview);
        ((RatingBar) modules.getAdapter().getView(0, null, modules).findViewById(R.id.comment_ratingbar)).setRating(4);
        comment.findViewById(R.id.comment_comit_btn).performClick();
        String text = sharedText(comment);
        // The text is the comment, a heading line, then one module per line as name:stars星, with
        // the stars as a float.
        assertTrue(text.startsWith("很好用\n学习模块评价\n课文朗诵:4.0星\n认写生字:0.0星\n"));
        // The last module line has no trailing newline.
        assertTrue(text.endsWith("学习笔记:0.0星"));
        comment.findViewById(R.id.comment_feed_btn).performClick();
        // next fails unless the feedback screen is the next started activity.
        next(comment, FeedBackActivity.class);
    }

    /** Feedback needs its text; it is sent with the chosen level and the email, which is kept for next time. */
    @Test
    public void sendsTheFeedback() {
        FeedBackActivity feedback = start(FeedBackActivity.class, intent(FeedBackActivity.class));
        // Sending with empty text only shows a toast; peek confirms that nothing was started,
        // without consuming the queue.
        feedback.findViewById(R.id.comment_feedback_commit).performClick();
        assertEquals("请填写您要反馈的意见！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).peekNextStartedActivity());
        // btn2 selects 满意, the level written into the message.
        feedback.findViewById(R.id.comment_feedback_btn2).performClick();
        ((EditText) feedback.findViewById(R.id.comment_feedback_text)).setText("字太小");
        ((EditText) feedback.findViewById(R.id.comment_feedback_email)).setText(" a@b.cn ");
        feedback.findViewById(R.id.comment_feedback_commit).performClick();
        // The screen finishes after sending, so waiting for that also waits for the chooser and
        // the toast.
        until(feedback::isFinishing);
        assertEquals("已录入,谢谢您的宝贵的意见！", ShadowToast.getTextOfLatestToast());
        assertEquals("整体评价:满意\n反馈内容:\n字太小\n用户邮箱:a@b.cn", sharedText(feedback));

        // A new screen fills in the email saved by the previous send.
        FeedBackActivity again = start(FeedBackActivity.class, intent(FeedBackActivity.class));
        assertEquals("a@b.cn", text(again, R.id.comment_feedback_email));
    }
}
