/*
 * Holds one shared looping background track in a static field; init builds it only once, and
 * ReleaseMediaplayer frees it so that a later init builds a fresh one.
 */
package com.talmetra.arena.MusicTools;

import android.content.Context;
import android.media.MediaPlayer;

import com.talmetra.android.lib.R;

/**
 * 背景音乐：一首循环播放的曲子，离开页面时释放
 */
public class Mediaplayer {

	private static MediaPlayer mediaPlayer;

	public static void init(Context context) {
		if (mediaPlayer == null) {
			try {
				mediaPlayer = MediaPlayer.create(context, R.raw.arena_background_music);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed create leaves the field null, and then the play call does nothing.
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
			}
		}
	}

	public static void PlayBackgroundMusic() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public static void ReleaseMediaplayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
