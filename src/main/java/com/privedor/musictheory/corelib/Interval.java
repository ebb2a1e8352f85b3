/*
 * Models a musical interval as a name, which is a quality letter plus a degree number such as
 * "M3", together with its size in semitones and its degree. Static tables relate names and sizes
 * from 0 to 24 semitones. Intervals are built by name, or from semitones and degrees, with
 * findName choosing the matching name. decrease, increase and invert derive new intervals through
 * those names. spell and shift apply an interval to a Note: they compute the target MIDI number
 * and, when the source is spelled, a spelling of a letter plus accidentals.
 */
package com.privedor.musictheory.corelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Interval
  implements Comparable<Interval>
{
  /**
   * Every name mapped to its row index, that is, its size in semitones.
   */
  public static final HashMap<String, Integer> semitonesByName;
  /**
   * Each size from 0 to 24 mapped to the names in its row, in row order.
   */
  public static final HashMap<Integer, List<String>> namesBySemitones;
  private String name;
  private int semitones;
  private int degrees;

  static
  {
    semitonesByName = new HashMap<>();
    namesBySemitones = new HashMap<>();
    // interval names grouped by size; the row index is the number of semitones
    String[][] names = { { "P1", "d2" }, { "m2", "A1" }, { "M2", "d3" }, { "m3", "A2" }, { "M3", "d4" }, { "P4", "A3" }, { "d5", "A4" }, { "P5", "d6" }, { "m6", "A5" }, { "M6", "d7" }, { "m7", "A6" }, { "M7", "d8" }, { "P8", "A7", "d9" }, { "m9", "A8" }, { "M9", "d10" }, { "m10", "A9" }, { "M10", "d11" }, { "P11", "A10" }, { "d12", "A11" }, { "P12", "d13" }, { "m13", "A12" }, { "M13", "d14" }, { "m14", "A13" }, { "M14", "d15" }, { "P15", "A14" } };
    for (int j = 0; j < names.length; j++)
    {
      for (String intervalName : names[j])
      {
        semitonesByName.put(intervalName, Integer.valueOf(j));
      }
      namesBySemitones.put(Integer.valueOf(j), Arrays.asList(names[j]));
    }
  }

  /**
   * Accepts only the sizes 0 to 24 found in the table, so 25 throws. The result is unnamed, with
   * degree 0, until the two-argument constructor fills both.
   */
  private Interval(int semitones)
  {
    if (semitones < 0)
      throw new CompleteTheoryException("Can't create interval from the negative semitones number " + String.valueOf(semitones));
    if (!semitonesByName.containsValue(Integer.valueOf(semitones)))
      throw new CompleteTheoryException("Intervals larger than 2 octaves unsupported yet. Thrown " + String.valueOf(semitones));
    this.name = "";
    this.semitones = semitones;
    this.degrees = 0;
  }

  public Interval(String name)
  {
    if (!semitonesByName.containsKey(name))
      throw new CompleteTheoryException("Can't find " + name + " interval");
    this.name = name;
    this.semitones = semitonesByName.get(name).intValue();
    // The degree is the number after the quality letter: "M13" gives 13 and "d9" gives 9.
    this.degrees = Integer.valueOf(name.substring(1, name.length())).intValue();
  }

  public Interval(int semitones, int degrees)
  {
    this(semitones);
    this.name = findName(semitones, degrees);
    this.degrees = degrees;
  }

  /**
   * Picks the name in the size's row whose number matches the degree: (12, 9) gives "d9" and (12,
   * 8) gives "P8", while (6, 3) throws.
   */
  public static String findName(int semitones, int degrees)
  {
    List<String> candidates = namesBySemitones.get(Integer.valueOf(semitones));
    boolean found = false;
    String result = "";
    for (String candidate : candidates)
    {
      if (candidate.substring(1, candidate.length()).equals(String.valueOf(degrees)))
      {
        result = candidate;
        found = true;
      }
    }
    if (!found)
      throw new CompleteTheoryException("Can't find interval name with specified degrees: " + String.valueOf(degrees) + " and semitones: " + String.valueOf(semitones));
    return result;
  }

  public static List<Interval> ofNames(String... names)
  {
    List<Interval> intervals = new ArrayList<>();
    for (int i = 0; i < names.length; i++)
      intervals.add(new Interval(names[i]));
    return intervals;
  }

  /**
   * Example up: from C, letter index 0, a M3 with degree 3 gives index 2, which is E. Example
   * down: from C (60) down a M3 to 56, the index is ((-3+1)%7+7+0)%7 = 5, which is A. A sits at 57
   * in the target's octave, so one flat gives "Ab".
   */
  public static String spell(Note from, Note to, Interval interval)
  {
    if ((!from.hasSpelling()) || (!interval.isNamed()))
      throw new CompleteTheoryException("Can't identify new note title when A note name or Interval name was not provided.");
    String fromName = from.getName();
    String letters = "CDEFGAB";
    int fromLetter = letters.indexOf(fromName.charAt(0));
    int letter;
    // The direction comes from comparing MIDI numbers, not from a flag.
    if (from.getMidi() > to.getMidi())
      letter = ((-interval.getDegrees() + 1) % 7 + 7 + fromLetter) % 7;
    else
      letter = (fromLetter + (interval.getDegrees() - 1)) % 7;
    // Places the natural letter in the target's octave, then walks one semitone at a time to the
    // target, collecting flats or sharps.
    int midi = to.getOctave() * 12 + Note.letterSemitones.get(Character.valueOf(letters.charAt(letter))).intValue();
    String accidentals = "";
    while (midi != to.getMidi())
    {
      if (midi > to.getMidi())
      {
        midi--;
        accidentals = accidentals + "b";
        continue;
      }
      if (midi < to.getMidi())
      {
        midi++;
        accidentals = accidentals + "#";
      }
    }
    // more than six accidentals: spell them in the opposite direction instead
    String respelled = "";
    // For example, target B (59) spelled with letter C starts at 48 and would need 11 sharps; 12 -
    // 11 gives one flat, so the spelling is "Cb".
    if (accidentals.length() > 6)
    {
      if (accidentals.contains("#"))
      {
        for (int i = 0; i < 12 - accidentals.length(); i++)
          respelled = respelled + "b";
      }
      else
      {
        for (int i = 0; i < 12 - accidentals.length(); i++)
          respelled = respelled + "#";
      }
      accidentals = respelled;
    }
    return String.valueOf(letters.charAt(letter)) + accidentals;
  }

  public boolean isNamed()
  {
    return !this.name.isEmpty();
  }

  public int getSemitones()
  {
    return this.semitones;
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof Interval))
      return false;
    Interval interval = (Interval)other;
    return (getSemitones() == interval.getSemitones()) && (getDegrees() == interval.getDegrees());
  }

  public int getDegrees()
  {
    return this.degrees;
  }

  public String getName()
  {
    if (isNamed())
      return this.name;
    return getAllNames();
  }

  @Override
  public int hashCode()
  {
    // Uses semitones only, which stays consistent with equals because equal intervals share
    // semitones.
    return 235 + this.semitones;
  }

  /**
   * Joins every name of this size, for example 12 semitones gives "P8/A7/d9".
   */
  public String getAllNames()
  {
    List<String> names = namesBySemitones.get(Integer.valueOf(this.semitones));
    String joined = "";
    for (int i = 0; i < names.size(); i++)
      joined = joined + names.get(i) + "/";
    return joined.substring(0, joined.length() - 1);
  }

  /**
   * Simple intervals map to 12 - semitones and 9 - degrees: M3 (4, 3) gives m6 (8, 6). Above an
   * octave in semitones or degrees (d9 is 12 semitones), 12 semitones and 7 degrees are dropped
   * instead.
   */
  public Interval invert()
  {
    int invertedSemitones;
    int invertedDegrees;
    if (getSemitones() > 12 || getDegrees() > 8)
    {
      // Compound example: M10 (16 semitones, degree 10) gives (4, 3), which is M3.
      invertedSemitones = getSemitones() - 12;
      invertedDegrees = getDegrees() - 7;
    }
    else
    {
      invertedSemitones = 12 - getSemitones();
      invertedDegrees = 8 - getDegrees() + 1;
    }
    if (getSemitones() > 24)
      throw new CompleteTheoryException("Compound inverted intervals unsupported yet. Thrown " + getName());
    return new Interval(invertedSemitones, invertedDegrees);
  }

  /**
   * Examples: M3 becomes m3, P5 becomes d5, m7 becomes d7, and A5 becomes P5 because no M5 name
   * exists. Diminished names throw.
   */
  public Interval decrease()
  {
    Interval lowered;
    // For an unnamed interval getName returns all names joined, for example "m2/A1", and the first
    // test that matches decides.
    if ((getName().contains("P")) || (getName().contains("m")))
      lowered = new Interval("d" + String.valueOf(getDegrees()));
    else if (getName().contains("M"))
      lowered = new Interval("m" + String.valueOf(getDegrees()));
    else if (getName().contains("A"))
    {
      if (semitonesByName.containsKey("M" + String.valueOf(getDegrees())))
        lowered = new Interval("M" + String.valueOf(getDegrees()));
      else
        lowered = new Interval("P" + String.valueOf(getDegrees()));
    }
    else
      throw new CompleteTheoryException("Double augmented and double diminishedunsupported yet");
    return lowered;
  }

  /**
   * Examples: m3 becomes M3, P4 becomes A4, and d5 becomes P5 because no m5 name exists. Augmented
   * names throw.
   */
  public Interval increase()
  {
    Interval raised;
    if ((getName().contains("P")) || (getName().contains("M")))
      raised = new Interval("A" + String.valueOf(getDegrees()));
    else if (getName().contains("m"))
      raised = new Interval("M" + String.valueOf(getDegrees()));
    else if (getName().contains("d"))
    {
      if (semitonesByName.containsKey("m" + String.valueOf(getDegrees())))
        raised = new Interval("m" + String.valueOf(getDegrees()));
      else
        raised = new Interval("P" + String.valueOf(getDegrees()));
    }
    else
      throw new CompleteTheoryException("Double augmented and double diminishedunsupported yet");
    return raised;
  }

  @Override
  public String toString()
  {
    return getName() + "[" + String.valueOf(this.semitones) + "]";
  }

  /**
   * Example: a note spelled "C" at 60, shifted up by M3, gives 64 spelled "E". A result outside 0
   * to 127 throws in the Note constructor.
   */
  public Note shift(Note note, boolean down)
  {
    if (note == null)
      throw new CompleteTheoryException("Can't create another note from the null note");
    int direction;
    if (down)
      direction = -1;
    else
      direction = 1;
    Note shifted = new Note(note.getMidi() + direction * this.semitones);
    if (note.hasSpelling())
      shifted.setSpelling(spell(note, shifted, this));
    return shifted;
  }

  public Note shift(Note note)
  {
    return shift(note, false);
  }

  @Override
  public int compareTo(Interval other)
  {
    // Orders by size only, so d5 and A4 (both 6) compare as equal even though equals tells them
    // apart.
    return getSemitones() - other.getSemitones();
  }
}
