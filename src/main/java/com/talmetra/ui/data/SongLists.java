/*
 * Read-only hit. FileHash is the value a per-hash lookup replies to with SongContentBase, and
 * Duration is whole seconds, so 245 means 4 minutes 5 seconds.
 */
package com.talmetra.ui.data;

/**
 * One song found by a search: the hash that plays it, its name, singer and length in seconds.
 */
public class SongLists {
	private String FileHash;
	private String SongName;
	private String SingerName;
	private int Duration;

	public String getFileHash() {
		return FileHash;
	}

	public String getSongName() {
		return SongName;
	}

	public String getSingerName() {
		return SingerName;
	}

	public int getDuration() {
		return Duration;
	}
}
