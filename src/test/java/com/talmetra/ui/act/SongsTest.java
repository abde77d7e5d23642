/*
 * Robolectric tests for MusicActivity's voice search and LrcPlayActivity's playback with lyrics,
 * each run with ServerRule and BaseWait.media(). The first test queues phrases on Microphone
 * before and after the list loads, then follows the started Intent. The second starts the song
 * screen from a hash and checks its name, length, lyric line and closing result.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import me.wcy.lrcview.LrcView;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /**
     * Clears the phrases queued with Microphone.say after each test.
     */
    @After
    public void quiet() {
        Microphone.clear();
    }

    /** A spoken song name is searched; saying one of the songs found opens it by its hash. */
    @Test
    public void searchesByVoiceAndPicksASong() {
        // The phrase is queued before the activity is built, so it is what the screen hears when
        // it starts listening.
        Microphone.say("我要听老虎");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ListView list = music.findViewById(R.id.music_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        // The key text shows "老虎", the song name taken from the spoken "我要听老虎".
        assertEquals("老虎", ((TextView) music.findViewById(R.id.key_text)).getText().toString());
        assertEquals("2首", ((TextView) music.findViewById(R.id.size_text)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        // The row text joins the title with the duration, here 01:20.
        assertEquals("儿歌-两只老虎01:20", BaseWait.text(row));

        // Naming one of the found songs opens it. BaseWait.later(6000) is called, and the activity
        // is then polled until something has started.
        Microphone.say("两只老虎");
        BaseWait.later(6000);
        BaseWait.until(() -> shadowOf(music).peekNextStartedActivity() != null);
        Intent song = shadowOf(music).getNextStartedActivity();
        assertEquals(LrcPlayActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("C3E48B21", song.getStringExtra("song"));
    }

    /** The song screen plays the song's address, names it, and lets the lyrics follow the time. */
    @Test
    public void playsWithLyrics() {
        Intent intent = new Intent().putExtra("song", "5A1C0E7F");
        LrcPlayActivity play = Robolectric.buildActivity(LrcPlayActivity.class, intent).setup().get();
        TextView name = play.findViewById(R.id.song_name);
        BaseWait.until(() -> "小星星".equals(name.getText().toString()));
        assertEquals("00:20", ((TextView) play.findViewById(R.id.progress_length)).getText().toString());
        LrcView lrc = play.findViewById(R.id.lrc_view);
        BaseWait.later(6000);
        assertEquals(1, (int) ReflectionHelpers.getField(lrc, "current"));
        // A further 15000 makes 21000 in all, past the 00:20 length. By then the screen has
        // finished with result code 11.
        BaseWait.later(15000);
        assertTrue(play.isFinishing());
        assertEquals(11, shadowOf(play).getResultCode());
    }
}
