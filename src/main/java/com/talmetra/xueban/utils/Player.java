/*
 * Wraps one MediaPlayer behind a lazily created shared instance to play a local file or an http
 * URL. play stores the path and hands off to playMediaPlayer, which resets, loads, prepares and
 * starts the player. Pause, continue and position queries act on that same player until finish
 * releases it.
 */
package com.talmetra.xueban.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class Player {
	private static Player player;
	private MediaPlayer mp;
	private String path;

	private Player() {
		mp = new MediaPlayer();
	}

	/**
	 * finish clears this field, so the next call after finish builds a fresh Player with a new
	 * MediaPlayer.
	 */
	public static Player newInstance() {
		if (player == null) {
			player = new Player();
		}
		return player;
	}

	public void registerListener(MediaPlayer.OnCompletionListener l) {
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
	 * The path is stored even when rejected; a path that is neither an existing file nor starts
	 * with http plays nothing.
	 */
	public void play(String path) {
		this.path = path;
		if (new File(path).exists()) {
			playMediaPlayer();
		} else if (path.startsWith("http")) {
			playMediaPlayer();
		}
	}

	/**
	 * Current position in milliseconds while playing; 0 when paused, stopped or released.
	 */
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
			// reset returns the player to idle so setDataSource is allowed after an earlier track.
			// prepare is synchronous, so an http source blocks here while buffering.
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

	public void finish() {
		if (mp != null) {
			mp.release();
			mp = null;
			// A released MediaPlayer cannot be reused, so the shared instance is dropped too.
			player = null;
		}

	}

}
