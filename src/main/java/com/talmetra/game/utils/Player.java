/*
 * Plays audio through one shared MediaPlayer held by a lazily created singleton. play stores the
 * path and starts playback only for an existing local file or a path beginning with "http".
 * playMediaPlayer resets, loads, prepares and starts the player, printing and swallowing any
 * failure. finish releases the player and clears the singleton, so the next newInstance builds a
 * new one.
 */
package com.talmetra.game.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class Player {

	private MediaPlayer mp;
	private static Player player;
	private String path;

	private Player() {
		mp = new MediaPlayer();
	}

	public static Player newInstance() {
		if (null == player)
			player = new Player();
		return player;
	}

	public void registerListener(MediaPlayer.OnCompletionListener listener) {
		mp.setOnCompletionListener(listener);
	}

	public int getDuration() {
		if (null != mp)
			return mp.getDuration();
		return 0;
	}

	public void play(String path) {
		this.path = path;

		if (new File(path).exists()) {
			playMediaPlayer();
		} else {
			if (path.startsWith("http")) {
				playMediaPlayer();
			}
		}
	}

	public int dd() {
		if (null != mp && mp.isPlaying())
			return mp.getCurrentPosition();
		return 0;
	}

	public boolean isPlaying() {
		if (null != mp)
			return mp.isPlaying();
		return false;
	}

	public void playMediaPlayer() {
		try {
			if (null == mp)
				mp = new MediaPlayer();
			// reset returns the player to idle, so a new source can be set even while one is
			// playing.
			mp.reset();
			mp.setDataSource(path);
			// prepare blocks until the source is ready, which for an http path means waiting on
			// the network.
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
		if (null != mp && mp.isPlaying()) {
			mp.pause();
		}
	}

	public void do_continue() {
		if (null != mp && mp.isPlaying() != true) {
			mp.start();
		}
	}

	public void finish() {
		if (null != mp) {
			mp.release();
			mp = null;
			// Without clearing this, newInstance would return an instance whose player was already
			// released.
			player = null;
		}
	}

}
