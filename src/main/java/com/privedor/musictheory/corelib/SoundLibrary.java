/*
 * Holds one shared SoundPool for the note sounds. loadSounds builds the pool, registers
 * SoundLoadListener and starts LoadSoundsTask on a new thread; both receive this object and fill
 * its soundIds and loaded state. The play methods post one PlaySoundTask per note's MIDI number on
 * the main looper after a delay. setContext must be called before anything plays, because play
 * builds its Handler from that field and loadSounds does not set it.
 */
package com.privedor.musictheory.corelib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

import com.privedor.musictheory.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the short piano tones, one raw sound per MIDI number 0..35 (index 0 is a C). Sounds load
 * once, in the background; until every one has loaded, play calls do nothing.
 */
public class SoundLibrary {
    // Gap between the notes of playNotes and playScale.
    private static final long NOTE_DELAY_MS = 600;
    /**
     * Limit on how many streams the pool plays at once, which also caps how many chord notes sound
     * together.
     */
    private static final int MAX_STREAMS = 6;

    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    private static SoundLibrary instance;

    SoundPool soundPool;
    /**
     * Array position is the MIDI number, so the order of this array is what maps each note to its
     * sound.
     */
    int[] soundResIds = {
            R.raw.note_0, R.raw.note_1, R.raw.note_2, R.raw.note_3, R.raw.note_4, R.raw.note_5,
            R.raw.note_6, R.raw.note_7, R.raw.note_8, R.raw.note_9, R.raw.note_10, R.raw.note_11,
            R.raw.note_12, R.raw.note_13, R.raw.note_14, R.raw.note_15, R.raw.note_16, R.raw.note_17,
            R.raw.note_18, R.raw.note_19, R.raw.note_20, R.raw.note_21, R.raw.note_22, R.raw.note_23,
            R.raw.note_24, R.raw.note_25, R.raw.note_26, R.raw.note_27, R.raw.note_28, R.raw.note_29,
            R.raw.note_30, R.raw.note_31, R.raw.note_32, R.raw.note_33, R.raw.note_34, R.raw.note_35};
    // Filled by LoadSoundsTask on its own thread: position i holds the pool id for soundResIds[i].
    List<Integer> soundIds = Collections.synchronizedList(new ArrayList<Integer>());
    int loadedCount;
    boolean loaded;
    boolean loading;
    Context context;

    private SoundLibrary() {
    }

    /**
     * synchronized so two threads asking at once still get a single instance.
     */
    public static synchronized SoundLibrary getInstance() {
        if (instance == null) {
            instance = new SoundLibrary();
        }
        return instance;
    }

    /**
     * Does nothing while loading or once loaded. SoundLoadListener sets loaded when every sound
     * has reported back.
     */
    @SuppressWarnings("deprecation")
    public void loadSounds(Context context) {
        // loading is set before any work and is not cleared here, so later calls return at once
        // even before the sounds have finished loading.
        if (loading || loaded) {
            return;
        }
        loading = true;
        // SoundPool.Builder exists only from Lollipop on; older devices use the stream-type
        // constructor, which the deprecation suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
        // The listener is registered before the loading thread starts, so no load report arrives
        // without it.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        // The loader may outlive the activity, so it keeps the application context.
        new Thread(new LoadSoundsTask(this, context.getApplicationContext())).start();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // The first note now, the second one a moment later.
    public void playNotes(Note first, Note second) {
        play(first, 0);
        play(second, NOTE_DELAY_MS);
    }

    // The notes one after the other, in scale order.
    public void playScale(Scale scale) {
        List<Note> notes = scale.getNotes();
        for (int i = 0; i < notes.size(); i++) {
            // The delay grows by one step per note: with eight notes the last is posted after 7 *
            // 600 = 4200 ms.
            play(notes.get(i), i * NOTE_DELAY_MS);
        }
    }

    // All notes of the chord at once.
    public void playChord(Chord chord) {
        for (Note note : chord.getNotes()) {
            play(note, 0);
        }
    }

    // PlaySoundTask needs its sound loaded, so nothing plays before every sound is in.
    private void play(Note note, long delayMs) {
        if (!loaded) {
            return;
        }
        // A new Handler per note on the main looper; each delay counts from this call, so the
        // notes of one playScale keep their spacing.
        new Handler(context.getMainLooper()).postDelayed(new PlaySoundTask(this, note.getMidi()), delayMs);
    }
}
