/*
 * Stand-in for iFlytek MSC's SpeechEvaluator (ISE; com.iflytek.cloud, not served by any registry
 * here): startEvaluating hears the next phrase queued on the Microphone and scores it against the
 * reference text: the words (English, case aside) or Chinese characters of both, punctuation and
 * "[word]"-style headers left out, are aligned by their longest common subsequence; each reference
 * word scores 5 when it was read, and total_score is 5 * matched / the longer of the two. The
 * session ends at stopEvaluating, or by itself vad_eos ms after the phrase is spoken; then come
 * onEndOfSpeech and one result (isLast) in the XML form that XmlResultParser reads, and the take is
 * saved at ise_audio_path. With nothing heard it reports MSP_ERROR_NO_DATA (after vad_bos ms, or at
 * stopEvaluating). cancel ends the session with no callback.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SpeechEvaluator extends Engine {
    private static final Pattern SCORED = Pattern.compile("[a-z0-9']+|[\u4e00-\u9fff]");
    private Object session;
    private Runnable end;

    private SpeechEvaluator(InitListener listener) {
        super(listener);
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator(listener);
    }

    public int startEvaluating(final String text, String params, final EvaluatorListener listener) {
        if (params != null) {
            setParameter("params", params);
        }
        final Object s = session = new Object();
        final String heard = Microphone.hear();
        final int ms = heard == null ? 0 : words(heard).size() * Microphone.WORD_MS;
        if (heard != null) {
            handler.post(() -> {
                if (s == session) {
                    listener.onBeginOfSpeech();
                }
                if (s == session) {
                    listener.onVolumeChanged(Microphone.VOLUME, new byte[ms * 16]);
                }
            });
        }
        end = () -> {
            if (s != session) {
                return;
            }
            session = null;
            if (heard == null) {
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
                return;
            }
            saveWav(param("ise_audio_path"), ms);
            listener.onEndOfSpeech();
            listener.onResult(new EvaluatorResult(score(text, heard)), true);
        };
        handler.postDelayed(end, heard == null ? param("vad_bos", 5000) : ms + param("vad_eos", 1800));
        return ErrorCode.SUCCESS;
    }

    private static List<String> words(String text) {
        return Microphone.words(text.replaceAll("\\[\\w+\\]", " ").toLowerCase(Locale.ROOT), SCORED);
    }

    private String score(String text, String heard) {
        List<String> ref = words(text);
        List<String> got = words(heard);
        int[][] lcs = new int[ref.size() + 1][got.size() + 1];
        for (int i = ref.size() - 1; i >= 0; i--) {
            for (int j = got.size() - 1; j >= 0; j--) {
                lcs[i][j] = ref.get(i).equals(got.get(j)) ? lcs[i + 1][j + 1] + 1
                        : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        String category = param("category") == null ? "read_sentence" : param("category");
        // The score here comes from matching the words alone, while the real evaluator scores the
        // pronunciation in the recorded audio.
        float total = ref.isEmpty() ? 0 : 5f * lcs[0][0] / Math.max(ref.size(), got.size());
        boolean[] read = new boolean[ref.size()];
        for (int i = 0, j = 0; i < ref.size() && j < got.size(); ) {
            if (ref.get(i).equals(got.get(j))) {
                read[i++] = true;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        StringBuilder words = new StringBuilder();
        // Only 0 and 16 appear here, while the SDK also marks added, repeated and misread words
        // with their own dp_message values.
        for (int i = 0; i < ref.size(); i++) {
            // dp_message 16: the word was left out.
            words.append(String.format(Locale.ROOT, "<word content=\"%s\" total_score=\"%.6f\" dp_message=\"%d\"/>",
                    ref.get(i), read[i] ? 5f : 0f, read[i] ? 0 : 16));
        }
        String lan = "en_us".equals(param("language")) ? "en" : "cn";
        return String.format(Locale.ROOT, "<?xml version=\"1.0\" ?><xml_result><%1$s lan=\"%2$s\" type=\"study\">"
                        + "<rec_paper><%1$s total_score=\"%3$.6f\" is_rejected=\"%4$b\" except_info=\"0\" "
                        + "word_count=\"%5$d\"><sentence total_score=\"%3$.6f\">%6$s</sentence></%1$s></rec_paper>"
                        + "</%1$s></xml_result>",
                category, lan, total, lcs[0][0] == 0, ref.size(), words);
    }

    public boolean isEvaluating() {
        return session != null;
    }

    public void stopEvaluating() {
        if (session != null) {
            handler.removeCallbacks(end);
            handler.post(end);
        }
    }

    public void cancel() {
        session = null;
        handler.removeCallbacks(end);
    }
}
