/*
 * Static helpers shared by the activity tests. until pumps the main looper against a real-time
 * deadline while background work lands, and later moves Robolectric's clock so delayed callbacks
 * run. freshClient and media put shared HTTP and media state in a known shape before a test builds
 * its activities. text flattens a view tree into the visible text that assertions compare.
 */
package com.talmetra.xueban;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.scanner.net.BaseHttp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Test helpers of com.talmetra.ui and com.talmetra.xueban: waiting for the stand-in server's replies, media that "plays", texts. */
public final class BaseWait {
    private BaseWait() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // The deadline is in wall-clock time because results come from worker threads, which the
        // looper's virtual clock does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds never fails, and one that never holds fails with "timed out" after
            // about 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only tasks already due and leaves the clock where it is; work posted with
            // a delay needs later.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short real sleep gives worker threads time to post their results before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    public static void later(long ms) {
        // Tasks due within the span run in time order; later(6000), for example, runs a callback
        // posted with a 6000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A fresh shared client, as in a fresh process, whose requests run one after another: loopj
     * 1.4.4 gives all of a client's requests one HttpContext, so two at once can read each other's
     * connection ("Connection has been shut down") and be lost.
     */
    public static void freshClient() {
        // Clearing comes first so the one-thread pool is set on the client obtained afterwards,
        // not on one left by an earlier test.
        BaseHttp.clearHttpClient();
        // A fixed pool of size one runs its tasks strictly one after another.
        BaseHttp.client().setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
    }

    /**
     * Every data source is a 20 s clip, so MediaPlayer prepares and plays under Robolectric; and
     * xUtils is started, as the app's Application does.
     */
    public static void media() {
        // The provider ignores the source: every clip lasts 20000 ms and has no preparation delay,
        // so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    /** The texts of the visible TextViews in v, joined in layout order. */
    public static String text(View v) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Tested before ViewGroup, so any TextView subclass counts as text and its children, if
        // any, are not visited.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // Children are joined depth-first with no separator: children showing "ab" and "c" give
        // "abc"; views that are neither TextView nor ViewGroup give nothing.
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
