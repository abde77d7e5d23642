/*
 * Getters only. Read status before data; data is the SongContent for the hash.
 */
package com.talmetra.ui.data;

/**
 * The reply of the music service for one song hash (status 1 is a success).
 */
public class SongContentBase {
	private int status;
	private SongContent data;

	public int getStatus() {
		return status;
	}

	public SongContent getData() {
		return data;
	}
}
