/*
 * Callback contract through which a download reports a size as an int.
 */
package com.talmetra.arena.download;

public abstract interface DownloadProgressListener {

	public abstract void onDownloadSize(int size);
	
}
