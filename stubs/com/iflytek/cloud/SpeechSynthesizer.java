/*
 * Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud, not served by any registry
 * here): no voice is made; startSpeaking "speaks" the text one character per 12500/speed ms
 * (250 ms at speed 50) on the main thread: onBufferProgress and onSpeakBegin, onSpeakProgress per
 * character, then onCompleted(null). stopSpeaking ends it without onCompleted. tts_audio_path gets
 * a silent WAV file of the speaking time.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends Engine {
    private Object session;
    private Runnable tick;

    private SpeechSynthesizer(InitListener listener) {
        super(listener);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        final Object s = session = new Object();
        final int len = text.length();
        final int step = 12500 / Math.max(1, param("speed", 50));
        // No voice is made or played here: the stub only times the text and saves a silent file,
        // whereas MSC speaks the text and saves the synthesized audio.
        saveWav(param("tts_audio_path"), len * step);
        handler.post(() -> {
            if (s == session) {
                listener.onBufferProgress(100, 0, len, null);
            }
            if (s == session) {
                listener.onSpeakBegin();
            }
        });
        tick = new Runnable() {
            private int pos;

            @Override
            public void run() {
                if (s != session) {
                    return;
                }
                if (++pos < len) {
                    handler.postDelayed(this, step);
                    listener.onSpeakProgress(pos * 100 / len, 0, pos);
                } else {
                    session = null;
                    listener.onSpeakProgress(100, 0, len);
                    listener.onCompleted(null);
                }
            }
        };
        handler.postDelayed(tick, step);
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return session != null;
    }

    public void stopSpeaking() {
        session = null;
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    public boolean destroy() {
        stopSpeaking();
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
