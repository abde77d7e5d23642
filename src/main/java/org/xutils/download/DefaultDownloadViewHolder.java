/*
 * Download view holder whose state callbacks all do nothing, so a download can run with no
 * on-screen updates.
 */
package org.xutils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

public class DefaultDownloadViewHolder extends DownloadViewHolder {

    /**
     * Passes the row view and the DownloadInfo on to DownloadViewHolder and keeps no state of its
     * own.
     */
    public DefaultDownloadViewHolder(View view, DownloadInfo downloadInfo) {
        super(view, downloadInfo);
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current) {

    }

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
