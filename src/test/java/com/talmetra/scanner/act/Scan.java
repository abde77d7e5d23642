/*
 * Shared helpers for the scanner tests: a factory for Chinese scan intents, a media setting that
 * makes every clip short, a tap on a shuffled tile by text, a real-time press and release, and
 * readers for the latest toast and the next started activity. All of it is static and stateless,
 * apart from the shadow media setting, which stays in force for the rest of the test.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;


import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of com.talmetra.scanner: scan urls, short clips, taps on drill tiles, holding the record button. */
final class Scan {
    private Scan() {
    }

    /** The Chinese scan servlet's url for book 21, chapter cp and type tp, as the router hands it on. */
    static Intent url(int cp, int tp) {
        // Book 21 is fixed; only the chapter and type vary. For example url(1, 3) gives the
        // dictation chapter used by ListenTest.
        return new Intent().putExtra("url", "http://d.content-host.example/s/s?id=21&cp=" + cp + "&tp=" + tp);
    }

    /** Every clip lasts 100 ms, so a voice ends as soon as the clock moves on. */
    static void shortClips() {
        // Duration 100 ms and preparation delay 0 for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Taps the first tile of the grid whose text is text (the tiles are shuffled). */
    static void tap(AdapterView<?> grid, String text) {
        for (int i = 0; i < grid.getCount(); i++) {
            // getChildAt counts only visible children, so the adapter position is shifted by the
            // first visible one; rows off screen give null and are skipped.
            View v = grid.getChildAt(i - grid.getFirstVisiblePosition());
            if (v != null && text.equals(((TextView) v.findViewById(com.talmetra.android.lib.R.id.word_textview_comm)).getText().toString())) {
                grid.performItemClick(v, i, i);
                return;
            }
        }
        // No visible tile with that text.
        throw new AssertionError("no tile " + text);
    }

    /** Holds the view down for ms of real time (the screens time the press by the wall clock), then lets go. */
    static void hold(View v, long ms) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Both events carry t as their down and event time; only the real sleep between them sets
        // the press length.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String toast() {
        // Fails with "no toast" when none was shown, rather than returning null text.
        assertTrue("no toast", ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(android.app.Activity a) {
        // Pops the next started intent, so each call moves on; null when nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }
}
