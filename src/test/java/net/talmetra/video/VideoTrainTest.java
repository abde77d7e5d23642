/*
 * Drives the micro-video screens under Robolectric in the order a user meets them.
 * MicroVideoActivity is built from a url and its end is simulated; its end panel then opens
 * VideoTrain, which leads on to VideoTrainResult and VideoTrainDetail. Each screen is started from
 * the Intent the previous one launched, taken with next, so the steps only work in this order. The
 * ServerRule field is a JUnit rule, so it wraps every test.
 */
package net.talmetra.video;

import static com.talmetra.xueban.BaseWait.later;
import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.start;
import static net.talmetra.Training.tap;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.handler.ScanSucess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoTrainTest {
    private static final String VIDEO = "http://d.videoapp.example/ilesson-service/download/math_video/";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds the video screen for VIDEO plus a file name, with has_excise set, and takes it to
     * resumed. The caller tears the controller down.
     */
    private static ActivityController<MicroVideoActivity> video(String name) {
        return Robolectric.buildActivity(MicroVideoActivity.class,
                intent(MicroVideoActivity.class).putExtra("url", VIDEO + name).putExtra("has_excise", true)).setup();
    }

    /** The video played to its end and "去做题" tapped: the exercises it opens. */
    private static Intent train(MicroVideoActivity video) {
        // A Robolectric VideoView does not play, so the end is simulated by calling the completion
        // listener the activity registered. The listener gets null as the MediaPlayer, so the test
        // relies on it not touching the player.
        shadowOf((VideoView) video.findViewById(R.id.vv_videoview)).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_over).getVisibility());
        video.findViewById(R.id.video_over_totrain).performClick();
        return next(video, VideoTrain.class);
    }

    /**
     * Taps a fresh row view built by the adapter, not one laid out in the list.
     */
    private static void answer(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.train_item_listview);
        tap(list.getAdapter().getView(row, null, list));
    }

    /** At the end of the video "去做题" opens the exercises of that video (its path, shortened). */
    @Test
    public void videoLeadsToItsExercises() {
        ActivityController<MicroVideoActivity> c = video("1.mp4");
        // Worked example: VIDEO + "1.mp4" must open the exercises at EXCISE_URL + "/mv/1.mp4".
        // Only the file name of the video's url is carried over, placed under /mv/.
        assertEquals(MicroVideoActivity.EXCISE_URL + "/mv/1.mp4", train(c.get()).getStringExtra("url"));
        c.pause().stop().destroy();

        ActivityController<MicroVideoActivity> missing = video("9.mp4");
        until(() -> "抱歉,该视频资源不存在!".equals(ShadowToast.getTextOfLatestToast()));
        // The finish is checked only after a further 2000 ms, since the screen is expected to
        // close some time after its toast rather than at once.
        later(2000);
        assertTrue(missing.get().isFinishing());
        missing.pause().stop().destroy();
    }

    /** A scanned code's video (Chinese tp=12, English tp=14, maths tp=2) plays and finds its exercises by its path. */
    @Test
    public void scannedVideoLeadsToItsExercises() {
        String[][] codes = {{"s?id=21&cp=2&tp=12&k=/iphone/tch/zh_book/21/video/2.mp4", "小马过河"},
                {"e?id=3&cp=3&tp=14&k=/iphone/res/ev/3/3-A.mp4", "Unit 3 复习 A"}, {"m?id=31&cp=1&tp=2&k=/mv/31/1.mp4", "数一数"}};
        for (String[] code : codes) {
            Activity scan = start(Activity.class, intent(Activity.class));
            // ScanSucess handles the url when it is constructed on the host activity. The object
            // is not kept, and next then picks up the video screen it launched.
            new ScanSucess(scan, "http://d.content-host.example/s/" + code[0]);
            ActivityController<MicroVideoActivity> c =
                    Robolectric.buildActivity(MicroVideoActivity.class, next(scan, MicroVideoActivity.class)).setup();
            VideoTrain train = start(VideoTrain.class, train(c.get()));
            until(() -> code[1].equals(text(train, R.id.train_tittle)));
            // This is the same 2000 ms wait as for the missing video; after it, a video that was
            // found must still be open.
            later(2000);
            assertFalse(c.get().isFinishing());
            c.pause().stop().destroy();
        }
    }

    /**
     * The exercises: one right, one wrong; the result grid, the rank (50% beats 10%), a question's
     * explanation with its line break, and 重新答题 back on the first question.
     */
    @Test
    public void answersAndReviewsTheExercises() {
        VideoTrain train = start(VideoTrain.class, intent(VideoTrain.class).putExtra("url", MicroVideoActivity.EXCISE_URL + "/mv/1.mp4"));
        until(() -> "分数的认识".equals(text(train, R.id.train_tittle)));
        assertEquals("/2", text(train, R.id.train_count_total));
        assertEquals("1.1/2 读作？", text(train, R.id.train_question));
        answer(train, 0);
        later(3000);
        assertEquals("2", text(train, R.id.train_current_index));
        answer(train, 0);
        later(3000);
        Intent result = next(train, VideoTrainResult.class);
        assertArrayEquals(new String[] {"A", "B"}, result.getStringArrayExtra("answer_list"));
        // Both taps were on row 0, which result_list reports as A twice. Against A and B in
        // answer_list, that is one right and one wrong, hence 正确：1 below.
        assertArrayEquals(new String[] {"A", "A"}, result.getStringArrayExtra("result_list"));

        VideoTrainResult done = start(VideoTrainResult.class, result);
        assertEquals("你的成绩击败了全国10%的同学！", text(done, R.id.video_train_result_beat_tv));
        assertEquals("正确：1", text(done, R.id.train_right_count_tv));
        ((GridView) done.findViewById(R.id.video_train_answer_grid)).performItemClick(null, 1, 1);
        VideoTrainDetail detail = start(VideoTrainDetail.class, next(done, VideoTrainDetail.class));
        until(() -> text(detail, R.id.train_question).length() > 0);
        assertEquals("2.把一个蛋糕平均分成4份，\n每份是它的？", text(detail, R.id.train_question));
        assertEquals("平均分成4份，每份是1/4。", text(detail, R.id.video_train_detail));

        done.findViewById(R.id.video_train_result_btn_retrain).performClick();
        // Retraining sets a result on the result screen. receiveResult hands that result to
        // VideoTrain as if the VideoTrainResult started by the result intent had returned, and
        // VideoTrain must then be back at question 1.
        shadowOf(train).receiveResult(result, Activity.RESULT_OK, shadowOf(done).getResultIntent());
        assertEquals("1", text(train, R.id.train_current_index));
    }
}
