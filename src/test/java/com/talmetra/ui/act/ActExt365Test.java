/*
 * Drives ActExt365, the daily-essay screen. One test loads the first essay, asks for another and
 * closes. The other only creates the activity, so pause, seek and back act before any item has
 * loaded; it then lets both looper and wall-clock time pass and checks that a late reply filled
 * nothing in.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ActExt365Test {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /** The newest essay shows first; "next" brings an earlier one; back closes the screen. */
    @Test
    public void showsTodaysEssayThenAnother() {
        ActExt365 essay = Robolectric.buildActivity(ActExt365.class).setup().get();
        TextView title = essay.findViewById(R.id.content_title);
        BaseWait.until(() -> title.getText().length() > 0);
        assertEquals("秋 天", title.getText().toString());
        assertEquals("    秋天来了，树叶黄了。", ((TextView) essay.findViewById(R.id.content)).getText().toString());

        essay.findViewById(R.id.next).performClick();
        BaseWait.until(() -> !"秋 天".equals(title.getText().toString()));
        // Which earlier essay comes next is not fixed, so either known title is accepted.
        assertTrue(title.getText().toString(), Arrays.asList("春 晓", "小 草").contains(title.getText().toString()));

        essay.findViewById(R.id.back).performClick();
        assertTrue(essay.isFinishing());
    }

    /** Pause and the seek bar wait for the first item; a reply after the screen has closed plays nothing. */
    @Test
    public void controlsBeforeTheFirstItemAndAReplyAfterClosing() throws Exception {
        // Only create() runs, so the controls are used before the screen has started or received
        // its first item.
        ActExt365 essay = Robolectric.buildActivity(ActExt365.class).create().get();
        essay.findViewById(R.id.pause).performClick();
        SeekBar bar = essay.findViewById(R.id.progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        essay.findViewById(R.id.back).performClick();
        // Fifty rounds of 20 ms looper time plus 20 ms real sleep, about 1 s each, give a reply on
        // another thread time to arrive after the screen closed.
        for (int i = 0; i < 50; i++) {
            BaseWait.later(20);
            Thread.sleep(20);
        }
        assertEquals("", ((TextView) essay.findViewById(R.id.content_title)).getText().toString());
    }
}
