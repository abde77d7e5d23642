/*
 * Runs real downloads through the DownloadManager singleton under Robolectric, watching them
 * through a DownloadViewHolder subclass that logs each callback. The first download is then
 * checked in the manager's list, in the xUtils database named download and on disk. The later
 * steps reuse the same manager and that record, so they must run in this order.
 */
package org.xutils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /** What the view of a download was told, in order. */
    static class Log extends DownloadViewHolder {
        /**
         * This is the log the assert compares whole, trailing spaces included.
         */
        final StringBuilder calls = new StringBuilder();

        Log() {
            // A plain View on the application context is enough to build the holder; the second
            // argument is null.
            super(new View(RuntimeEnvironment.getApplication()), null);
        }

        @Override
        public void onWaiting() {
            calls.append("waiting ");
        }

        @Override
        public void onStarted() {
            calls.append("started ");
        }

        @Override
        public void onLoading(long total, long current) {
            // onLoading can come many times. Only the first is logged, so the log does not depend
            // on how many chunks arrive.
            if (calls.indexOf("loading") < 0) {
                calls.append("loading ");
            }
        }

        @Override
        public void onSuccess(File result) {
            // Final states add no trailing space, so the wait can test with endsWith.
            calls.append("success");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            calls.append("error");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            calls.append("cancelled");
        }
    }

    /**
     * A download is recorded with its book, reports its progress to its view, ends FINISHED in the
     * database with the whole file saved; the same url is not recorded twice, a missing file ends
     * in ERROR, and delete forgets the record and its file.
     */
    @Test
    public void downloadIsRecordedAndFinishes() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/同步教材/";
        new File(dir).mkdirs();
        Log view = new Log();
        manager.startDownload("http://d.bookstore.example/download/zh.zip", "http://d.bookstore.example/c.png",
                dir + "语文.zip", "语文一年级上册", true, true, view, 0, 21);
        // startDownload gives the holder its DownloadInfo, the same record the manager lists.
        DownloadInfo info = view.downloadInfo;
        assertTrue(manager.getInfos().contains(info));
        BaseWait.until(() -> view.calls.toString().endsWith("success"));
        assertEquals("waiting started loading success", view.calls.toString());
        assertEquals(DownloadState.FINISHED, info.getState());
        assertEquals(100, info.getProgress());
        assertTrue(new File(info.getFileSavePath()).length() > 1000);

        // Opens the database by the name and version the record is expected in, to check what was
        // stored rather than what is held in memory.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1));
        DownloadInfo saved = db.findById(DownloadInfo.class, info.getId());
        assertEquals(DownloadState.FINISHED, saved.getState());
        assertEquals("语文一年级上册", saved.getBookName());
        assertEquals(21, saved.getBookId());

        int count = manager.getInfos().size();
        // The same url comes with another path, another book name and no view, and the list must
        // not grow.
        manager.startDownload(info.getUrl(), null, dir + "again.zip", "again", true, true, null, 0, 21);
        assertEquals(count, manager.getInfos().size());

        Log missing = new Log();
        manager.startDownload("http://d.bookstore.example/download/none.zip", null, dir + "none.zip", "none", true, true, missing, 0, 9);
        BaseWait.until(() -> missing.calls.toString().endsWith("error"));
        assertEquals(DownloadState.ERROR, missing.downloadInfo.getState());

        manager.delete(missing.downloadInfo);
        manager.delete(info);
        assertFalse(manager.getInfos().contains(info));
        assertFalse(new File(info.getFileSavePath()).exists());
        List<DownloadInfo> rows = db.selector(DownloadInfo.class).where("id", "=", info.getId()).findAll();
        // findAll may give null or an empty list when nothing matches; both count as gone.
        assertTrue(rows == null || rows.isEmpty());
    }
}
