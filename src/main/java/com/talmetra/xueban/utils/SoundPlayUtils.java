/*
 * Plays short sounds through one static SoundPool that init loads from resource IDs.
 */
package com.talmetra.xueban.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayUtils {

	/**
	 * At most 10 streams play at once, on the music stream.
	 */
	public static SoundPool mSoundPlayer = new SoundPool(10,
			AudioManager.STREAM_MUSIC, 5);
	public static SoundPlayUtils soundPlayUtils;
	static Context mContext;

	public static SoundPlayUtils init(Context context, int[] sounds) {
		if (soundPlayUtils == null) {
			soundPlayUtils = new SoundPlayUtils();
		}
		mContext = context;
		for (int i = 0; i < sounds.length; i++) {

			// Loading is asynchronous, so a sound requested right after init may not play.
			mSoundPlayer.load(mContext, sounds[i], 1);
		}

		return soundPlayUtils;
	}

	/**
	 * Plays the sound ID once at full volume on both channels, at normal rate.
	 */
	public static void play(int index) {
		mSoundPlayer.play(index, 1, 1, 0, 0, 1);
	}

}
