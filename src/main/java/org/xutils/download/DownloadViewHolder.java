/*
 * Subclasses bind one item's view. DownloadManager first calls update with its own record, then
 * calls the event methods as the transfer moves on. The fields are public so a subclass can read
 * the view and the record directly.
 */
package org.xutils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

/**
 * The view of one download: DownloadManager hands it the download's record (update) and reports the
 * download's progress to it on the main thread.
 */
public abstract class DownloadViewHolder {

    public View view;
    /**
     * Replaced by update, so after startDownload2 this is the manager's record and not necessarily
     * the one given to the constructor.
     */
    public DownloadInfo downloadInfo;

    public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
        this.view = view;
        this.downloadInfo = downloadInfo;
    }

    /** Points the holder at the record that DownloadManager keeps for its download. */
    public void update(DownloadInfo downloadInfo) {
        // Only the reference is swapped; redrawing is left to subclasses, which may override this.
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
