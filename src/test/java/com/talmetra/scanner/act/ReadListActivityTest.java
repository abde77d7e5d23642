/*
 * Checks the picture book list: it loads books from the server, shows their titles, fills each
 * cover image asynchronously and opens the book menu with the chosen book's id.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ReadListActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The picture books by grade, Chinese songs left out; a book opens its menu with its id. */
    @Test
    public void bookListOpensABook() {
        ReadListActivity books = Robolectric.buildActivity(ReadListActivity.class).setup().get();
        ListView list = books.findViewById(R.id.list_zuowen);
        // Only two books remain once the Chinese songs are left out, and they arrive after setup.
        BaseWait.until(() -> list.getChildCount() == 2);
        assertEquals("The Big Bus", BaseWait.text(list.getChildAt(0)));
        assertEquals("The Little Cat", BaseWait.text(list.getChildAt(1)));
        ImageView cover = list.getChildAt(0).findViewById(R.id.icon);
        // Volley's image loader hands its replies on 100 ms late
        BaseWait.until(() -> {
            BaseWait.later(100);
            // -1 means the drawable was not made from a resource, so the placeholder has been
            // replaced by the loaded picture.
            return shadowOf(cover.getDrawable()).getCreatedFromResId() == -1;
        });
        // Position 1 is The Little Cat, whose id 101 is handed on as a String.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent book = Scan.next(books);
        assertEquals(ReaderVoice.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("id"));
    }
}
