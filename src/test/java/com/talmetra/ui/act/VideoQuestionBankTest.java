/*
 * Walks the video question-bank screens in turn under Robolectric: the book list in
 * TrainVideoActivity, the unit menu in VideoBookMenuActivity and the video list in
 * VideoBookItemActivity, ending at the intent for VideoPayerActivity. Each screen is built from
 * the intent the previous tap returned, so the extras asserted at each step are what carries the
 * book and unit forward. The last part puts a finished entry for the same video URL into
 * DownloadManager's shared list, rebuilds the video list and checks that the row then hands over
 * the saved file with exercises switched on.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.MicroLessonTest.row;
import static com.talmetra.ui.act.MicroLessonTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoQuestionBankTest {

    /**
     * As a JUnit rule it is applied around each test method of this class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /** A question-bank book lists its units, a unit its videos, and a video streams in the player. */
    @Test
    public void unitVideoStreams() {
        TrainVideoActivity train = Robolectric.buildActivity(TrainVideoActivity.class).setup().get();
        ListView books = train.findViewById(R.id.list_zuowen);
        // The adapter can still be null right after setup(), so each list is waited on before row
        // or tap reads it.
        BaseWait.until(() -> books.getAdapter() != null);
        assertEquals("八年级物理视频题库", row(books, 1));
        // tap returns an Intent rather than opening the screen; the next activity is then built
        // from that intent by hand.
        Intent open = tap(train, books, 0);
        assertEquals(VideoBookMenuActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra(TrainVideoActivity.BOOK_ID, 0));
        assertEquals("/cover/q8.png", open.getStringExtra("book_img"));

        VideoBookMenuActivity menu = Robolectric.buildActivity(VideoBookMenuActivity.class, open).setup().get();
        assertEquals("三年级数学视频题库", ((TextView) menu.findViewById(R.id.title_txt)).getText().toString());
        ListView units = menu.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> units.getAdapter() != null);
        assertEquals("第二单元 万以内的加法", row(units, 1));
        Intent unit = tap(menu, units, 0);
        assertEquals(VideoBookItemActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals(1, unit.getIntExtra("item_id", 0));

        VideoBookItemActivity item = Robolectric.buildActivity(VideoBookItemActivity.class, unit).setup().get();
        assertEquals("第一单元 时分秒", ((TextView) item.findViewById(R.id.train_tittle)).getText().toString());
        ListView videos = item.findViewById(R.id.list_zuowen);
        BaseWait.until(() -> videos.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("时间的计算", row(videos, 1));
        Intent play = tap(item, videos, 1);
        assertEquals(VideoPayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://d.edu-service.example/video/q8/1_2.mp4", play.getStringExtra("url"));
        // The default of true is the opposite of the expected value, so the assert also fails when
        // the extra is missing altogether; the later check passes false for the same reason.
        assertFalse(play.getBooleanExtra("has_excise", true));

        // once the video has been downloaded, its row plays the file, with the exercises
        DownloadInfo saved = new DownloadInfo();
        saved.setUrl("http://d.edu-service.example/video/q8/1_2.mp4");
        saved.setFileSavePath("/sdcard/video/1_2.mp4");
        saved.setState(DownloadState.FINISHED);
        // getInfos() belongs to the DownloadManager singleton, so the entry outlives this test
        // unless the finally block removes it, even when an assert fails.
        DownloadManager.getInstance().getInfos().add(saved);
        try {
            // A new activity is built because the earlier one made its rows before the finished
            // download was listed.
            VideoBookItemActivity again = Robolectric.buildActivity(VideoBookItemActivity.class, unit).setup().get();
            ListView rows = again.findViewById(R.id.list_zuowen);
            BaseWait.until(() -> rows.getAdapter() != null);
            play = tap(again, rows, 1);
            assertEquals("/sdcard/video/1_2.mp4", play.getStringExtra("url"));
            assertTrue(play.getBooleanExtra("has_excise", false));
        } finally {
            DownloadManager.getInstance().getInfos().remove(saved);
        }
    }
}
