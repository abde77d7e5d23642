/*
 * Plays short sound effects through one static SoundPool shared by the whole app: init builds the
 * pool and preloads two raw sounds, keyed by their resource ids. playsound looks a resource id up
 * and plays it unless the play flag is off, and Releasesoundplayer frees the pool. init must run
 * before the other calls, because the pool and map start out null.
 */
package com.talmetra.arena.MusicTools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talmetra.android.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音播放器
 *
 */
public class SoundPlayer {
	private static SoundPool soundPool; 
    private static Map<Integer, Integer> soundMap; 
    private static Context context; 
    
    private static boolean playflag = true;
 
    public static void init(Context context2) { 
        context = context2; 
        // A max of one stream means only one effect sounds at a time.
        soundPool = new SoundPool(1, // 同时播放一首 
        		AudioManager.STREAM_MUSIC, 0); 
        soundMap = new HashMap<Integer, Integer>(); 
        // 把需要的声音资源主动装载进来 
        soundMap.put(R.raw.arena_wrongsound, soundPool.load(context, R.raw.arena_wrongsound, 1));
        soundMap.put(R.raw.arena_rightsounds, soundPool.load(context, R.raw.arena_rightsounds, 1));
    }
 
    public static void playsound(int sound) { 
    	if (!playflag) {
			return ;
		}
        // Ids that init did not preload map to null and are skipped without sound.
        Integer soundId = soundMap.get(sound); 
        if (soundId != null) { 
            soundPool.play(soundId, 1, 1, 1, 0, 1); 
        } 
    }
    
    public static boolean getplayflag(){
    	return playflag;
    }
    
    public static void setplayflag(boolean flag){
    	playflag = flag;
    }
   
    public static void Releasesoundplayer(){
    	soundPool.release();
    }
 
}
