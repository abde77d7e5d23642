/*
 * Shared fixture for Robolectric tests. layOut copies a stub book tree into the shadow external
 * storage. It also installs a ShadowMediaPlayer info provider that logs each data source given to
 * a player into played and gives each one a clip of CLIP_MS. Tests then drive the main looper with
 * idleUntil and finishClip and check last or played. The static collections carry state across
 * tests, so each test calls layOut first, which clears them.
 */
package cm.nate.ilesson;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test data and helpers of the textbook reader: book folders laid out as a download leaves them, played sounds. */
final class Books {
    /**
     * Length in milliseconds that every stub clip reports; finishClip moves the looper clock by
     * exactly this much.
     */
    static final int CLIP_MS = 1000;
    /** The sounds handed to a MediaPlayer, in order, by the names given in {@link #names}. */
    static final List<String> played = new ArrayList<>();
    /** The book's sounds by their file names without ".mp3"; a test may add its own. */
    static final Map<DataSource, String> names = new HashMap<>();

    private Books() {
    }

    /**
     * Copies the book folder stubs/server/data/ilesson/<subject> to the place where an unzipped
     * download lies (<storage>/books/<subject>/<book folder>) and answers its path, as ZipTool.getFilePath does.
     */
    static String layOut(String subject) throws IOException {
        played.clear();
        names.clear();
        Path from = Paths.get("stubs", "server", "data", "ilesson", subject);
        // The subject name is used twice: as the subject folder and as the single book folder
        // inside it.
        Path to = new File(Environment.getExternalStorageDirectory(), "books/" + subject + "/" + subject).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so createDirectories runs before
            // the files in it are copied.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    // Throws if the target file already exists.
                    Files.copy(f, t);
                    // The key is the DataSource a player gets for this path as a string, so the
                    // provider's lookup matches it. For example, lesson1.mp3 is logged as lesson1.
                    names.put(DataSource.toDataSource(t.toString()), t.getFileName().toString().replace(".mp3", ""));
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Sources not laid out here are logged as "?".
            played.add(names.getOrDefault(source, "?"));
            // A clip of CLIP_MS with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0);
        });
        // Returns the first entry of <storage>/books/<subject>. With one book folder that is the
        // folder just copied, but listFiles gives no order.
        return to.getParent().toFile().listFiles()[0].getAbsolutePath();
    }

    /** The Intent that Menu's callers send for a downloaded book. */
    static Intent menuIntent(String path, String name, int id) {
        return new Intent().putExtra("name", name).putExtra("path", path).putExtra("id", id);
    }

    /** The sound handed to a MediaPlayer last. */
    static String last() {
        // Throws when nothing has been played yet.
        return played.get(played.size() - 1);
    }

    /** Runs the main looper (and the worker threads that post to it) until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is five seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs whatever is already posted to the main looper, and the sleep gives worker
            // threads time to post more before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the clip that plays now run to its end. */
    static void finishClip() {
        // Moves the looper clock on by one clip, so the shadow player reaches its end and its
        // completion callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
    }
}
