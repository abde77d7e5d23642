/*
 * Top of a search reply: status, then data holding SongData and its SongLists hits.
 */
package com.talmetra.ui.data;

/**
 * The reply of the music service's song search (status 1 is a success).
 */
public class SongRoot {
	private int status;
	private SongData data;

	public int getStatus() {
		return status;
	}

	public SongData getData() {
		return data;
	}
}
