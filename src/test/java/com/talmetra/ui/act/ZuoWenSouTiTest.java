/*
 * Robolectric tests for two video lists. The composition list in ZuoWenActivity hands the chosen
 * video to VideoPayerActivity through intent extras. The question-search screen keeps one list
 * fragment per subject tab, and its intent is then fed straight into PlayerActivity to check the
 * title, landscape orientation, video path and that the screen closes when playback completes.
 * Rows are read and tapped through MicroLessonTest's row and tap helpers; tap returns the intent
 * that was started.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.MicroLessonTest.row;
import static com.talmetra.ui.act.MicroLessonTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.video.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ZuoWenSouTiTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /** The composition videos list with their grades; one plays in the JCVideoPlayer screen. */
    @Test
    public void compositionVideoPlays() {
        ZuoWenActivity zuowen = Robolectric.buildActivity(ZuoWenActivity.class).setup().get();
        ListView list = zuowen.findViewById(R.id.list_zuowen);
        // The adapter arrives only after the list has loaded, so count and rows are read after
        // this wait.
        BaseWait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // A row's text joins its number, title, grade and kind with no separator; index 1 is the
        // second entry.
        assertEquals("2美丽的秋天四年级 写景作文", row(list, 1));
        Intent play = tap(zuowen, list, 1);
        assertEquals(VideoPayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://d.edu-app.example/zuowen/2.mp4", play.getStringExtra("url"));
        // The default false means this passes only when the activity really put has_excise as
        // true.
        assertTrue(play.getBooleanExtra("has_excise", false));
    }

    /** A subject tab lists its question-search videos from the assets; one plays full screen in PlayerActivity. */
    @Test
    public void questionVideoPlays() {
        Intent open = new Intent().putExtra("type_title", "搜题");
        SouTiActivity souti = Robolectric.buildActivity(SouTiActivity.class, open).setup().get();
        ViewPager pager = souti.findViewById(R.id.mViewPager);
        // Clicking the tab view with id 1 moves the pager to item 1 at once, without waiting on
        // the looper.
        souti.findViewById(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Waits for all three tab fragments to exist; each one's root view is its ListView, so
        // fragment 1's view can be cast directly.
        BaseWait.until(() -> souti.getSupportFragmentManager().getFragments().size() == 3);
        ListView math = (ListView) souti.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("2三角形的内角和三角形", row(math, 1));
        Intent play = tap(souti, math, 1);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://d.media.example/iphone/res/XB/otherVideo/math_2.mp4", play.getStringExtra("url"));

        // Built with the exact intent the tap produced, so the title and path it shows come only
        // from those extras.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("三角形的内角和", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(play.getStringExtra("url"), shadowOf(video).getVideoPath());
        // Firing the completion listener by hand, with a null player, is enough to make the
        // activity finish.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
