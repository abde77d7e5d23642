/*
 * Plays short sound effects from one shared SoundPool. All state is static, so init must run
 * before any play method. init loads six effects keyed by their raw resource ids and four variants
 * keyed 0 to 3. playsound looks up a resource id, and playRandomRight picks one of the variants.
 * The mute flag is checked only by playsound.
 */
package com.talmetra.scanner.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talmetra.android.lib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 音效播放器
 */
public class SoundPlayer {

    private static SoundPool soundPool;
    private static Map<Integer, Integer> soundMap;
    private static Map<Integer, Integer> randomRightMap;
    private static Context context;
    private static boolean playflag = true;

    public static void init(Context c) {
        context = c;
        // At most one stream plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<>();
        randomRightMap = new HashMap<>();

        // load returns a sample id and loads in the background. The map turns a resource id into
        // that sample id.
        soundMap.put(R.raw.remove, soundPool.load(context, R.raw.remove, 1));
        soundMap.put(R.raw.bombo, soundPool.load(context, R.raw.bombo, 1));
        soundMap.put(R.raw.click, soundPool.load(context, R.raw.click, 1));
        soundMap.put(R.raw.error, soundPool.load(context, R.raw.error, 1));
        soundMap.put(R.raw.failure, soundPool.load(context, R.raw.failure, 1));
        soundMap.put(R.raw.success,
                soundPool.load(context, R.raw.success, 1));
        randomRightMap.put(0,
                soundPool.load(context, R.raw.result_right_random_1, 1));
        randomRightMap.put(1,
                soundPool.load(context, R.raw.result_right_random_2, 1));
        randomRightMap.put(2,
                soundPool.load(context, R.raw.result_right_random_3, 1));
        randomRightMap
                .put(3, soundPool.load(context, R.raw.result_right_random_4, 1));
    }

    /**
     * 播放音效
     *
     * @param resid 音效资源ID
     */
    public static void playsound(int resid) {
        if (!playflag)
            return;

        // An id that was never loaded returns null and plays nothing.
        Integer soundid = soundMap.get(resid);
        if (null != soundid) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundid, 1, 1, 1, 0,
                    1);
        }
    }

    /**
     * 随机播放
     */
    public static void playRandomRight() {
        Random rand = new Random();
        // nextInt(4) gives 0 to 3, which matches the four keys of randomRightMap.
        int rnd = rand.nextInt(4);
        Integer soundid = randomRightMap.get(rnd);

        if (null != soundid) {
            soundPool.play(soundid, 1, 1, 1, 0,
                    1);
        }
    }

    public static boolean getplayflag() {
        return playflag;
    }

    public static void setplayflag(boolean _playflag) {
        playflag = _playflag;
    }

    public static void Releasesoundplayer() {
        soundPool.release();
    }

}
