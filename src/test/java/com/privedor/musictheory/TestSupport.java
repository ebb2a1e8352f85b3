/*
 * Builds a throwaway topics tree on disk and points the database and storage at it through the
 * firebase system properties. It also clears singleton state so the app reads the new tree. Call
 * install before launching, since the activity loads from whatever paths are set when it starts.
 * waitFor and idle then drive the main looper while background work finishes.
 */
package com.privedor.musictheory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privedor.musictheory.corelib.SoundLibrary;
import com.privedor.musictheory.database.TopicRepository;
import com.privedor.musictheory.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test data and waiting: writes a topics tree for the database and storage stand-ins, resets the
 * app's singletons and runs the main looper until a condition holds.
 */
public final class TestSupport {

    /** A 1x1 PNG, base64. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mNgYGAAAAAEAAHI6uv5AAAAAElFTkSuQmCC";

    private TestSupport() {
    }

    /** One topic node: "uid|title|category|free|priority". */
    public static String topic(String spec) {
        // Fields are split on a literal bar, and fewer than five fields throws
        // ArrayIndexOutOfBoundsException. The free and priority values go in unquoted, so they
        // must be JSON literals. For example, "b1|Notes|Beginner|true|1" yields key_b1 with
        // imagePath images/b1 and textPath texts/b1.
        String[] f = spec.split("\\|");
        return "\"key_" + f[0] + "\": {\"uniqueId\": \"" + f[0] + "\", \"title\": \"" + f[1] + "\", \"category\": \"" + f[2]
                + "\", \"free\": " + f[3] + ", \"priority\": " + f[4] + ", \"imagePath\": \"images/" + f[0]
                + "\", \"textPath\": \"texts/" + f[0] + "\", \"extra\": 1}";
    }

    /**
     * Writes the tree of the given topics ("uid|title|category|free|priority") with an image and a
     * markdown text for each, points the stand-ins at it and resets the singletons.
     */
    public static File install(File dir, String... topics) throws IOException {
        StringBuilder json = new StringBuilder("{\"topics\": {");
        new File(dir, "images").mkdirs();
        new File(dir, "texts").mkdirs();
        for (int i = 0; i < topics.length; i++) {
            // A comma goes before every topic except the first, keeping the object valid. With no
            // topics the result is {"topics": {}}.
            json.append(i == 0 ? "" : ",").append(topic(topics[i]));
            String uid = topics[i].split("\\|")[0];
            write(new File(dir, "images/" + uid), PNG);
            // Each text embeds the same image as a base64 data URI, so the rendered markdown
            // carries an inline image without a storage lookup.
            write(new File(dir, "texts/" + uid), "# Text of " + uid + "\n\n![dot](data://image/png;base64," + PNG + ")\n");
        }
        write(new File(dir, "database.json"), json.append("}}").toString());
        System.setProperty("firebase.database.json", new File(dir, "database.json").getPath());
        System.setProperty("firebase.storage.dir", dir.getPath());
        // Clears the static instance fields so state built from an earlier install does not carry
        // over into this tree.
        reset(TopicRepository.class);
        reset(SoundLibrary.class);
        return dir;
    }

    public static void write(File file, String text) throws IOException {
        try (Writer out = new FileWriter(file)) {
            out.write(text);
        }
    }

    private static void reset(Class<?> singleton) {
        try {
            // The class must declare a field named instance. Setting it on a null receiver works
            // because the field is static. A missing field fails the test with an AssertionError.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 100 rounds, each advancing the looper 50 ms and then sleeping 20 ms of real
        // time so background threads can post results. The condition is checked right after the
        // idle, so one already met returns after the first round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Launches MainActivity as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        // setup drives the activity through create, start and resume to a visible state, as a
        // launcher start does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }
}
