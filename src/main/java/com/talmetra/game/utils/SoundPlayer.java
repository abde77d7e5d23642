/*
 * Plays short sound effects from static state. init must run first: it creates a SoundPool and
 * maps five raw resource ids to the ids returned when loading them. playsound looks up a resource
 * id and plays it once at full volume, doing nothing while playflag is false or for ids init did
 * not load. Releasesoundplayer frees the pool, so sounds need init again afterwards.
 */
package com.talmetra.game.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talmetra.android.lib.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	// SoundPool
		private static SoundPool soundPool;
		// 声明HashMap，音频池
		private static Map<Integer, Integer> soundMap;
		// 声明上下文Context
		private static Context context;
		//音效标志
		private static boolean playflag = true;

		/**
		 * 播放音频
		 */
		public static void playsound(int sound) {
			if(!playflag)
				return;
			
			Integer soundId = soundMap.get(sound);
			if (soundId != null) {
				// Left and right volume 1.0, priority 1, loop 0 (play once), rate 1.0.
				soundPool.play(

				soundMap.get(sound)

				, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		}

		/**
		 * 加载音频资源
		 */
		@SuppressWarnings("static-access")
		public static void init(Context context) {
			SoundPlayer.context = context;
			// maxStreams of 1 allows only one effect to sound at a time.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,
					0);
			soundMap = new HashMap<Integer, Integer>();
			// 通过音频地址加载音频，并得到Id，通过Id放入到已定义的HashMap中
			soundMap.put(R.raw.game_match_ok, soundPool.load(
					SoundPlayer.context, R.raw.game_match_ok, 1));
			soundMap.put(R.raw.click, soundPool.load(
					SoundPlayer.context, R.raw.click, 1));
			soundMap.put(R.raw.result_wrong_random_2, soundPool.load(
					SoundPlayer.context, R.raw.result_wrong_random_2, 1));
			soundMap.put(R.raw.failure, soundPool.load(
					SoundPlayer.context, R.raw.failure, 1));
			soundMap.put(R.raw.get_achievement, soundPool.load(
					SoundPlayer.context, R.raw.get_achievement, 1));
		}

		/**
		 * 判断音频是否可以播放
		 */
		public static boolean getplayflag() {
			return playflag;
		}
		
		/**
		 * 设置音频播放状态
		 */
		public static void setplayflag(boolean flag) {
			// The flag is static and init does not reset it, so muting survives a re-init.
			playflag = flag;
		}

		/**
		 * 释放语音
		 */
		public static void Releasesoundplayer() {
			soundPool.release();
		}

}
