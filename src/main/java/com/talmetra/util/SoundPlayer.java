/*
 * Plays short sound effects through one static SoundPool that every caller shares. init must run
 * before playsound or Releasesoundplayer, because both of them use the pool and the map that init
 * creates.
 */
package com.talmetra.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talmetra.android.lib.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private static Context context;
	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;
    private static boolean playflag=true;

	public static void init(Context context) {
		SoundPlayer.context = context;
		
		// The pool allows only one stream at a time, so a new sound cannot play alongside another
		// one.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		// Each key is a raw resource id, and each value is the sample id that SoundPool.load
		// returns; play needs the sample id.
		soundMap.put(R.raw.game_match_ok,
				soundPool.load(SoundPlayer.context, R.raw.game_match_ok, 1));
		
		soundMap.put(R.raw.click,
				soundPool.load(SoundPlayer.context, R.raw.click, 1));
		
		soundMap.put(R.raw.result_wrong_random_2,
				soundPool.load(SoundPlayer.context, R.raw.result_wrong_random_2,1));
				
		soundMap.put(R.raw.failure,
				soundPool.load(SoundPlayer.context, R.raw.failure, 1));

		soundMap.put(R.raw.get_achievement,
				soundPool.load(SoundPlayer.context, R.raw.get_achievement, 1));
	}
	
	public static void playsound(int raw_id) {
		// The flag is static, so turning it off mutes every caller.
		if (!playflag)
			return;		
		Integer soundId = soundMap.get(raw_id);
		// A resource id that init did not load has no entry in the map, so the call does nothing.
		if (soundId != null) {
			soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	
	public static boolean getplayflag() {
		return playflag;
	}
	
	public static void setplayflag(boolean mplayflag) {
		playflag=mplayflag;
	}
	
	public static void Releasesoundplayer(){
		soundPool.release();		
	}

}
