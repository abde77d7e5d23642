/*
 * Plays WordLinkActivity with a book unit from the server of ServerRule or with a downloaded unit
 * cached on disk. Each start sets the MENU interface address, builds the activity, and waits until
 * the grid has an adapter or the activity is finishing. Taps use performItemClick with a fresh
 * adapter view, and two tiles match when they share a desId. The MediaPlayer shadow hook records
 * every source the game plays, which lets the tests count voice playback.
 */
package com.talmetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.game.model.LinkModel;
import com.talmetra.game.utils.FileTool;
import com.talmetra.game.utils.Player;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WordLinkActivityTest {
    /**
     * The interface address given to every game start, and expected back unchanged in the result
     * intent.
     */
    static final String MENU = "http://d.wordgame.example/iphone/tch/en_book/menu";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The media info provider writes to this list, so every read and write locks on it.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Player is finished before each test, and before the media hook is installed.
        Player.newInstance().finish();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            synchronized (played) {
                played.add(ds);
            }
            // A 100 ms duration with no delay, so voices prepare at once.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private WordLinkActivity start(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), WordLinkActivity.class).putExtra("interface", MENU);
        WordLinkActivity activity = Robolectric.buildActivity(WordLinkActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Either condition ends the wait, because an unknown or empty unit finishes without ever
        // setting an adapter.
        GameTests.waitFor(() -> grid.getAdapter() != null || activity.isFinishing());
        return activity;
    }

    /** Taps the tile showing text, then the other tile of its pair when pair is set. */
    static void tap(GridView grid, String text, boolean pair) {
        // The tile text must match exactly. If no tile matches, an AssertionError carrying the
        // text is thrown.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (((LinkModel) grid.getAdapter().getItem(p)).getmText().equals(text)) {
                grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
                if (pair) {
                    matchOf(grid, p);
                }
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static void matchOf(GridView grid, int p) {
        LinkModel tile = (LinkModel) grid.getAdapter().getItem(p);
        for (int q = 0; q < grid.getAdapter().getCount(); q++) {
            LinkModel other = (LinkModel) grid.getAdapter().getItem(q);
            // Every other tile with the same desId is tapped, so with exactly two tiles per desId
            // one call completes one pair.
            if (q != p && other.getDesId() == tile.getDesId()) {
                grid.performItemClick(grid.getAdapter().getView(q, null, grid), q, q);
            }
        }
    }

    /**
     * Walks positions in order and pairs each tile that is still visible. Partners hidden by an
     * earlier pair are skipped when the loop reaches them.
     */
    static void matchAll(GridView grid) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (((LinkModel) grid.getAdapter().getItem(p)).isVisual()) {
                grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
                matchOf(grid, p);
            }
        }
    }

    private int played(String source) {
        synchronized (played) {
            // Counts exact matches of the source as given, so a local file path and a URL never
            // count for each other.
            return Collections.frequency(played, DataSource.toDataSource(source));
        }
    }

    @Test
    public void bookUnitFromServerSpeaksRemoteVoicesAndEndsWithToast() throws Exception {
        // Book 7, unit index 1, from the server: three pairs, six tiles.
        WordLinkActivity activity = start(new Intent().putExtra("id", 7).putExtra("index", 1));
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid, "苹果", false);
        tap(grid, "橙子", false); // a wrong pair stays on the board
        for (int p = 0; p < 6; p++) {
            assertTrue(((LinkModel) grid.getAdapter().getItem(p)).isVisual());
        }
        tap(grid, "ice cream", true);
        // The recorded address holds the book id and the tile's word with the space
        // percent-encoded. It is polled because the source reaches the media hook only once the
        // game prepares it.
        GameTests.waitFor(() -> played("http://d.wordgame.example/iphone/tch/en_book/7/voice/ice%20cream.mp3") > 0);
        matchAll(grid);
        for (int p = 0; p < 6; p++) {
            assertFalse(((LinkModel) grid.getAdapter().getItem(p)).isVisual());
        }
        assertEquals("完成！", ShadowToast.getTextOfLatestToast());
        // The activity finishes a while after the completion toast; one second of looper time
        // covers that delay here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedUnitIsCachedSpeaksLocalVoicesAndHandsOnResult() throws Exception {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/book7/";
        // A voice file written beforehand under the unit's path makes the game play apple from
        // that local path instead of an address.
        FileTool.save(path + "voice", "apple.mp3", "ID3");
        Intent intent = new Intent().putExtra("url", "http://d.wordgame.example/books/7.zip")
                .putExtra("path", path).putExtra("index", 0);
        WordLinkActivity activity = start(intent);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid, "apple", true);
        assertEquals(1, played(path + "voice/apple.mp3")); // spoken once per tap
        matchAll(grid);
        // A downloaded unit ends by starting the result action, with the start intent's extras
        // passed on, instead of the toast and finish of the server case.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("action.gameresult", result.getAction());
        assertEquals(0, result.getIntExtra("index", -1));
        assertEquals(path, result.getStringExtra("path"));
        assertEquals(MENU, result.getStringExtra("interface"));
        assertEquals("http://d.wordgame.example/books/7.zip", result.getStringExtra("url"));
        assertTrue(result.getIntExtra("total_time", -1) >= 0 && result.hasExtra("pj_time"));
        // word.json is written under the path in the background. The second start below depends on
        // it being there.
        GameTests.waitFor(() -> new File(path + "word.json").exists());

        // the cache answers the next game of that path, whatever the server knows
        intent.putExtra("url", "http://d.wordgame.example/books/none.zip");
        // Same path and index, but with an address the server doesn't serve. Six tiles still load,
        // which can only come from the cached word.json.
        grid = (GridView) start(intent).findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void unknownBookOrEmptyUnitSaysNoWordsAndCloses() throws Exception {
        // Book 99 is unknown to the server.
        WordLinkActivity activity = start(new Intent().putExtra("id", 99).putExtra("index", 1));
        assertTrue(activity.isFinishing());
        assertEquals("本单元无单词数据！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Book 8, unit index 2, has no words.
        activity = start(new Intent().putExtra("id", 8).putExtra("index", 2));
        assertTrue(activity.isFinishing());
        assertEquals("本单元无单词数据！", ShadowToast.getTextOfLatestToast());
        // A null adapter shows the activity finished before any grid was filled.
        assertNull(((GridView) activity.findViewById(R.id.grid)).getAdapter());
    }
}
