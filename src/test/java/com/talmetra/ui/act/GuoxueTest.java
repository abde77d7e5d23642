/*
 * Checks the classics reader. The chapter list of a book opens ActGxPlayer with the chosen chapter
 * as a serialized GxMenu. The player then moves its current, previous and next text lines forward
 * as the audio's clock advances, and "next" switches to the following chapter.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.data.GxMenu;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GuoxueTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    private static String text(TextView v) {
        // A small reader for a TextView's current text.
        return v.getText().toString();
    }

    /** A book's chapters open the player, whose timed text follows the audio line by line. */
    @Test
    public void chapterTextFollowsTheAudio() {
        Intent open = new Intent().putExtra("book_id", 1).putExtra("book_name", "三字经");
        ActGxMenu menu = Robolectric.buildActivity(ActGxMenu.class, open).setup().get();
        ListView list = menu.findViewById(R.id.list);
        BaseWait.until(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // The row shows the chapter number, the title and the length together, so "00:10" is the
        // second chapter's length.
        assertEquals("2养不教00:10", BaseWait.text(row));
        // The view of row 1 is passed, but position 0 is what is clicked, so the first chapter,
        // "人之初", opens.
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActGxPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("人之初", ((GxMenu) play.getSerializableExtra("menu")).getName());

        ActGxPlayer player = Robolectric.buildActivity(ActGxPlayer.class, play).setup().get();
        TextView current = player.findViewById(R.id.current_content);
        // The first timed line appears once the audio starts, and its explanation appears beside
        // it.
        BaseWait.until(() -> text(current).equals("人之初，性本善。"));
        assertEquals("人生下来的时候，本性都是善良的。", text(player.findViewById(R.id.current_description)));
        assertEquals("00:20", text(player.findViewById(R.id.progress_length)));
        // Four and a half seconds move playback past the first line's time, onto the second line.
        BaseWait.later(4500);
        BaseWait.until(() -> text(current).equals("性相近，习相远。"));
        assertEquals("人之初，性本善。", text(player.findViewById(R.id.pre_content)));
        // The upcoming lines are joined in one view, each ending in a newline.
        assertEquals("苟不教，性乃迁。\n教之道，贵以专。\n", text(player.findViewById(R.id.next_content)));

        player.findViewById(R.id.next).performClick();
        // The title changes as soon as "next" is pressed, but the first line of the new chapter
        // only appears after loading, so the test waits for it.
        assertEquals("养不教", text(player.findViewById(R.id.title)));
        BaseWait.until(() -> text(current).equals("养不教，父之过。"));
    }
}
