/*
 * Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud, not served by any registry here):
 * startListening hears the next phrase queued on the Microphone and reports begin of speech,
 * volume, end of speech, then one result (isLast) in the cloud's JSON form
 * {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":..,"sc":..}]}]}, one word (or Chinese character) per
 * "ws" entry, so that joining every "w" gives the phrase back. With nothing queued it reports
 * MSP_ERROR_NO_DATA after vad_bos ms, or at stopListening. asr_ptt "0" leaves punctuation out.
 */
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class SpeechRecognizer extends Engine {
    private static final Pattern SPOKEN = Pattern.compile("\\s*(?:[A-Za-z0-9']+|\\S)");
    private Object session;
    private Runnable noSpeech;
    private boolean listening;

    private SpeechRecognizer(InitListener listener) {
        super(listener);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    /** The grammar id is made from the grammar's text; an empty grammar is refused. */
    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener listener) {
        if (grammarContent == null || grammarContent.trim().isEmpty()) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        final String id = grammarType + Integer.toHexString(grammarContent.hashCode());
        handler.post(() -> listener.onBuildFinish(id, null));
        return ErrorCode.SUCCESS;
    }

    public int startListening(final RecognizerListener listener) {
        final Object s = session = new Object();
        listening = true;
        // The stub takes the next phrase queued on Microphone instead of recording from the device
        // microphone, as the MSC recognizer does.
        String heard = Microphone.hear();
        if (heard == null) {
            noSpeech = () -> {
                if (s == session) {
                    cancel();
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
                }
            };
            handler.postDelayed(noSpeech, param("vad_bos", 5000));
            return ErrorCode.SUCCESS;
        }
        noSpeech = null;
        final List<String> words = Microphone.words(heard, SPOKEN);
        handler.post(() -> {
            if (s == session) {
                listener.onBeginOfSpeech();
            }
            if (s == session) {
                // Volume is reported once, at a fixed level, here; the MSC recognizer reports it
                // again and again while it records.
                listener.onVolumeChanged(Microphone.VOLUME, new byte[words.size() * Microphone.WORD_MS * 16]);
            }
            if (s == session) {
                listening = false;
                listener.onEndOfSpeech();
            }
            // stopListening (as in onEndOfSpeech) ends the recording only; the result still comes.
            if (s == session) {
                session = null;
                listener.onResult(new RecognizerResult(json(words)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    private String json(List<String> words) {
        boolean punctuation = !"0".equals(param("asr_ptt"));
        try {
            JSONArray ws = new JSONArray();
            for (String w : words) {
                if (punctuation || Character.isLetterOrDigit(w.trim().charAt(0))) {
                    ws.put(new JSONObject().put("bg", 0)
                            .put("cw", new JSONArray().put(new JSONObject().put("w", w).put("sc", 100))));
                }
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
        if (noSpeech != null) {
            handler.removeCallbacks(noSpeech);
            handler.post(noSpeech);
        }
    }

    public void cancel() {
        session = null;
        listening = false;
    }

    public boolean destroy() {
        cancel();
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
