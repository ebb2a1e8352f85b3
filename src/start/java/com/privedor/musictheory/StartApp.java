/*
 * Launches MainActivity under Robolectric against a data tree and waits for the topic list to
 * fill. It then prints the action bar title, each topic row with its level and lock state, and the
 * titles of fancy dialogs still on screen. Last, it draws the window's decor view into a bitmap
 * and saves it as a PNG. The two firebase system properties must be set before the activity is
 * built, because they choose which tree the app reads.
 */
package com.privedor.musictheory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privedor.musictheory.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric as a user opens it (App created, MainActivity launched)
 * on the sample tree in stubs/sample, waits for the first load, prints what the screen shows and
 * writes target/screenshots/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Paths given on the command line take priority, and the bundled sample tree is only the
        // fallback. Both properties are set together so the database and storage read the same
        // tree.
        if (System.getProperty("firebase.database.json") == null) {
            System.setProperty("firebase.database.json", new File("stubs/sample/database.json").getAbsolutePath());
            System.setProperty("firebase.storage.dir", new File("stubs/sample/storage").getAbsolutePath());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls at most 50 times. Each round sleeps 100 ms of real time for background loading,
        // then advances the main looper by 100 ms. After about 5 seconds it gives up and prints
        // whatever is on screen.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            System.out.println("Topic: " + ((TextView) item.findViewById(R.id.topic_title_text)).getText()
                    + " (" + ((TextView) item.findViewById(R.id.topic_level_text)).getText() + ")"
                    + (item.findViewById(R.id.lock_image).getVisibility() == View.VISIBLE ? " [locked]" : ""));
        }
        // ShadowDialog also lists dialogs that were dismissed, so isShowing filters those out.
        // Dialogs without a fancy_title view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.fancy_title);
            if (dialog.isShowing() && title != null) {
                System.out.println("Dialog: " + title.getText());
            }
        }
        View root = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/start.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }
}
