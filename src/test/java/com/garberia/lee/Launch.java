/*
 * Follows the app's own chain of screens from the launcher Intent. Shell supplies the setup, the
 * launcher Intent, building each Activity and collecting its texts. Each round prints the screen's
 * class and visible texts, then advances the main looper's clock by four seconds so delayed tasks
 * fire. It then takes the next Intent the app started, and the loop ends when a screen has started
 * none.
 */
package com.garberia.lee;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/**
 * Starts the app as a phone's home screen does (not part of the test suite): the stand-in server,
 * the debug API setting, the manifest's MAIN/LAUNCHER Intent with the phone-state permission
 * granted; then follows the screens the app opens by itself and prints the texts of each, until one
 * waits for the user. Run: mvn -B -q -o test -Dtest=Launch; -Dlauncher=<label> starts another launcher
 * entry (学习擂台, 连连看) instead of the shell's splash.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void launch() {
        // Must come before any screen starts, because Api reads its setting only once per JVM.
        Shell.useTestServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A null property picks the app's own launcher entry.
        Intent intent = Shell.launcher(System.getProperty("launcher"));
        while (intent != null) {
            Activity screen = Shell.open(intent);
            System.out.println("== " + screen.getClass().getName());
            for (String text : Shell.texts(screen)) {
                System.out.println("   " + text);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The condition is true at once, so this only idles the main looper one more time.
            Shell.waitFor(() -> true);
            // Null when no new screen was started, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
