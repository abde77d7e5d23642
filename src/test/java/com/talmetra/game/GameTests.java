/*
 * Gives the game tests a polling wait: each pass advances the main looper by 20 ms and tests a
 * condition, and the test fails after 10 seconds of real time.
 */
package com.talmetra.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waiting for the games' background work (threads, timers, loopj) that posts to the main thread;
 * the main looper's clock goes on with the real one, so delayed posts come due too.
 */
public final class GameTests {
    private GameTests() {
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // idleFor moves the looper clock forward as well as running due tasks, so work posted
            // with timers or postDelayed comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the loop ends without the condition holding. The condition is not
        // tested again after the deadline.
        fail("timed out");
    }
}
