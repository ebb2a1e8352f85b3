/*
 * Drives a detail screen that shows a chord, a scale or an interval, chosen by the fragment tag
 * given at construction. The presenter keeps a root index into the twelve note names and a type
 * index into the name table of the current mode. Each populate call rebuilds corelib objects from
 * those two indices and pushes highlighted keys, key labels and text lines to the view. When the
 * root name holds two spellings joined by "/", a second keyboard shows the same keys labelled with
 * the other spelling. The last chord, scale or note pair that was built is kept, so that
 * showDetails can hand it to the view for playback.
 */
package com.privedor.musictheory.main.detail;

import com.privedor.musictheory.R;
import com.privedor.musictheory.corelib.Chord;
import com.privedor.musictheory.corelib.Interval;
import com.privedor.musictheory.corelib.Note;
import com.privedor.musictheory.corelib.Scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TheoryDetailPresenter implements DetailContract.Presenter {

    private DetailContract.View view;
    /**
     * Twelve root names indexed by rootIndex. A "/" marks a root with two spellings, which the
     * populate methods split to fill both keyboards.
     */
    List<String> noteNames = Arrays.asList("C", "C#/Db", "D", "D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab", "A", "A#/Bb", "B");
    /**
     * Picks the mode in populateByFragment, showTypeChooser and showDetails. "ScalesFragment" and
     * "IntervalsFragment" select scales and intervals; any other tag falls through to chords.
     */
    private String fragmentTag;
    /**
     * Suffixes passed to the Chord constructor and listed in the chord type dialog. Index i here
     * and in chordNames describe the same chord, and both lists have nine entries.
     */
    List<String> chordSuffixes = Arrays.asList("", "m", "dim", "aug", "7", "maj7", "m7", "m(maj7)", "m7(b5)");
    List<String> chordNames = Arrays.asList("Major", "Minor", "Diminished", "Augmented", "Seventh", "Major Seventh", "Minor Seventh", "Minor/Major Seventh", "Minor Seventh Diminished Fifth");
    /**
     * Ten display names, paired by index with the ten degree arrays in scaleDegrees. Each array
     * lists eight interval codes from P1 up to P8 and is handed to the Scale constructor.
     */
    List<String> scaleNames = Arrays.asList("Major", "Natural Minor", "Harmonic Minor", "Melodic Minor (Ascending)", "Melodic Minor (Descending)", "Dorian", "Phrygian", "Lydian", "Mixolydian", "Locrian");
    List<String[]> scaleDegrees = Arrays.asList(new String[]{"P1", "M2", "M3", "P4", "P5", "M6", "M7", "P8"}, new String[]{"P1", "M2", "m3", "P4", "P5", "m6", "m7", "P8"}, new String[]{"P1", "M2", "m3", "P4", "P5", "m6", "M7", "P8"}, new String[]{"P1", "M2", "m3", "P4", "P5", "M6", "M7", "P8"}, new String[]{"P1", "M2", "m3", "P4", "P5", "m6", "m7", "P8"}, new String[]{"P1", "M2", "m3", "P4", "P5", "M6", "m7", "P8"}, new String[]{"P1", "m2", "m3", "P4", "P5", "m6", "m7", "P8"}, new String[]{"P1", "M2", "M3", "A4", "P5", "M6", "M7", "P8"}, new String[]{"P1", "M2", "M3", "P4", "P5", "M6", "m7", "P8"}, new String[]{"P1", "m2", "m3", "P4", "d5", "m6", "m7", "P8"});
    /**
     * Twenty-eight codes for the Interval constructor, paired by index with the twenty-eight
     * display names below, so typeIndex must stay below 28 in interval mode.
     */
    List<String> intervalCodes = Arrays.asList("P1", "m2", "M2", "m3", "M3", "d4", "P4", "A4", "d5", "P5", "A5", "m6", "M6", "m7", "M7", "P8", "m9", "M9", "m10", "M10", "P11", "d12", "P12", "m13", "M13", "m14", "M14", "P15");
    List<String> intervalNames = Arrays.asList("Perfect unison (P1)", "Minor second (m2)", "Major second (M2)",
            "Minor third (m3)", "Major third (M3)", "Diminished fourth (d4)", "Perfect fourth (P4)", "Augmented fourth (A4)",
            "Diminished fifth (d5)", "Perfect fifth (P5)", "Augmented fifth (A5)", "Minor sixth (m6)", "Major sixth (M6)",
            "Minor seventh (m7)", "Major seventh (M7)", "Perfect octave (P8)", "Minor ninth (m9)", "Major ninth (M9)",
            "Minor tenth (m10)", "Major tenth (M10)", "Perfect eleventh (P11)", "Diminished twelfth (d12)", "Perfect twelfth (P12)",
            "Minor thirteenth (m13)", "Major thirteenth (M13)", "Minor fourteenth (m14)", "Major fourteenth (M14)", "Two octaves (P15)");
    /**
     * Both start at zero, so the first refresh shows the first root and the first entry of the
     * mode's table. typeIndex is used by all three modes and must fit the table of the current
     * one.
     */
    private int rootIndex = 0;
    private int typeIndex = 0;
    /**
     * These are set only by the populate methods and read only by showDetails. They stay null
     * until the matching populate method has run.
     */
    private Chord chord;
    private Scale scale;
    private Note rootNote;
    private Note topNote;

    public TheoryDetailPresenter(DetailContract.View view, String fragmentTag) {
        this.view = view;
        this.fragmentTag = fragmentTag;
    }

    // Places each name at its key slot out of 48; other slots get an empty label.
    public static List<String> spreadToSemitones(int[] noteMidis, String... names) {
        List<String> result = new ArrayList<>();
        // Entries must be in ascending order, because each one is compared only with slots after
        // the previous match. Once every entry is placed, nothing more is added. For example, {0,
        // 4} with "C" and "E" gives ["C", "", "", "", "E"], which is five entries.
        for (int i = 0, j = 0; i < 48; i++) {
            if (j < noteMidis.length) {
                if (noteMidis[j] == i) {
                    result.add(names[j++]);
                } else {
                    result.add("");
                }
            }
        }
        return result;
    }

    private void populateByFragment() {
        // Reached from refresh and from selectType and selectRoot after they change an index.
        switch (fragmentTag) {
            case "ScalesFragment":
                populateScale();
                break;
            case "IntervalsFragment":
                populateInterval();
                break;
            default:
                populateChord();
        }
    }

    private void populateScale() {
        view.setNoteButtonText(noteNames.get(rootIndex));
        view.setSecondaryButtonText(scaleNames.get(typeIndex));
        // The Note is built from the index alone. Each branch sets its spelling before any Scale
        // is made, because the key labels come from the spelled notes.
        Note rootNote = new Note(rootIndex);
        Scale scale;
        if (noteNames.get(rootIndex).contains("/")) {
            // Enharmonic root: show the scale for both spellings
            view.setSecondPiano1Visible(true);
            view.setSecondPianoTextVisible(true);
            // For example, "C#/Db" splits into "C#" for the first keyboard and "Db" for the
            // second.
            String[] noteSpellings = noteNames.get(rootIndex).split("/");
            rootNote.setSpelling(noteSpellings[0]);
            scale = new Scale(rootNote, scaleDegrees.get(typeIndex));
            // The highlighted keys come from the first spelling and are reused for the second
            // keyboard, which gets only new labels and a new caption.
            int[] pitches = new int[scaleDegrees.get(typeIndex).length];
            for (int i = 0; i < scaleDegrees.get(typeIndex).length; i++) {
                pitches[i] = scale.getNote(i).getMidi();
            }
            view.setFirstPiano1CheckedKeys(pitches);
            // The additional keys are the first and last scale notes, which is the root and the
            // top of the P8 degree.
            view.setFirstPiano1AdditionalKeys(new int[]{pitches[0], pitches[pitches.length - 1]});
            String[] semitoneNames = scaleNoteSlots(scale).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
            view.setFirstPianoText(rootNote.getName() + " " + scaleNames.get(typeIndex) + " Scale:");
            // The same Note object is respelled here, so the work on the first spelling's labels
            // has to be finished before this line.
            rootNote.setSpelling(noteSpellings[1]);
            scale = new Scale(rootNote, scaleDegrees.get(typeIndex));
            // For an enharmonic root, the scale kept for playback is the one built from the second
            // spelling.
            this.scale = scale;
            view.setSecondPiano1CheckedKeys(pitches);
            view.setSecondPiano1AdditionalKeys(new int[]{pitches[0], pitches[pitches.length - 1]});
            semitoneNames = scaleNoteSlots(scale).toArray(new String[0]);
            view.setSecondPiano1Names(semitoneNames);
            view.setSecondPianoText(rootNote.getName() + " " + scaleNames.get(typeIndex) + " Scale:");
        } else {
            view.setSecondPiano1Visible(false);
            view.setSecondPianoTextVisible(false);
            rootNote.setSpelling(noteNames.get(rootIndex));
            scale = new Scale(rootNote, scaleDegrees.get(typeIndex));
            this.scale = scale;
            int[] pitches = new int[scaleDegrees.get(typeIndex).length];
            for (int i = 0; i < scaleDegrees.get(typeIndex).length; i++) {
                pitches[i] = scale.getNote(i).getMidi();
            }
            view.setFirstPiano1CheckedKeys(pitches);
            view.setFirstPiano1AdditionalKeys(new int[]{pitches[0], pitches[pitches.length - 1]});
            String[] semitoneNames = scaleNoteSlots(scale).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
            view.setFirstPianoText(rootNote.getName() + " " + scaleNames.get(typeIndex) + " Scale:");
        }
        // The formula comes from whichever Scale was built last. That is the only one for a plain
        // root and the second spelling's one for an enharmonic root.
        view.setInfo1Text(R.string.placeholder_formula, joinIntervalNames(scale.getIntervals()));
    }

    private void populateInterval() {
        String rootNote = noteNames.get(rootIndex);
        view.setNoteButtonText(rootNote);
        view.setSecondaryButtonText(intervalNames.get(typeIndex));
        Interval interval = new Interval(intervalCodes.get(typeIndex));
        Note note = new Note(rootIndex);
        // This first shift uses the note before any respelling. Its result becomes the stored
        // topNote for playback and gives the keys highlighted just below.
        Note topNote = interval.shift(note);
        // The field holds the same object that is respelled below, so after this method it carries
        // the last spelling applied.
        this.rootNote = note;
        this.topNote = topNote;
        view.setInfo1Text(R.string.placeholder_short_name, intervalNames.get(typeIndex));
        view.setInfo2Text(R.string.placeholder_semitones, String.valueOf(interval.getSemitones()));
        view.setInfo3Text(R.string.placeholder_inversion, interval.invert().getName());
        view.setFirstPiano1CheckedKeys(new int[]{note.getMidi(), topNote.getMidi()});
        // The second keyboard gets the same keys whatever the root is. The branch below only
        // decides visibility and labels.
        view.setSecondPiano1CheckedKeys(new int[]{note.getMidi(), topNote.getMidi()});
        if (rootNote.contains("/")) {
            view.setSecondPiano1Visible(true);
            view.setSecondPianoTextVisible(true);
            String[] noteSpellings = rootNote.split("/");
            note.setSpelling(noteSpellings[0]);
            // The shift is redone after each respelling so that the top note's name follows the
            // chosen root spelling.
            topNote = interval.shift(note);
            // Notes beyond the main keyboard go on an extra keyboard
            if (topNote.getMidi() >= 24) {
                view.setFirstPiano2Visible(true);
                view.setFirstPiano2CheckedKeys(new int[]{topNote.getPitchClass()});
                // Passing the pitch class twice labels a single slot. The second copy is compared
                // only with later slots, never matches, and every remaining slot gets an empty
                // label.
                String[] extraNames = spreadToSemitones(new int[]{topNote.getPitchClass(), topNote.getPitchClass()},
                        topNote.getName(), topNote.getName()).toArray(new String[0]);
                view.setFirstPiano2Names(extraNames);
            } else {
                view.setFirstPiano2Visible(false);
            }
            // spreadToSemitones needs ascending values, so the root has to be the lower MIDI value
            // of the two.
            String[] semitoneNames = spreadToSemitones(new int[]{note.getMidi(), topNote.getMidi()},
                    note.getName(), topNote.getName()).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
            view.setFirstPianoText(intervalNames.get(typeIndex) + " from " + note.getName() + ":");
            note.setSpelling(noteSpellings[1]);
            topNote = interval.shift(note);
            if (topNote.getMidi() >= 24) {
                view.setSecondPiano2Visible(true);
                view.setSecondPiano2CheckedKeys(new int[]{topNote.getPitchClass()});
                semitoneNames = spreadToSemitones(new int[]{topNote.getPitchClass(), topNote.getPitchClass()}, topNote.getName(),
                        topNote.getName()).toArray(new String[0]);
                view.setSecondPiano2Names(semitoneNames);
            } else {
                view.setSecondPiano2Visible(false);
            }
            semitoneNames = spreadToSemitones(new int[]{note.getMidi(), topNote.getMidi()}, note.getName(), topNote.getName())
                    .toArray(new String[0]);
            view.setSecondPiano1Names(semitoneNames);
            view.setSecondPianoText(intervalNames.get(typeIndex) + " from " + note.getName() + ":");
        } else {
            view.setSecondPianoTextVisible(false);
            view.setSecondPiano1Visible(false);
            view.setSecondPiano2Visible(false);
            note.setSpelling(rootNote);
            topNote = interval.shift(note);
            if (topNote.getMidi() >= 24) {
                view.setFirstPiano2Visible(true);
                view.setFirstPiano2CheckedKeys(new int[]{topNote.getPitchClass()});
                String[] extraNames = spreadToSemitones(new int[]{topNote.getPitchClass(), topNote.getPitchClass()},
                        topNote.getName(), topNote.getName()).toArray(new String[0]);
                view.setFirstPiano2Names(extraNames);
            } else {
                view.setFirstPiano2Visible(false);
            }
            String[] semitoneNames = spreadToSemitones(new int[]{note.getMidi(), topNote.getMidi()}, note.getName(),
                    topNote.getName()).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
            view.setFirstPianoText(intervalNames.get(typeIndex) + " from " + note.getName() + ":");
        }

    }

    private void populateChord() {
        view.setNoteButtonText(noteNames.get(rootIndex));
        view.setSecondaryButtonText(chordSuffixes.get(typeIndex));
        Note rootNote = new Note(rootIndex);
        // This chord uses the unspelled Note. It supplies the formula, the highlighted keys and
        // the chord kept for playback.
        Chord chord = new Chord(rootNote, chordSuffixes.get(typeIndex));
        this.chord = chord;
        view.setInfo1Text(R.string.placeholder_formula, joinIntervalNames(chord.getIntervals()));
        // chordNames shares typeIndex with chordSuffixes.
        view.setInfo2Text(R.string.placeholder_name, chordNames.get(typeIndex));
        int[] pitches = new int[chord.getNotes().size()];
        for (int j = 0; j < chord.getNotes().size(); j++) {
            pitches[j] = chord.getNote(j).getMidi();
        }
        view.setFirstPiano1CheckedKeys(pitches);
        // Both keyboards get the same keys. Only the symbol and labels differ between spellings.
        view.setSecondPiano1CheckedKeys(pitches);
        if (noteNames.get(rootIndex).contains("/")) {
            view.setSecondPiano1Visible(true);
            view.setSecondPianoTextVisible(true);
            String[] noteSpellings = noteNames.get(rootIndex).split("/");
            rootNote.setSpelling(noteSpellings[0]);
            // A new Chord is built for each spelling and used only for its symbol and key labels.
            Chord chordSub = new Chord(rootNote, chordSuffixes.get(typeIndex));
            view.setFirstPianoText(chordSub.getSymbol());
            // Chords go through scaleNoteSlots as well, which takes them as Scale values.
            String[] semitoneNames = scaleNoteSlots(chordSub).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
            rootNote.setSpelling(noteSpellings[1]);
            chordSub = new Chord(rootNote, chordSuffixes.get(typeIndex));
            view.setSecondPianoText(chordSub.getSymbol());
            semitoneNames = scaleNoteSlots(chordSub).toArray(new String[0]);
            view.setSecondPiano1Names(semitoneNames);
        } else {
            view.setSecondPiano1Visible(false);
            view.setSecondPianoTextVisible(false);
            rootNote.setSpelling(noteNames.get(rootIndex));
            Chord chordSub = new Chord(rootNote, chordSuffixes.get(typeIndex));
            view.setFirstPianoText(chordSub.getSymbol());
            String[] semitoneNames = scaleNoteSlots(chordSub).toArray(new String[0]);
            view.setFirstPiano1Names(semitoneNames);
        }
    }

    @Override
    public void setRootIndex(int index) {
        this.rootIndex = index;
    }

    @Override
    public void setTypeIndex(int index) {
        this.typeIndex = index;
    }

    @Override
    public void refresh() {
        populateByFragment();
    }

    @Override
    public void showTypeChooser() {
        int dialogTitle;
        List<String> dialogList;
        switch (fragmentTag) {
            case "ScalesFragment":
                dialogTitle = R.string.dialog_choose_scale;
                dialogList = scaleNames;
                break;
            case "IntervalsFragment":
                dialogTitle = R.string.dialog_choose_interval;
                dialogList = intervalNames;
                break;
            default:
                dialogTitle = R.string.dialog_choose_chord_type;
                dialogList = chordSuffixes;
        }
        view.showSecondaryDialog(dialogTitle, dialogList, typeIndex);
    }

    @Override
    public void showNoteChooser() {
        view.showNoteDialog(noteNames, rootIndex);
    }

    @Override
    public int getTypeIndex() {
        return typeIndex;
    }

    @Override
    public int getRootIndex() {
        return rootIndex;
    }

    @Override
    public void selectType(int index) {
        typeIndex = index;
        populateByFragment();
    }

    @Override
    public void selectRoot(int index) {
        rootIndex = index;
        populateByFragment();
    }

    @Override
    public void showDetails() {
        switch (fragmentTag) {
            case "ScalesFragment":
                view.playScale(scale);
                break;
            case "IntervalsFragment":
                view.playNotes(rootNote, topNote);
                break;
            default:
                view.playChord(chord);

        }
    }

    /**
     * Each name is followed by a space, and the trailing one is cut off, so names P1, M3 and P5
     * give "P1 M3 P5". An empty list leaves an empty string, the end index becomes -1, and
     * substring throws.
     */
    public String joinIntervalNames(List<Interval> list) {
        String joinedNames = "";
        for (Interval interval : list) {
            joinedNames += interval.getName() + " ";
        }
        joinedNames = joinedNames.substring(0, joinedNames.length() - 1);
        return joinedNames;
    }

    // Labels the key slots (out of 48) that hold a note of the scale.
    public List<String> scaleNoteSlots(Scale scale) {
        // sDegree walks the scale notes in order. It advances only when the current note's MIDI
        // value equals the slot, so later notes must sit on higher slots.
        int sDegree = 0;
        List<String> result = new ArrayList<>();
        // Each pass adds exactly one entry, so the result always has 48 labels, one per key slot.
        for (int i = 0; i < 48; i++) {
            if ((scale.getNote(sDegree).getMidi() == i) && sDegree < scale.getIntervals().size()) {
                result.add(scale.getNote(sDegree).getName());
                sDegree++;
            } else {
                result.add("");
            }
        }
        return result;
    }


}
