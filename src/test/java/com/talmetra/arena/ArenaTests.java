/*
 * Shared helpers for the arena tests. They pump the main looper while polling for background
 * results and swap the arena HTTP client's pool for one the test can count. They also build the
 * subject extras the menu would send, and answer questions by looking up the right letter in the
 * data files under stubs/server/data/arena. The answering helpers work on a board view that holds
 * the question text and four answer buttons.
 */
package com.talmetra.arena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.net.BaseHttp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Helpers of the arena tests: waiting for the stand-in server, the intents the menu builds, answering. */
final class ArenaTests {

    /**
     * Maps question text to answer letter. It is filled on the first lookup and kept for the rest
     * of the JVM run. If a text appears in both files, the poem entry wins because it is put last.
     */
    private static Map<String, String> answers;

    /**
     * Idles the main looper, then tests the condition, then checks the 10 second deadline,
     * sleeping 20 ms between passes. So the condition is always tested at least once, and timing
     * out throws AssertionError.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A fresh request pool for the arena's client, so that a test can tell when its requests are done. */
    static ThreadPoolExecutor requests() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // Only requests issued after this call use the new pool, so requests() has to be called
        // before building the activity that sends them.
        BaseHttp.client().setThreadPool(pool);
        return pool;
    }

    /** Waits until {@code n} requests are done and their callbacks have run. */
    static void done(ThreadPoolExecutor pool, int n) throws InterruptedException {
        // The completed count starts at zero for a fresh pool. This is why each start takes a new
        // pool: a shared one would already count earlier requests.
        waitFor(() -> pool.getCompletedTaskCount() >= n);
        // This last idle runs the callback that the final request posted, which may not have run
        // during the polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras the menu (and UserSelectActivity) put for a subject. */
    static Intent withSubject(Intent intent, int subjectID, String name) {
        ItemModel model = new ItemModel();
        model.setSubjectID(subjectID);
        model.setSubjectName(name);
        Bundle bundle = new Bundle();
        // The Bundle and its content share one key; ArenaMenuTest.model reads it back the same
        // way.
        bundle.putParcelable(ArenaMainActivity.LEITAI_ITEM_MODEL, model);
        return intent.putExtra(ArenaMainActivity.LEITAI_ITEM_MODEL, bundle);
    }

    /** The right letter for the question on the board, from the stand-in server's data. */
    static String answer(View board) throws Exception {
        if (answers == null) {
            answers = new HashMap<>();
            // questions.json is a top-level array with content and answer fields. poems.json nests
            // its entries under "questions" and uses question_content.
            JSONArray subject = new JSONArray(read("questions.json"));
            for (int i = 0; i < subject.length(); i++) {
                answers.put(subject.getJSONObject(i).getString("content"), subject.getJSONObject(i).getString("answer"));
            }
            JSONArray poem = new JSONObject(read("poems.json")).getJSONArray("questions");
            for (int i = 0; i < poem.length(); i++) {
                answers.put(poem.getJSONObject(i).getString("question_content"), poem.getJSONObject(i).getString("answer"));
            }
        }
        // Returns null when the board's text is in neither file. answer(board, wrong) would then
        // throw NullPointerException at right.equals.
        return answers.get(((TextView) board.findViewById(R.id.questiontext)).getText().toString());
    }

    static void click(View board, String letter) {
        int[] ids = {R.id.aswA, R.id.aswB, R.id.aswC, R.id.aswD};
        // The letter's offset from 'A' picks the button: "C" gives index 2 and aswC. A letter past
        // D throws ArrayIndexOutOfBoundsException.
        board.findViewById(ids[letter.charAt(0) - 'A']).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a wrong answer {@code wrong} times, then the right one (none after three wrong). */
    static void answer(View board, int wrong) throws Exception {
        String right = answer(board);
        for (int i = 0; i < wrong; i++) {
            // B when A is right and A otherwise, so the click is always wrong.
            click(board, right.equals("A") ? "B" : "A");
        }
        // After three wrong tries the right answer is not clicked, which is the zero-score case in
        // the quiz tests.
        if (wrong < 3) {
            click(board, right);
        }
    }

    static View board(Activity activity) {
        return activity.findViewById(R.id.questionBoard);
    }

    private static String read(String name) throws Exception {
        // The path is relative to the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/arena", name)), "UTF-8");
    }
}
