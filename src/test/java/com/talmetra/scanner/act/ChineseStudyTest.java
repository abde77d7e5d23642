/*
 * Covers the lesson study screen and the recite screen it opens. Paragraphs load into a list,
 * tapping one opens its action bar, and playback moves the open bar from paragraph to paragraph
 * through onCompletion. The recite screen toggles its recording and playback views. Media
 * completion is driven by calling onCompletion(null) directly, so no audio has to finish for the
 * flow to advance.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChineseStudyTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void clips() {
        BaseWait.media();
    }

    private ChinesePlayerStudy study(int cp) {
        // Every call here passes 1 as the second argument, and only the chapter number varies.
        ChinesePlayerStudy study = Robolectric.buildActivity(ChinesePlayerStudy.class, Scan.url(cp, 1)).setup().get();
        ListView list = study.findViewById(R.id.book_list);
        BaseWait.until(() -> list.getAdapter() != null);
        // Waiting until every row has a child view lets getChildAt(row) stand for list position
        // row in the tests.
        BaseWait.until(() -> list.getChildCount() == list.getAdapter().getCount());
        return study;
    }

    private static boolean open(ListView list, int row) {
        // A row counts as open when its bottom bar is visible.
        return list.getChildAt(row).findViewById(R.id.stud_item_bottom).getVisibility() == View.VISIBLE;
    }

    /** The lesson's paragraphs are listed; a tapped one opens its bar, and "背诵" opens recite mode with it. */
    @Test
    public void studyOpensReciteForAParagraph() {
        ChinesePlayerStudy study = study(1);
        ListView list = study.findViewById(R.id.book_list);
        assertEquals("静夜思", ((TextView) study.findViewById(R.id.book_name)).getText().toString());
        assertEquals("举头望明月，低头思故乡。", BaseWait.text(list.getChildAt(1)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(open(list, 1));
        list.getChildAt(1).findViewById(R.id.study_item_bei).performClick();
        // The recite button must start ChineseBei with the lesson title, the paragraph text and
        // that paragraph's voice file.
        Intent bei = Scan.next(study);
        assertEquals(ChineseBei.class.getName(), bei.getComponent().getClassName());
        assertEquals("静夜思", bei.getStringExtra("title"));
        assertEquals("举头望明月，低头思故乡。", bei.getStringExtra("content"));
        assertEquals("http://d.example/iphone/tch/zh_book/21/1/voice/2.mp3", bei.getStringExtra("voice"));
    }

    /** Playback moves from paragraph to paragraph and stops after the last; "循环" repeats the one playing. */
    @Test
    public void playbackFollowsTheParagraphs() {
        ChinesePlayerStudy study = study(1);
        ListView list = study.findViewById(R.id.book_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Ending the clip of row 0 moves the open bar to row 1 and closes row 0.
        study.onCompletion(null);
        assertTrue(open(list, 1));
        assertFalse(open(list, 0));
        list.getChildAt(1).findViewById(R.id.study_item_roop).performClick();
        assertEquals("当前段落循环播放！", Scan.toast());
        // With looping on, completion replays row 1, so it stays open.
        study.onCompletion(null);
        assertTrue(open(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        study.onCompletion(null);
        assertTrue("the last one stays marked, nothing more plays", open(list, 1));
    }

    /** A chapter the servlet does not have (it answers "1") is a failed load. */
    @Test
    public void missingChapterFailsToLoad() {
        Robolectric.buildActivity(ChinesePlayerStudy.class, Scan.url(9, 1)).setup();
        // Any toast ends the wait, and the assertion then pins it to the failed-load message.
        BaseWait.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("加载失败！", Scan.toast());
    }

    /** Recite mode: recording hides the text and the play button, stopping brings them back with sharing. */
    @Test
    public void reciteRecordsAndPlaysBack() {
        Intent intent = new Intent().putExtra("title", "静夜思").putExtra("content", "床前明月光，疑是地上霜。")
                .putExtra("voice", "http://d.example/iphone/tch/zh_book/21/1/voice/1.mp3");
        ChineseBei bei = Robolectric.buildActivity(ChineseBei.class, intent).setup().get();
        assertEquals("静夜思", ((TextView) bei.findViewById(R.id.bei_title)).getText().toString());
        assertEquals("床前明月光，疑是地上霜。", ((TextView) bei.findViewById(R.id.bei_txt)).getText().toString());
        View play = bei.findViewById(R.id.bei_play_btn);
        bei.findViewById(R.id.bei_record_btn).performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, bei.findViewById(R.id.bei_txt_container).getVisibility());
        assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_record_image).getVisibility());
        // A second press on the same button stops recording, so the one button toggles between the
        // two states.
        bei.findViewById(R.id.bei_record_btn).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_txt_container).getVisibility());
        assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_share).getVisibility());
        play.performClick();
        // The play button's image is compared by the drawable resource it was created from: the
        // stop image while playing, and the start image again after onCompletion.
        assertEquals(R.drawable.bei_play_stop_alive, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
        bei.onCompletion(null);
        assertEquals(R.drawable.bei_play_start_alive, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
    }
}
