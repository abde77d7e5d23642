/*
 * Robolectric tests that drive the micro-lesson screens, with the ServerRule rule applied and
 * BaseWait.media() called before each test. WeiKeActivity's tabbed book list leads to MicVideo's
 * course list, whose rows start VideoPayerActivity, and MicVideoList narrows its books by a voice
 * result. Each step reads the Intent the previous screen started and builds the next activity from
 * it, so the chain fails at the first screen that starts the wrong thing. The row and tap helpers
 * are static and package-visible because VideoQuestionBankTest imports them.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.MicVideo;
import com.talmetra.xueban.act.MicVideoList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MicroLessonTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /**
     * Builds a fresh row view with a null convertView, so the text comes from the adapter's data
     * rather than from a recycled view, then joins the row's text through BaseWait.text.
     */
    static String row(ListView list, int position) {
        return BaseWait.text(list.getAdapter().getView(position, null, list));
    }

    /**
     * Clicks the item with id 0 and returns the Intent Robolectric recorded.
     * getNextStartedActivity removes that Intent from the queue, so a later tap reads only what
     * its own click started, and null means nothing was started.
     */
    static Intent tap(android.app.Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * WeiKe sorts the books by subject tab; a book opens MicVideo, whose courses (a path, paths
     * split into parts, a JSON list) each play in the JCVideoPlayer screen.
     */
    @Test
    public void bookCoursesPlay() {
        WeiKeActivity weike = Robolectric.buildActivity(WeiKeActivity.class).setup().get();
        ListView books = weike.findViewById(R.id.list_zuowen);
        // The books arrive asynchronously, so the count is polled before any tab is clicked.
        BaseWait.until(() -> books.getAdapter().getCount() == 2);
        ViewGroup tabs = weike.findViewById(R.id.mRadioGroup_content);
        // The third tab (index 2) shows another subject, whose first row is the English book. The
        // first tab is then restored, so that position 1 is the book carrying BOOK_ID 4.
        tabs.getChildAt(2).performClick();
        assertEquals("外研社英语三年级上册", row(books, 0));
        tabs.getChildAt(0).performClick();
        Intent open = tap(weike, books, 1);
        assertEquals(MicVideo.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra(MicVideo.BOOK_ID, 0));

        // Copies the started Intent but overrides BOOK_ID to 1 and sets BOOK_NAME, so MicVideo
        // loads book 1's courses rather than book 4's.
        open = new Intent(open).putExtra(MicVideo.BOOK_ID, 1).putExtra(MicVideo.BOOK_NAME, "人教版语文一年级上册");
        MicVideo mic = Robolectric.buildActivity(MicVideo.class, open).setup().get();
        ListView courses = mic.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> courses.getAdapter() != null);
        // The six rows come from the three course forms named in the method comment. Their texts
        // join the book name or a part title with the lesson title.
        assertEquals(6, courses.getAdapter().getCount());
        assertEquals("人教版语文一年级上册第一课 秋天", row(courses, 0));
        assertEquals("第二课 小小的船第二课 小小的船-B", row(courses, 2));
        assertEquals("江南朗读第三课 江南", row(courses, 3));
        assertEquals("人教版语文一年级上册第三课 江南-B", row(courses, 5));
        // Row 5 is the "-B" part of lesson three, and its url extra is what the player must load.
        Intent play = tap(mic, courses, 5);
        assertEquals(VideoPayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://d.videohost.example/video/yw1/4b.mp4", play.getStringExtra("url"));

        // The player is built from the tap's own Intent, and the VideoView is expected as the
        // first child of the controller group.
        VideoPayerActivity player = Robolectric.buildActivity(VideoPayerActivity.class, play).setup().get();
        ViewGroup controller = player.findViewById(R.id.videocontroller);
        assertEquals("http://d.videohost.example/video/yw1/4b.mp4",
                shadowOf((VideoView) controller.getChildAt(0)).getVideoPath());
    }

    /** The micro-lesson list narrows to the books most like the spoken name; back shows all again. */
    @Test
    public void voiceNarrowsTheBookList() {
        MicVideoList lessons = Robolectric.buildActivity(MicVideoList.class).setup().get();
        ListView books = lessons.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> books.getAdapter() != null && books.getAdapter().getCount() == 4);
        // The record button starts an activity for a result. The reply is delivered with result
        // code 0 and a "key" extra, and the list narrows from four books to one.
        lessons.findViewById(R.id.btn_record).performClick();
        Intent ask = shadowOf(lessons).getNextStartedActivityForResult().intent;
        shadowOf(lessons).receiveResult(ask, 0, new Intent().putExtra("key", "人教版数学一年级"));
        assertEquals(1, books.getAdapter().getCount());
        assertEquals("人教版数学一年级上册数学人民教育出版社", row(books, 0));
        Intent open = tap(lessons, books, 0);
        assertEquals(2, open.getIntExtra(MicVideo.BOOK_ID, 0));
        assertEquals(1, open.getIntExtra(MicVideo.BOOK_SUBJECT, 0));

        // The first back press restores the full list of four; only the second press finishes the
        // activity.
        lessons.findViewById(R.id.video_train_back_btn).performClick();
        assertEquals(4, books.getAdapter().getCount());
        lessons.findViewById(R.id.video_train_back_btn).performClick();
        assertEquals(true, lessons.isFinishing());
    }
}
