/*
 * Checks the poem study screen and the poem quiz it leads to, with poem data from ServerRule and
 * playback through Robolectric's ShadowMediaPlayer. The study screen gets the extras the menu
 * gives the poem subject, and it counts as loaded once its tab bar is visible. One test reads the
 * three tabs, turns on reading aloud, and pauses the activity to see the players stop. The other
 * passes the captured intent straight to PoemGamingActivity and answers with the shared board
 * helpers.
 */
package com.talmetra.arena;

import static com.talmetra.arena.ArenaTests.board;
import static com.talmetra.arena.ArenaTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.MusicTools.Mediaplayer;
import com.talmetra.arena.module.PoemEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PoemActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void media() {
        // Every data source gets a 1000 ms duration and no preparation delay, so prepare finishes
        // at once and the players can report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** PoemActivity as the arena menu starts it: today's poem of the poem subject. */
    private ActivityController<PoemActivity> poemFromMenu() throws Exception {
        // The poem subject is 10 both in the model and in the separate "id" extra, which matches
        // what ArenaMenuTest sees the menu send.
        Intent intent = ArenaTests.withSubject(new Intent(RuntimeEnvironment.getApplication(), PoemActivity.class), 10, "古诗擂台")
                .putExtra("id", 10);
        ActivityController<PoemActivity> controller = Robolectric.buildActivity(PoemActivity.class, intent).setup();
        // The tab bar stays hidden until the poem request returns, so its visibility marks the
        // content as loaded.
        waitFor(() -> controller.get().findViewById(R.id.rl_tab).getVisibility() == View.VISIBLE);
        return controller;
    }

    private static String text(PoemActivity poem, int id) {
        return ((TextView) poem.findViewById(id)).getText().toString();
    }

    /**
     * Reads Mediaplayer's static player field through reflection; null there means the background
     * music has been released.
     */
    private static MediaPlayer backgroundMusic() throws Exception {
        Field player = Mediaplayer.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(null);
    }

    /** The three tabs show the poem, its notes and translation (half-width), and the author; the box plays it. */
    @Test
    public void studyTodaysPoem() throws Exception {
        ActivityController<PoemActivity> controller = poemFromMenu();
        PoemActivity poem = controller.get();
        assertEquals("唐诗学习", text(poem, R.id.title_bar));
        assertTrue(text(poem, R.id.poemContent).contains("白日依山尽，黄河入海流。"));
        assertTrue(text(poem, R.id.detailView).startsWith("1.鹳雀楼"));
        assertTrue(text(poem, R.id.translView).startsWith("夕阳依傍着山峦"));
        // The author view exists only after the third page is selected and the looper has run its
        // fragment work.
        poem.<ViewPager>findViewById(R.id.mViewPager).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(poem, R.id.commentView).startsWith("王之涣(688-742)"));

        // Background music is already playing when the screen opens, before the box is touched.
        assertTrue(backgroundMusic().isPlaying());
        poem.<CheckBox>findViewById(R.id.poemPlay).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(poem.mediaPlayer.isPlaying());
        // DataSource equality compares the source string, so the reading player must be set to
        // exactly this address.
        assertEquals(DataSource.toDataSource("http://api.quiz-host.example:8080/ilesson-service/music/103.mp3"),
                shadowOf(poem.mediaPlayer).getDataSource());
        // Pausing the activity releases the background player, which clears the static field, and
        // unchecks the reading box.
        controller.pause();
        assertNull(backgroundMusic());
        assertTrue(!poem.<CheckBox>findViewById(R.id.poemPlay).isChecked());
    }

    /** "去做题" hands the poem to the poem quiz, which plays its ten questions. */
    @Test
    public void poemQuizFromStudyScreen() throws Exception {
        PoemActivity poem = poemFromMenu().get();
        poem.findViewById(R.id.topButtonRight).performClick();
        Intent toQuiz = shadowOf(poem).getNextStartedActivity();
        assertEquals(PoemGamingActivity.class.getName(), toQuiz.getComponent().getClassName());
        // The serialized PoemEntry carries all ten answers, and PoemGamingActivity is built from
        // nothing else.
        assertEquals(10, ((PoemEntry) toQuiz.getSerializableExtra(PoemActivity.POEM_BODY)).getmAnswers().size());

        PoemGamingActivity quiz = Robolectric.buildActivity(PoemGamingActivity.class, toQuiz).setup().get();
        assertEquals(View.VISIBLE, board(quiz).getVisibility());
        // One wrong try on the first question costs points. That is enough for the result dialog
        // to be the lesser one also seen in the idiom test, not the full-score one.
        ArenaTests.answer(board(quiz), 1);
        for (int i = 1; i < 10; i++) {
            ArenaTests.answer(board(quiz), 0);
        }
        assertEquals("您打擂成绩差强人意，是否再来",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
