/*
 * A singleton built on first use holds every record twice: in memory (infos) and in the database.
 * It also keeps one callback per download in flight (callbacks). startDownload finds or creates
 * the record by url and passes it to startDownload2, which builds the request and registers a
 * DownloadCallback. That callback's events update and save the record and forward to the view
 * holder until onFinished drops it. stopDownload cancels through the stored Cancelable, and delete
 * also removes the row and the file.
 */
package org.xutils.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The app's downloads (books, listening, videos): their records are kept in the xUtils database
 * "download", so finished and stopped downloads outlive the app; each download runs through
 * x.http() into its save path, three at a time, and reports its state and progress to its record
 * and to the DownloadViewHolder showing it.
 */
public final class DownloadManager {

    static {
        // Runs once when the class loads, before the constructor first selects records, so the
        // state column is read and written through DownloadStateConverter.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    private static DownloadManager instance;

    private final DbManager db;
    /**
     * In-memory mirror of the table, in load order and then insertion order.
     */
    private final List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
    /**
     * One entry per download with a request in flight, keyed by record and so hashed by row id. A
     * concurrent map is used because entries are added and removed from different calls that do
     * not share one lock.
     */
    private final Map<DownloadInfo, DownloadCallback> callbacks = new ConcurrentHashMap<DownloadInfo, DownloadCallback>();
    /**
     * Handed to every request, so at most three transfer at once and the rest wait in its queue,
     * which is what onWaiting reports.
     */
    private final Executor executor = new PriorityExecutor(3, true);

    private DownloadManager() {
        DbManager manager = null;
        try {
            manager = x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1));
            List<DownloadInfo> saved = manager.selector(DownloadInfo.class).findAll();
            if (saved != null) {
                for (DownloadInfo info : saved) {
                    // a download that was running when the app ended stands stopped now
                    if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED) {
                        info.setState(DownloadState.STOPPED);
                    }
                    infos.add(info);
                }
            }
        } catch (DbException e) {
            // A failure to open or read the database is only logged; db then stays null and infos
            // keeps what was read so far.
            LogUtil.e(e.getMessage(), e);
        }
        db = manager;
    }

    /**
     * Synchronized so that two first calls cannot build two managers, each with its own list.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Every download record, oldest first; the same list on every call. */
    public List<DownloadInfo> getInfos() {
        return infos;
    }

    /**
     * Records a download of url into savePath (or takes the record that url already has) and
     * starts it, reporting to viewHolder when that is not null.
     */
    public synchronized void startDownload(String url, String imgUrl, String savePath, String name,
                                           boolean autoResume, boolean autoRename,
                                           DownloadViewHolder viewHolder, int bookType, int bookId) throws DbException {
        // Records are looked up by url only. A second call with the same url reuses the first
        // record and ignores the new path, name, book and options.
        DownloadInfo info = null;
        for (DownloadInfo i : infos) {
            if (url.equals(i.getUrl())) {
                info = i;
                break;
            }
        }
        if (info == null) {
            info = new DownloadInfo();
            info.setUrl(url);
            info.setImgUrl(imgUrl);
            info.setFileSavePath(savePath);
            info.setName(name);
            info.setBookName(name);
            info.setAutoResume(autoResume);
            info.setAutoRename(autoRename);
            info.setBookType(bookType);
            info.setBookId(bookId);
            // saveBindingId inserts the row and writes the generated id back into info, which
            // equals, hashCode and the callbacks map depend on. A DbException here leaves the
            // record out of infos and propagates to the caller.
            db.saveBindingId(info);
            infos.add(info);
        }
        startDownload2(info, viewHolder);
    }

    /**
     * Starts (or resumes) the download of info; one that is already running only reports to
     * viewHolder from now on.
     */
    public synchronized void startDownload2(DownloadInfo info, DownloadViewHolder viewHolder) {
        // update runs even when the download is already going, so a recycled holder is pointed at
        // this record before it gets any events.
        if (viewHolder != null) {
            viewHolder.update(info);
        }
        DownloadCallback callback = callbacks.get(info);
        // The download is already in flight, so only the receiver is swapped instead of starting a
        // second request for the same file. The previous holder gets no more events.
        if (callback != null) {
            callback.viewHolder = viewHolder;
            return;
        }
        RequestParams params = new RequestParams(info.getUrl());
        params.setAutoResume(info.isAutoResume());
        params.setAutoRename(info.isAutoRename());
        params.setSaveFilePath(info.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        callback = new DownloadCallback(info, viewHolder);
        callbacks.put(info, callback);
        // The record is saved as WAITING before the request is queued.
        setState(info, DownloadState.WAITING);
        // cancelable stays null until get returns, and stopDownload skips the cancel while it is
        // null.
        callback.cancelable = x.http().get(params, callback);
    }

    /** Stops the download of info; it can be started again with startDownload2. */
    public void stopDownload(DownloadInfo info) {
        // Removing the entry first lets a later startDownload2 build a new request. The STOPPED
        // state is written by onCancelled, not here; with nothing in flight, the state stays as it
        // was.
        DownloadCallback callback = callbacks.remove(info);
        if (callback != null && callback.cancelable != null) {
            callback.cancelable.cancel();
        }
    }

    /** Stops the download of info and forgets it, with the file it saved. */
    public synchronized void delete(DownloadInfo info) {
        // Stopping comes first and the record leaves infos before the row is deleted, so the
        // cancelled request's late onCancelled finds no listed record and writes nothing. The
        // result of the file delete is ignored.
        stopDownload(info);
        infos.remove(info);
        try {
            db.delete(info);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        if (info.getFileSavePath() != null) {
            new File(info.getFileSavePath()).delete();
        }
    }

    /**
     * The state always changes in memory, but in the database only while the record is still
     * listed.
     */
    private void setState(DownloadInfo info, DownloadState state) {
        info.setState(state);
        save(info);
    }

    private void save(DownloadInfo info) {
        try {
            // Records no longer in infos are skipped, so a late callback of a deleted download
            // does not write to its deleted row.
            if (infos.contains(info)) {
                db.update(info);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /** Reports one download's progress (on the main thread) to its record and its view. */
    private class DownloadCallback implements Callback.ProgressCallback<File> {
        final DownloadInfo info;
        /**
         * Not final: startDownload2 swaps it for the holder now showing the download, and it may
         * be null.
         */
        DownloadViewHolder viewHolder;
        /**
         * Set after x.http().get returns.
         */
        Callback.Cancelable cancelable;

        DownloadCallback(DownloadInfo info, DownloadViewHolder viewHolder) {
            this.info = info;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onWaiting() {
            setState(info, DownloadState.WAITING);
            if (viewHolder != null) {
                viewHolder.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            setState(info, DownloadState.STARTED);
            if (viewHolder != null) {
                viewHolder.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only download progress is recorded; progress calls with isDownloading false are
            // ignored.
            if (!isDownloading) {
                return;
            }
            info.setState(DownloadState.STARTED);
            info.setFileLength(total);
            // Percent of total, computed in long so large files do not overflow: 52,428,800 of
            // 104,857,600 bytes gives 50. An unknown total of 0 or less shows 0.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            // Saved on every progress call, so the row keeps up with how far the transfer got.
            save(info);
            if (viewHolder != null) {
                viewHolder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            // The record takes the path and size of the file actually written.
            info.setFileSavePath(result.getAbsolutePath());
            info.setFileLength(result.length());
            info.setProgress(100);
            setState(info, DownloadState.FINISHED);
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e(ex.getMessage(), ex);
            // The record stays listed. Once onFinished frees the callback entry, startDownload2
            // can try the download again.
            setState(info, DownloadState.ERROR);
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            setState(info, DownloadState.STOPPED);
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
            // remove(key, value) drops the entry only while it still maps to this callback, so a
            // newer callback registered after a stop is kept.
            callbacks.remove(info, this);
        }
    }
}
