/*
 * Part of the stand-in for iFlytek MSC (com.iflytek.cloud, not served by any registry here; not an
 * SDK class): the microphone that the recognizer and the evaluator hear. A test or a run queues
 * what the user says; each session takes the next phrase when it starts, and hears nothing when
 * none is queued.
 */
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Microphone {
    /** Speaking time of one word or Chinese character, in ms. */
    static final int WORD_MS = 300;
    /** Level reported through onVolumeChanged (0..30) while speech is heard. */
    static final int VOLUME = 15;
    private static final Queue<String> PHRASES = new ConcurrentLinkedQueue<>();

    private Microphone() {
    }

    public static void say(String... phrases) {
        Collections.addAll(PHRASES, phrases);
    }

    public static void clear() {
        PHRASES.clear();
    }

    static String hear() {
        return PHRASES.poll();
    }

    /** The pieces of text that pattern matches, in order. */
    static List<String> words(String text, Pattern pattern) {
        List<String> words = new ArrayList<>();
        for (Matcher m = pattern.matcher(text); m.find(); ) {
            words.add(m.group());
        }
        return words;
    }
}
