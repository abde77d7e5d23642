/*
 * Checks the two course-video screens against the local test server. Each list loads a default
 * set; voice search starts ActVoice for a result, and answer() returns a spoken phrase as its
 * "key" extra. The screen then resets its filters and reloads, and tapping a row's play control
 * starts PlayerActivity with the video's URL and name.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.MicroLessonTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.act.DownloadVoiceActivity;
import com.talmetra.xueban.video.PlayerActivity;
import com.talmetra.xueban.video.VideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    private static String text(Activity a, int id) {
        // A small reader for a TextView's current text, looked up by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The spoken answer of ActVoice comes back to the screen that asked for it. */
    private static void answer(Activity a, String key) {
        // Taking the next started-for-result intent consumes it, so each question can be answered
        // only once.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActVoice.class.getName(), ask.getComponent().getClassName());
        // The result is delivered with result code 0, and the screen is expected to read the "key"
        // extra from it.
        shadowOf(a).receiveResult(ask, 0, new Intent().putExtra("key", key));
    }

    /**
     * The course videos open on the sample phrase's book; a spoken phrase sets the publisher,
     * subject and grade filters, and a video plays online in PlayerActivity.
     */
    @Test
    public void spokenBookListsItsVideos() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = video.findViewById(R.id.data);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        // The row text joins all of the row's TextViews in order, ending with the play control's
        // label.
        assertEquals("1人教版语文一年级上册上册第1课 秋天播放", row(list, 0));

        video.findViewById(R.id.btn_record).performClick();
        answer(video, "北师大数学二年级");
        BaseWait.until(() -> list.getAdapter().getCount() == 1);
        // Grade two is not shown in the third filter, which still reads "不限".
        assertEquals("数学北京师范大学出版社不限", text(video, R.id.subject) + text(video, R.id.publish) + text(video, R.id.up_down));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.play).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video-host.example:8080/bang/video/sx3_1.mp4", play.getStringExtra("url"));
        assertEquals("北师大数学二年级上册第1课 数一数", play.getStringExtra("videoName"));

        video.findViewById(R.id.subject).performClick();
        GridView grid = video.findViewById(R.id.grid);
        // The grid item is clicked with no view, by position; position 2 holds "英语".
        grid.performItemClick(null, 2, 2);
        BaseWait.until(() -> list.getAdapter().getCount() == 0);
        assertEquals("英语", text(video, R.id.subject));
        // An empty reply leaves the list at zero rows and shows this toast.
        assertEquals("未查询到当前条件的数据！", ShadowToast.getTextOfLatestToast());
    }

    /** BBXVideoActivity's voice search now hears ActVoice's answer, as VideoActivity does. */
    @Test
    public void bbxVoiceSearchArrives() {
        BBXVideoActivity bbx = Robolectric.buildActivity(BBXVideoActivity.class).setup().get();
        ListView list = bbx.findViewById(R.id.video_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        // The record button on this screen responds to a touch-down event rather than to a click.
        bbx.findViewById(R.id.btn_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        answer(bbx, "外研社英语三年级");
        BaseWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("1外研社英语三年级全册全册 Unit 1 Hello播放", row(list, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.play).performClick();
        Intent play = shadowOf(bbx).getNextStartedActivity();
        assertEquals("http://v.video-host.example:8080/bang/video/yy3_1.mp4", play.getStringExtra("url"));
        // The "land" extra is set to true for videos started from this screen.
        assertTrue(play.getBooleanExtra("land", false));

        // The download-centre control starts DownloadVoiceActivity.
        bbx.findViewById(R.id.download_center).performClick();
        assertEquals(DownloadVoiceActivity.class.getName(), shadowOf(bbx).getNextStartedActivity().getComponent().getClassName());
    }
}
