/*
 * Drives the intervals, scales and chords screens of MainActivity under Robolectric. Each test
 * opens a screen through the navigation drawer, picks a root and a secondary item in
 * MaterialDialog lists, and checks the texts, the piano keyboards and the sounds that were played.
 * setUp reads private fields of SoundLibrary by reflection and reports every sound as loaded on
 * the shadow SoundPool. played() turns played resource ids back into key indexes, using each id's
 * position in soundResIds, so a key index always means a position in that array.
 */
package com.privedor.musictheory.main.detail;

import static com.privedor.musictheory.TestSupport.idle;
import static com.privedor.musictheory.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privedor.musictheory.R;
import com.privedor.musictheory.TestSupport;
import com.privedor.musictheory.corelib.SoundLibrary;
import com.privedor.musictheory.main.MainActivity;
import com.privedor.pianochartview.PianoChartView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TheoryScreensTest {

    /**
     * Gives each test a fresh root folder for TestSupport.install.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private ShadowSoundPool pool;
    private int[] sounds;

    @Before
    public void setUp() throws Exception {
        TestSupport.install(tmp.getRoot());
        controller = TestSupport.launch();
        SoundLibrary library = SoundLibrary.getInstance();
        // The test waits until all 36 ids are in the soundIds list, and only then copies
        // soundResIds. This way the array is read after all 36 sounds have been requested.
        waitFor(() -> ((List<?>) field(library, "soundIds")).size() == 36);
        sounds = (int[]) field(library, "soundResIds");
        pool = shadowOf((SoundPool) field(library, "soundPool"));
        for (int sound : sounds) {
            // Reports every resource to the shadow pool as loaded successfully, before any play
            // button is pressed.
            pool.notifyResourceLoaded(sound, true);
        }
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses. A missing field
     * or a denied access becomes an AssertionError, so the test fails without the callers
     * declaring checked exceptions.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Selects the drawer item the same way a user tap would. idle() then lets the fragment
     * transaction finish before the fragment is looked up by tag and its root view is returned. An
     * unknown tag ends in a NullPointerException.
     */
    private View open(int navItem, String tag) {
        MainActivity activity = controller.get();
        activity.onNavigationItemSelected(activity.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(navItem));
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Clicks the chooser button, takes the most recently shown dialog, selects the zero-based row
     * and confirms with the positive button.
     */
    private static void choose(View screen, int button, int row) {
        screen.findViewById(button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(row);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static PianoChartView piano(View screen, int id) {
        return screen.findViewById(id);
    }

    /** Key indexes played since the last call, after running the looper for the given time. */
    private List<Integer> played(long millis) {
        // idleFor advances the main looper clock and runs the tasks that fall due. With 0 it runs
        // only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<Integer> keys = new ArrayList<>();
        for (int key = 0; key < sounds.length; key++) {
            if (pool.wasResourcePlayed(sounds[key])) {
                keys.add(key);
            }
        }
        // Clearing the record means the next call sees only the sounds played after this point.
        pool.clearPlayed();
        return keys;
    }

    /** Intervals: plain root first, then an enharmonic root whose top note needs the extra keyboards. */
    @Test
    public void intervalsScreen() {
        View screen = open(R.id.nav_intervals, "IntervalsFragment");
        // Before any choice is made, the second keyboard stays hidden.
        assertEquals(View.GONE, piano(screen, R.id.second_piano_1).getVisibility());
        // Row 1 is the C#/Db root and row 26 is the major fourteenth. C# is key 1, and 1 + 23
        // semitones gives key 24, which the C# keyboard names B#. The Db spelling puts its top
        // note, C, at index 0 of its extra keyboard.
        choose(screen, R.id.choose_note_button, 1);
        choose(screen, R.id.choose_secondary_button, 26);
        assertEquals("C#/Db", text(screen, R.id.choose_note_button));
        assertEquals("Major fourteenth (M14)", text(screen, R.id.choose_secondary_button));
        assertEquals("Interval: Major fourteenth (M14)", text(screen, R.id.info_1_text_view));
        assertEquals("Semitones: 23", text(screen, R.id.info_2_text_view));
        assertEquals("Inversion: M7", text(screen, R.id.info_3_text_view));
        assertEquals("Major fourteenth (M14) from C#:", text(screen, R.id.first_piano_text_view));
        assertEquals("Major fourteenth (M14) from Db:", text(screen, R.id.second_piano_text_view));
        assertArrayEquals(new int[]{1, 24}, piano(screen, R.id.first_piano_1).getCheckedKeys());
        assertEquals("B#", piano(screen, R.id.first_piano_1).getNamesOfKeys()[24]);
        assertEquals(View.VISIBLE, piano(screen, R.id.first_piano_2).getVisibility());
        assertArrayEquals(new int[]{0}, piano(screen, R.id.second_piano_2).getCheckedKeys());
        assertEquals("C", piano(screen, R.id.second_piano_2).getNamesOfKeys()[0]);
        assertEquals("Db", piano(screen, R.id.second_piano_1).getNamesOfKeys()[1]);
        // The interval plays as two successive notes. The root, key 1, sounds at once, and the top
        // note, key 24, sounds only after the clock moves on by 1000 ms.
        screen.findViewById(R.id.play_button_card).performClick();
        assertEquals(Arrays.asList(1), played(0));
        assertEquals(Arrays.asList(24), played(1000));
    }

    /** Scales: an enharmonic root shows both spellings, with root and octave marked; notes play in order. */
    @Test
    public void scalesScreen() {
        View screen = open(R.id.nav_scales, "ScalesFragment");
        // Row 3 is the D#/Eb root and row 2 is Harmonic Minor. Starting from key 3, the formula's
        // steps of 0, 2, 3, 5, 7, 8, 11 and 12 semitones give keys 3, 5, 6, 8, 10, 11, 14 and 15.
        choose(screen, R.id.choose_note_button, 3);
        choose(screen, R.id.choose_secondary_button, 2);
        assertEquals("D#/Eb", text(screen, R.id.choose_note_button));
        assertEquals("Harmonic Minor", text(screen, R.id.choose_secondary_button));
        assertEquals("Formula: P1 M2 m3 P4 P5 m6 M7 P8", text(screen, R.id.info_1_text_view));
        assertEquals("D# Harmonic Minor Scale:", text(screen, R.id.first_piano_text_view));
        assertEquals("Eb Harmonic Minor Scale:", text(screen, R.id.second_piano_text_view));
        int[] keys = {3, 5, 6, 8, 10, 11, 14, 15};
        assertArrayEquals(keys, piano(screen, R.id.second_piano_1).getCheckedKeys());
        // Only the root, key 3, and its octave, key 15, carry the extra mark.
        assertArrayEquals(new int[]{3, 15}, piano(screen, R.id.first_piano_1).getAdditionalCheckedKeys());
        String[] first = piano(screen, R.id.first_piano_1).getNamesOfKeys();
        String[] second = piano(screen, R.id.second_piano_1).getNamesOfKeys();
        // Each keyboard spells the same keys from its own root: key 5 is E# from D# and F from Eb,
        // and key 11 on the Eb keyboard is Cb.
        assertEquals("E# C## | F Cb", first[5] + " " + first[14] + " | " + second[5] + " " + second[11]);
        screen.findViewById(R.id.play_button_card).performClick();
        // The scale notes come in key order over successive looper advances: the root at once,
        // three notes within the next 1900 ms, and the last four within a further 3000 ms.
        assertEquals(Arrays.asList(3), played(0));
        assertEquals(Arrays.asList(5, 6, 8), played(1900));
        assertEquals(Arrays.asList(10, 11, 14, 15), played(3000));
    }

    /** Chords: a plain root shows one keyboard; the notes play together; the choice survives recreation. */
    @Test
    public void chordsScreen() {
        View screen = open(R.id.nav_chords, "ChordsFragment");
        // Row 7 is G and row 8 is m7(b5). G is key 7, and adding 3, 6 and 10 semitones gives 7,
        // 10, 13 and 17.
        choose(screen, R.id.choose_note_button, 7);
        choose(screen, R.id.choose_secondary_button, 8);
        assertEquals("m7(b5)", text(screen, R.id.choose_secondary_button));
        assertEquals("Formula: P1 m3 d5 m7", text(screen, R.id.info_1_text_view));
        assertEquals("Name: Minor Seventh Diminished Fifth", text(screen, R.id.info_2_text_view));
        assertEquals("Gm7(b5)", text(screen, R.id.first_piano_text_view));
        assertEquals(View.GONE, piano(screen, R.id.second_piano_1).getVisibility());
        assertArrayEquals(new int[]{7, 10, 13, 17}, piano(screen, R.id.first_piano_1).getCheckedKeys());
        assertEquals("Bb Db", piano(screen, R.id.first_piano_1).getNamesOfKeys()[10] + " " + piano(screen, R.id.first_piano_1).getNamesOfKeys()[13]);
        screen.findViewById(R.id.play_button_card).performClick();
        // All four keys show up without the clock moving, so the chord's notes play together.
        assertEquals(Arrays.asList(7, 10, 13, 17), played(0));
        // recreate() destroys the activity and builds it again. The fragment is then fetched
        // again, because the old view belonged to the destroyed instance. The chosen root and
        // chord have to survive this.
        controller.recreate();
        idle();
        screen = controller.get().getSupportFragmentManager().findFragmentByTag("ChordsFragment").getView();
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals("G", text(screen, R.id.choose_note_button));
        assertEquals("Gm7(b5)", text(screen, R.id.first_piano_text_view));
    }
}
