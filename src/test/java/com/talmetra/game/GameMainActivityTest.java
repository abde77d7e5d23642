/*
 * Opens the word-matching game's menu from its launcher intent, follows two demo buttons into
 * games built from local data, and plays them with the tap helpers of WordLinkActivityTest. Tiles
 * are the LinkModel items of the GridView adapter. A matched pair turns isVisual false, and a game
 * is over when no tile is visible.
 */
package com.talmetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.game.model.Detail;
import com.talmetra.game.model.LinkModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    /**
     * Returns true when every tile is hidden; an empty adapter also gives true.
     */
    private static boolean allHidden(GridView grid) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (((LinkModel) grid.getAdapter().getItem(p)).isVisual()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void wordDemoMatchesTheNineLocalWords() {
        Intent launcher = com.garberia.lee.Shell.launcher("连连看");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The click handlers are called directly with a null view, which is enough for them to
        // start the next activity.
        main.onClick3(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlyWordLinkActivity.class.getName(), next.getComponent().getClassName());

        OnlyWordLinkActivity game = Robolectric.buildActivity(OnlyWordLinkActivity.class, next).setup().get();
        GridView grid = (GridView) game.findViewById(R.id.grid);
        // 18 tiles, which the test's name gives as nine words with a partner tile each.
        assertEquals(18, grid.getAdapter().getCount());
        WordLinkActivityTest.tap(grid, "abandon", false);
        WordLinkActivityTest.tap(grid, "n.摘要", false);
        // Two tiles that are not a pair leave the board unchanged.
        assertFalse(allHidden(grid));
        WordLinkActivityTest.tap(grid, "accelerate", true);
        WordLinkActivityTest.matchAll(grid);
        assertTrue(allHidden(grid));
    }

    @Test
    public void sentenceDemoHandsFiveSentencesToTextLinkWhichEndsWhenAllMatched() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onClick1(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TextLinkActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Detail> data = (List<Detail>) next.getSerializableExtra("data");
        // Five sentence entries in the "data" extra become ten tiles, one per sentence and one per
        // partner.
        assertEquals(5, data.size());

        TextLinkActivity game = Robolectric.buildActivity(TextLinkActivity.class, next).setup().get();
        GridView grid = (GridView) game.findViewById(R.id.grid);
        assertEquals(10, grid.getAdapter().getCount());
        // two English sentences are no pair
        WordLinkActivityTest.tap(grid, "my name is li ming !", false);
        WordLinkActivityTest.tap(grid, "his son is very smart !", false);
        assertFalse(allHidden(grid));
        // Tapping the selected tile again clears the selection, so matchAll's first tap starts a
        // fresh pair.
        WordLinkActivityTest.tap(grid, "his son is very smart !", false); // a second tap unselects
        WordLinkActivityTest.matchAll(grid);
        assertTrue(allHidden(grid));
        assertEquals("完成！", ShadowToast.getTextOfLatestToast());
        // The finish is checked without idling, so it happens as the last pair is matched. The
        // server word game instead finishes after a delay.
        assertTrue(game.isFinishing());
    }
}
