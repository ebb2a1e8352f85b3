/*
 * Models a scale as a root plus intervals and keeps the notes derived from them. init sets all
 * three fields together, and the getters and toString read the stored lists, which are handed out
 * as they are, so changing them changes the scale.
 */
package com.privedor.musictheory.corelib;

import java.util.ArrayList;
import java.util.List;

/**
 * A scale is a root note plus a list of intervals above it. The notes are built once, when the
 * scale is set up.
 */
public class Scale extends TheoryBase
{
  private Note root;
  private List<Interval> intervals;
  private List<Note> notes;

  /**
   * For subclasses that compute their intervals first and then call init.
   */
  protected Scale()
  {
  }

  /**
   * Names as Interval accepts them, such as { "P1", "M2", "M3" }. An unknown name throws
   * CompleteTheoryException.
   */
  public Scale(Note root, String[] intervalNames)
  {
    init(root, Interval.ofNames(intervalNames));
  }

  /**
   * Each note is the root shifted up by the interval at the same position, so the notes keep the
   * interval order. They are spelled when the root is.
   */
  protected void init(Note root, List<Interval> intervals)
  {
    this.root = root;
    this.intervals = intervals;
    // The notes list is made new on each call, so calling init again replaces the earlier notes
    // instead of adding to them.
    this.notes = new ArrayList<>();
    for (Interval interval : intervals)
      this.notes.add(interval.shift(root));
  }

  public List<Interval> getIntervals()
  {
    return this.intervals;
  }

  public List<Note> getNotes()
  {
    return this.notes;
  }

  /**
   * Indexes past the last note continue in the next octaves: with n notes, i gives note i % n
   * moved up i / n octaves, keeping its spelling. So a P1..P8 scale on C gives MIDI 12 for i = 8.
   */
  public Note getNote(int i)
  {
    // Needs at least one note: with an empty list and i of zero or more, i % count divides by
    // zero. A negative i reaches List.get and throws.
    int count = this.notes.size();
    if (i < count)
      return this.notes.get(i);
    Note note = this.notes.get(i % count);
    return note.shiftOctaves(note.getOctave() + i / count);
  }

  public String getSymbol()
  {
    return this.root.getName();
  }

  @Override
  public String toString()
  {
    // Notes are joined by single spaces with none at the end; an empty scale gives an empty
    // string.
    String joined = "";
    for (int i = 0; i < this.notes.size(); i++)
    {
      if (i > 0)
        joined = joined + " ";
      joined = joined + this.notes.get(i).toString();
    }
    return joined;
  }
}
