/*
 * Tests the listening player against a folder of fake files. The test writes two mp3 names out of
 * order plus a text file, starts the player on that folder's archive name, checks that only the
 * mp3 tracks are listed in name order, then advances the clock to show that playback moves from
 * one track to the next.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.view.ListenItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerNewTest {

    /** A downloaded listening book lists its tracks; a played track goes on to the next when it ends. */
    @Test
    public void playsTheTracksInTurn() throws Exception {
        BaseWait.media();
        String book = FileTool.getDir(FileTool.getRootDir("/.ilesson_zonglian") + "/同步朗读/一年级上/一年级上");
        // Written out of order and with a non-mp3, so the list must both filter to mp3 and sort by
        // name.
        for (String name : new String[] {"02 课文二.mp3", "01 课文一.mp3", "说明.txt"}) {
            FileTool.save(book, name, "-");
        }
        // The intent names the archive; the tracks are read from the folder with the same path
        // minus ".zip".
        Intent intent = new Intent().putExtra("path", book + ".zip").putExtra("name", "一年级上");
        MusicPlayerNew player = Robolectric.buildActivity(MusicPlayerNew.class, intent).setup().get();
        assertEquals("一年级上", ((TextView) player.findViewById(R.id.name)).getText().toString());
        ListView list = player.findViewById(R.id.listen_list);
        assertEquals(2, list.getAdapter().getCount());
        ListenItem first = (ListenItem) list.getAdapter().getView(0, null, list);
        ListenItem second = (ListenItem) list.getAdapter().getView(1, null, list);
        assertEquals("01 课文一", BaseWait.text(first.getChildAt(0)));

        // Checking the second track unchecks the first, so only one plays at a time.
        first.btn.setChecked(true);
        second.btn.setChecked(true);
        assertFalse(first.btn.isChecked());
        // Moving the clock 21 s runs past the end of the second and last track, and play wraps to
        // the first.
        BaseWait.later(21000);
        assertFalse(second.btn.isChecked());
        assertTrue(first.btn.isChecked());
    }
}
