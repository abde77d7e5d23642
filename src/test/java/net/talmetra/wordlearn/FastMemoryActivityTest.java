/*
 * Plays one round of the card-matching game for book 3, lesson 2 under Robolectric, then checks
 * the title and score it hands to ResultActivity.
 */
package net.talmetra.wordlearn;

import static com.talmetra.xueban.BaseWait.later;
import static com.talmetra.xueban.BaseWait.until;
import static net.talmetra.Training.intent;
import static net.talmetra.Training.next;
import static net.talmetra.Training.shown;
import static net.talmetra.Training.start;
import static net.talmetra.Training.touch;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.talmetra.android.lib.R;
import com.talmetra.singlechoice.ResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FastMemoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** 速记达人 of book 3, lesson 2: the cards show, turn over, and pairs are matched; one miss of four gives 75. */
    @Test
    public void matchesThePairs() {
        FastMemoryActivity game = start(FastMemoryActivity.class,
                intent(FastMemoryActivity.class).putExtra("id", 3).putExtra("index", 2));
        // The round has six cards: red, blue and green twice each, which pick depends on.
        until(() -> game.mTrainWords.size() == 6);
        shown(game);
        assertEquals("1/1", text(game, R.id.fastmemory_index));
        ListAdapter cards = ((GridView) game.findViewById(R.id.fastmemory_grid)).getAdapter();
        // The first tap comes only after 7000 ms, the time the test allows for the cards to be
        // shown and turned back.
        later(7000);
        // Red then blue is the miss. The three matched pairs follow, so three hits in four tries
        // give the 75 below.
        pick(game, cards, "red", 0);
        pick(game, cards, "blue", 0);
        // A 600 ms pause after each pair of taps lets the pair be judged before the next tap.
        later(600);
        for (String word : new String[] {"red", "blue", "green"}) {
            pick(game, cards, word, 0);
            pick(game, cards, word, 1);
            later(600);
        }
        Intent result = next(game, ResultActivity.class);
        assertEquals("速记达人", result.getStringExtra("train_title"));
        assertEquals(75, result.getIntExtra("train_score", -1));
    }

    /** Taps the n-th card that holds the word. */
    private static void pick(FastMemoryActivity game, ListAdapter cards, String word, int n) {
        // An n of 0 takes the word's first card and any larger n its last one; with each word on
        // two cards, that reaches both.
        int position = game.mTrainWords.indexOf(word);
        if (n > 0) {
            position = game.mTrainWords.lastIndexOf(word);
        }
        touch(cards.getView(position, null, null).findViewById(R.id.fastmemory_item_tv));
    }
}
