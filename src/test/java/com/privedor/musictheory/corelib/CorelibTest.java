/*
 * Tests the theory core: Interval names against semitones and degrees, spelled shifting of a Note,
 * inversion, raising and lowering quality, Chord parsing from a root and a suffix, and Scale
 * spelling. The helpers build spelled notes and render intervals or notes as strings of name plus
 * midi, such as Db61. This lets one assertEquals compare a whole chord or scale. bad expects a
 * CompleteTheoryException.
 */
package com.privedor.musictheory.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class CorelibTest {

    private static Note n(String name, int midi) {
        Note note = new Note(midi);
        note.setSpelling(name);
        return note;
    }

    private static String iv(List<Interval> l) {
        return l.stream().map(Interval::getName).collect(Collectors.joining(" "));
    }

    private static String s(Note x) {
        return x.getName() + x.getMidi();
    }

    private static String ns(List<Note> l) {
        return l.stream().map(CorelibTest::s).collect(Collectors.joining(" "));
    }

    private static void bad(ThrowingRunnable r) {
        assertThrows(CompleteTheoryException.class, r);
    }

    private static Interval i(String name) {
        return new Interval(name);
    }

    /** Names map to semitones and degrees through the table, and back. */
    @Test
    public void names() {
        assertEquals(21, i("M13").getSemitones());
        assertEquals(13, i("M13").getDegrees());
        // 12 semitones read as a ninth is diminished, and P8, A7 and d9 all span 12 semitones. No
        // fifth spans 4 semitones, so asking for one fails.
        assertEquals("d9", Interval.findName(12, 9));
        assertEquals("d5", new Interval(6, 5).getName());
        assertEquals("P8/A7/d9", i("P8").getAllNames());
        bad(() -> Interval.findName(4, 5));
        bad(() -> i("X3"));
        bad(() -> new Interval(25, 15));
        bad(() -> new Interval(-1, 1));
    }

    /** Shifting a spelled note spells the result by letter steps. */
    @Test
    public void spelling() {
        // The result keeps the letter distance. Db 61 up a minor third is 64, and three letters up
        // from D is F, so 64 is spelled Fb rather than E. Likewise G# 56 plus 4 is 60 on letter B,
        // giving B#60.
        assertEquals("Fb64", s(i("m3").shift(n("Db", 61))));
        assertEquals("F#66", s(i("M3").shift(n("D", 62))));
        // The true flag shifts downward. C 60 minus 4 is 56, and two letters below C is A, so the
        // result is spelled Ab.
        assertEquals("Ab56", s(i("M3").shift(n("C", 60), true)));
        assertEquals("B#60", s(i("M3").shift(n("G#", 56))));
        assertEquals("Cb59", s(i("P4").shift(n("Gb", 54))));
        assertFalse(i("M3").shift(new Note(61)).hasSpelling());
        bad(() -> i("M3").shift(null));
        // Shifts that leave the range fail: 120 up an octave is 132, and 2 down four semitones is
        // −2.
        bad(() -> i("P8").shift(new Note(120)));
        bad(() -> i("M3").shift(new Note(2), true));
    }

    /** Simple intervals invert within the octave; compound ones drop an octave. */
    @Test
    public void inversion() {
        assertEquals("m6", i("M3").invert().getName());
        assertEquals("P8", i("P1").invert().getName());
        assertEquals("P8", i("P15").invert().getName());
        assertEquals("d2", i("d9").invert().getName());
    }

    /** Raising and lowering change the quality by one step. */
    @Test
    public void raiseLower() {
        assertEquals("d5", i("P5").decrease().getName());
        assertEquals("d3", i("m3").decrease().getName());
        assertEquals("m3", i("M3").decrease().getName());
        assertEquals("M6", i("A6").decrease().getName());
        assertEquals("P4", i("A4").decrease().getName());
        bad(() -> i("d5").decrease());
        bad(() -> i("P1").decrease());
        assertEquals("A4", i("P4").increase().getName());
        assertEquals("A3", i("M3").increase().getName());
        assertEquals("M3", i("m3").increase().getName());
        assertEquals("m3", i("d3").increase().getName());
        assertEquals("P5", i("d5").increase().getName());
        bad(() -> i("A4").increase());
        bad(() -> i("P15").increase());
    }

    /** Chord symbols parse to sorted intervals, including every suffix of the chords screen. */
    @Test
    public void chords() {
        String[][] cases = {
            {"", "P1 M3 P5"}, {"m", "P1 m3 P5"}, {"dim", "P1 m3 d5"}, {"aug", "P1 M3 A5"},
            {"+", "P1 M3 A5"}, {"5", "P1 P5"}, {"sus2", "P1 M2 P5"}, {"sus4", "P1 P4 P5"},
            {"add9", "P1 M3 P5 M9"}, {"add11", "P1 M3 P5 P11"}, {"(b5)", "P1 d5"},
            {"(#5)", "P1 A5"}, {"m7(b9)", "P1 m3 P5 m7 m9"},
            {"7", "P1 M3 P5 m7"}, {"maj7", "P1 M3 P5 M7"}, {"m7", "P1 m3 P5 m7"},
            {"9", "P1 M3 P5 m7 M9"}, {"11", "P1 M3 P5 m7 M9 P11"},
            {"13", "P1 M3 P5 m7 M9 P11 M13"}, {"6", "P1 M3 P5 M6"}, {"dim7", "P1 m3 d5 d7"},
            {"m(maj7)", "P1 m3 P5 M7"}, {"m7(b5)", "P1 m3 d5 m7"}
        };
        for (String[] c : cases) {
            // The suffix is the assertion message, so a failure names the chord that broke.
            assertEquals(c[0], c[1], iv(new Chord(new Note(0), c[0]).getIntervals()));
        }
        // A space inside the suffix is accepted and dropped from the symbol. From the root C#1, E4
        // is +3, G7 is +6 and Bb10 is +9, each spelled by its degree.
        Chord chord = new Chord(n("C#", 1), "dim 7");
        assertEquals("C#1 E4 G7 Bb10", ns(chord.getNotes()));
        assertEquals("C#dim7", chord.getSymbol());
    }

    /** Scales spell each degree from the root and continue up an octave past the end. */
    @Test
    public void scales() {
        String[] major = {"P1", "M2", "M3", "P4", "P5", "M6", "M7", "P8"};
        assertEquals("C0 D2 E4 F5 G7 A9 B11 C12", ns(new Scale(n("C", 0), major).getNotes()));
        // Each degree takes the next letter, so C# major spells E# and B# where the pitch alone
        // would suggest F and C.
        assertEquals("C#1 D#3 E#5 F#6 G#8 A#10 B#12 C#13",
                ns(new Scale(n("C#", 1), major).getNotes()));
        Scale db = new Scale(n("Db", 1), major);
        assertEquals("Db1 Eb3 F5 Gb6 Ab8 Bb10 C12 Db13", ns(db.getNotes()));
        assertEquals("Db13", s(db.getNote(8)));
        // Past the eight listed degrees the scale repeats an octave up. Degree 14 is degree 7 plus
        // an octave, so C12 + 12 = C24, while degree 8 is the listed octave, Db13.
        assertEquals("C24", s(db.getNote(14)));
    }
}
