/*
 * Gives the net.talmetra screen tests one way to drive screens under Robolectric. A screen is
 * built from an intent through setup, and the main looper is run until a condition holds. The
 * helpers also check and consume the next started screen and send raw down and up touches. media()
 * is called before a screen creates its players, so every source gets the clip info.
 */
package net.talmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmetra.xueban.BaseWait;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helpers of the training area (net.talmetra): screens started by their intents, taps, texts, one-second clips. */
public final class Training {
    private Training() {
    }

    /** Every data source is a 1 s clip, so MediaPlayer prepares, plays and completes. */
    public static void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper, moving its clock on 100 ms at a time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock on 100 ms so posted delays and timers fire. The 10
            // ms real sleep gives background threads time to progress.
            BaseWait.later(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Makes the screen's window visible, as on a device, for views that tick only then (Chronometer). */
    public static void shown(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    /** The next screen the activity started, which must be the given one. */
    public static Intent next(Activity activity, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is checked once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A missing intent or a different component fails, with the expected name and the actual
        // intent in the message.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger put down on the view and lifted; what that posts runs now. */
    public static void tap(View view) {
        touch(view);
        // idle runs what is due on the main looper now without moving its clock, so delayed steps
        // still need BaseWait.later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down on the view and lifted, on a shown window (whose frames idle() would never see the end of). */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and sit at (1,1) inside the view, so they read as a tap
        // rather than a long press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
