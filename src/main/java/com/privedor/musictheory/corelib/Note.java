/*
 * Represents a pitch as a MIDI number from 0 to 127 with an optional spelling; an empty spelling
 * means none, and the name then falls back to a default built from the pitch class. Static tables
 * map the seven natural letters to pitch classes and back, and Interval.spell reads
 * letterSemitones. Octave and pitch class come from dividing the MIDI number by 12. Equality,
 * hashing and ordering use only the MIDI number, so enharmonic spellings of one pitch are equal.
 */
package com.privedor.musictheory.corelib;

import java.util.HashMap;
import java.util.Map;

public class Note
  implements Comparable<Note>
{
  public static final HashMap<Character, Integer> letterSemitones = new HashMap<>();
  /**
   * Reverse of letterSemitones, so only the seven natural pitch classes have entries.
   */
  public static final HashMap<Integer, Character> semitoneLetters;
  private int midi;
  private String spelling;

  static
  {
    letterSemitones.put(Character.valueOf('C'), Integer.valueOf(0));
    letterSemitones.put(Character.valueOf('D'), Integer.valueOf(2));
    letterSemitones.put(Character.valueOf('E'), Integer.valueOf(4));
    letterSemitones.put(Character.valueOf('F'), Integer.valueOf(5));
    letterSemitones.put(Character.valueOf('G'), Integer.valueOf(7));
    letterSemitones.put(Character.valueOf('A'), Integer.valueOf(9));
    letterSemitones.put(Character.valueOf('B'), Integer.valueOf(11));
    semitoneLetters = new HashMap<>();
    for (Map.Entry<Character, Integer> entry : letterSemitones.entrySet())
      semitoneLetters.put(entry.getValue(), entry.getKey());
  }

  public Note(int midi)
  {
    if ((midi < 0) || (midi > 127))
      throw new CompleteTheoryException("Midi value " + String.valueOf(midi) + " is out of range[0..127]");
    this.midi = midi;
    this.spelling = "";
  }

  /**
   * Setting "" makes the note unspelled again.
   */
  public void setSpelling(String spelling)
  {
    this.spelling = spelling;
  }

  public boolean hasSpelling()
  {
    return !this.spelling.isEmpty();
  }

  public int getMidi()
  {
    return this.midi;
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof Note))
      return false;
    Note note = (Note)other;
    return getMidi() == note.getMidi();
  }

  public int getOctave()
  {
    // MIDI 60 gives 5, and 59 gives 4.
    return this.midi / 12;
  }

  public int getPitchClass()
  {
    return this.midi % 12;
  }

  @Override
  public int hashCode()
  {
    return 51 + this.midi;
  }

  public String getName()
  {
    if (hasSpelling())
      return this.spelling;
    return getDefaultName();
  }

  public String getDefaultName()
  {
    if (semitoneLetters.containsKey(Integer.valueOf(getPitchClass())))
      return String.valueOf(semitoneLetters.get(Integer.valueOf(getPitchClass())));
    // Pitch class 1 gives "C#/Db". Adding 11 before the modulo steps down one semitone without
    // going negative.
    String flat = String.valueOf(semitoneLetters.get(Integer.valueOf((getPitchClass() + 1) % 12))) + "b";
    String sharp = String.valueOf(semitoneLetters.get(Integer.valueOf((getPitchClass() + 11) % 12))) + "#";
    return sharp + "/" + flat;
  }

  @Override
  public String toString()
  {
    return getName() + "[" + String.valueOf(this.midi) + "]";
  }

  /**
   * The octave is absolute, not relative: MIDI 61 with octave 3 gives 37. A result outside 0 to
   * 127 throws.
   */
  public Note shiftOctaves(int octave)
  {
    Note note = new Note(getPitchClass() + octave * 12);
    if (hasSpelling())
      note.setSpelling(getName());
    return note;
  }

  @Override
  public int compareTo(Note other)
  {
    return getMidi() - other.getMidi();
  }
}
