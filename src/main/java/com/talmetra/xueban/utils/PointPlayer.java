/*
 * Plays a local file or an http URL like Player, but each instance owns its own MediaPlayer
 * instead of sharing one. play stores the path and calls playMediaPlayer, and the remaining
 * methods act on that player until finish releases it.
 */
package com.talmetra.xueban.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class PointPlayer {

	private MediaPlayer mp = new MediaPlayer();
	private String path;

	/**
	 * Recreates the player if finish released it, so a listener set after finish lands on the
	 * player that the next play uses.
	 */
	public void registerListener(MediaPlayer.OnCompletionListener l) {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		mp.setOnCompletionListener(l);
	}

	public int getDuration() {
		if (mp != null) {
			return mp.getDuration();
		} else {
			return 0;
		}

	}

	/**
	 * A path that is neither an existing file nor starts with http is stored but plays nothing.
	 */
	public void play(String path) {
		this.path = path;
		if (new File(path).exists()) {
			playMediaPlayer();
		} else if (path.startsWith("http")) {
			playMediaPlayer();
		}
	}

	public int dd() {
		if (mp != null && mp.isPlaying()) {
			return mp.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public boolean isPlaying() {
		if (mp != null) {
			return mp.isPlaying();
		} else {
			return false;
		}
	}

	public void playMediaPlayer() {
		try {
			if (mp == null) {
				mp = new MediaPlayer();
			}
			// reset allows a new data source on a used player; errors are printed and swallowed.
			mp.reset();
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void do_pause() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
			}

		}

	}

	public void do_continue() {
		if (mp != null) {
			if (!mp.isPlaying()) {
				mp.start();
			}

		}
	}

	/**
	 * Only the MediaPlayer is dropped; registerListener and playMediaPlayer build a new one, so
	 * the object stays usable.
	 */
	public void finish() {
		if (mp != null) {
			mp.release();
			mp = null;
		}

	}

}
