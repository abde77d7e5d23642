/*
 * Covers three small screens with Robolectric and the server rule. The poems list loads rows from
 * the server and starts the poem screen with the chosen poem's id. The web page screen loads the
 * url extra it was given. The music player plays a path extra, loops on request and toggles pause
 * and play from one button.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.xueban.BaseWait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ListsAndPagesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The Tang poems list: title and author of each; a poem opens the poem screen with its id. */
    @Test
    public void poemsListOpensAPoem() {
        PoemsActivity poems = Robolectric.buildActivity(PoemsActivity.class).setup().get();
        assertEquals("唐诗三百首", ((TextView) poems.findViewById(R.id.train_tittle)).getText().toString());
        ListView list = poems.findViewById(R.id.list_zuowen);
        // The rows arrive from the server after setup, so this waits for all three.
        BaseWait.until(() -> list.getChildCount() == 3);
        assertEquals("春晓孟浩然", BaseWait.text(list.getChildAt(1)));
        // Position 1 is the second row, so the poem screen must get 102, that poem's id in the
        // served list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent poem = Scan.next(poems);
        assertEquals(PoemActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals(102, poem.getIntExtra("id", 0));
    }

    /** A code no screen handles: its address shown as a web page. */
    @Test
    public void webPageShowsTheUrl() {
        String url = "http://www.app-host.example/security.html";
        // The address travels in the "url" extra; the screen's WebView must load it unchanged.
        MyWebView page = Robolectric.buildActivity(MyWebView.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(findWeb(page)).getLastLoadedUrl());
    }

    private static WebView findWeb(MyWebView page) {
        // The screen's WebView is the content frame's first and only child, so it is fetched by
        // position.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An audio code: the file plays (over and over when the menu asks for a loop); the button pauses and goes on. */
    @Test
    public void musicPlaysTheFile() {
        // Media support must be on before the player is built, or the file would never start.
        BaseWait.media();
        // With "loop" true the player must be set to loop; the name shown is the last path
        // segment, "1.mp3".
        Intent intent = new Intent().putExtra("path", "http://media.example/iphone/tch/zh_book/21/1/voice/1.mp3").putExtra("loop", true);
        MusicPlayer music = Robolectric.buildActivity(MusicPlayer.class, intent).setup().get();
        assertEquals("1.mp3", ((TextView) music.findViewById(R.id.music_name)).getText().toString());
        Button play = music.findViewById(R.id.music_play);
        // Preparing is asynchronous; the button switches to its pause label only once playback has
        // started.
        BaseWait.until(() -> "暂停".equals(play.getText().toString()));
        // The player is a private field named "mp", read by reflection to check its shadow state.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(music, "mp");
        ShadowMediaPlayer mp = shadowOf(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        // Each press toggles: started goes to paused with the play label, and paused goes back to
        // started.
        play.performClick();
        assertEquals("播放", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }
}
