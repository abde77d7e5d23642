/*
 * Tests the downloads screen against xUtils' DownloadManager. Each test really downloads archives
 * from the server through the shared manager singleton and waits until each one finishes or fails.
 * It then checks how the screen lists the rows and which activity each row's action opens. The
 * @After method empties the manager so later tests start with no downloads.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

import java.io.File;
import java.util.ArrayList;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The same singleton instance in every test, so its entries outlive a test unless forget()
     * removes them.
     */
    private DownloadManager manager;

    @Before
    public void setUp() {
        BaseWait.media();
        manager = DownloadManager.getInstance();
    }

    @After
    public void forget() {
        // Walks a copy of the manager's list, so the deletions cannot disturb the loop.
        for (DownloadInfo info : new ArrayList<>(manager.getInfos())) {
            manager.delete(info);
        }
    }

    /**
     * Starts one download under the app's files dir, named after the display name. The type
     * decides how the screen treats the row, and the last argument, 21, comes back as the "id"
     * extra when a book is opened. The newest entry is taken as this download, and the helper
     * blocks until it ends either way.
     */
    private DownloadInfo download(String file, String name, int type) throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        manager.startDownload("http://d.bookstore.example/download/" + file, null, dir + "/" + name + ".zip", name, true, true, null, type, 21);
        DownloadInfo info = manager.getInfos().get(manager.getInfos().size() - 1);
        BaseWait.until(() -> info.getState() == DownloadState.FINISHED || info.getState() == DownloadState.ERROR);
        return info;
    }

    /**
     * Looks only at attached rows, and throws naming the row when none contains the text.
     */
    private static View row(ListView list, String name) {
        BaseWait.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BaseWait.text(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Finished archives are unzipped, then a book opens the book menu and a listening set the
     * player on the unzipped folder; a failed download offers to try again; videos are not listed.
     */
    @Test
    public void finishedDownloadsOpen() throws Exception {
        DownloadInfo book = download("zh.zip", "语文一年级上册", 0);
        download("listen.zip", "课文朗读", 1);
        // none.zip is expected to fail, giving the retry row checked below.
        download("none.zip", "英语", 0);
        // Type 2 is left off the screen, so only three of the four downloads are listed.
        download("math.zip", "微课视频", 2);
        DownloadVoiceActivity downloads = Robolectric.buildActivity(DownloadVoiceActivity.class).setup().get();
        ListView list = downloads.findViewById(R.id.download_list);
        assertEquals(3, list.getAdapter().getCount());

        View failed = row(list, "英语");
        assertEquals("下载失败", text(failed, R.id.download_state));
        assertEquals("重试", text(failed, R.id.download_action));

        View bookRow = row(list, "语文一年级上册");
        assertEquals("互", text(bookRow, R.id.download_type));
        // Unzipping runs after the download finishes; the action turns to open only once it is
        // done.
        BaseWait.until(() -> "打开".equals(text(bookRow, R.id.download_action)));
        // The archive itself is gone after unzipping.
        assertTrue(!new File(book.getFileSavePath()).exists());
        bookRow.findViewById(R.id.download_action).performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(cm.nate.ilesson.Menu.class.getName(), open.getComponent().getClassName());
        assertEquals(21, open.getIntExtra("id", 0));
        // The path handed over is the unzipped folder, which holds the archive's contents.
        assertTrue(new File(open.getStringExtra("path"), "book.json").exists());

        View listenRow = row(list, "课文朗读");
        BaseWait.until(() -> "打开".equals(text(listenRow, R.id.download_action)));
        listenRow.findViewById(R.id.download_action).performClick();
        open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(MusicPlayerNew.class.getName(), open.getComponent().getClassName());
        assertTrue(new File(open.getStringExtra("path"), "c1_1.mp3").exists());
    }
}
