/*
 * Part of the stand-in for iFlytek MSC (com.iflytek.cloud, not served by any registry here): what
 * the recognizer, the synthesizer and the evaluator share: their parameters, a handler that
 * delivers every callback on the main thread, and the audio file they save.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class Engine {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    Engine(final InitListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
    }

    /** "params" sets several "key=value" pairs at once, separated by commas; null there clears all. */
    public boolean setParameter(String key, String value) {
        if (!"params".equals(key)) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        } else if (value == null) {
            params.clear();
        } else {
            for (String pair : value.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    setParameter(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return true;
    }

    String param(String key) {
        return params.get(key);
    }

    int param(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Saves ms of the (silent) stand-in audio as an 8 kHz 16-bit mono WAV file at path, if set. */
    static void saveWav(String path, int ms) {
        if (path == null) {
            return;
        }
        int n = ms * 16;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(n);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            Log.w("iflytek", "cannot save " + path, e);
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
