/*
 * Parses chord symbols such as "m7" or "7(b5)" into a sorted list of intervals above the root, and
 * builds a chord from a root note plus such a symbol. buildIntervals splits the cleaned symbol
 * into tokens and picks a base triad from the leading type token. It then applies each later token
 * as a suspension, alteration, addition, omission or extension through the private helpers that
 * find, lower, raise or remove an interval by degree number. Static tables are filled once in the
 * initializer and map type tokens to triads and degree numbers to interval names. The constructor
 * passes the intervals to the inherited init and keeps the root name and cleaned suffix for
 * display.
 */
package com.privedor.musictheory.corelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Chord extends Scale
{
  public static final List<String> romanDegrees = Arrays.asList("I", "II", "III", "IV", "V", "VI", "VII");
  /**
   * Triad intervals above the root for each type, without P1; buildIntervals appends P1 itself.
   */
  private static final HashMap<Type, List<Interval>> typeIntervals = new HashMap<>();
  /**
   * Several spellings map to one type. The empty string maps to MAJ, so a first token made only of
   * digits, such as "7", strips to "" and gives a major base.
   */
  private static final HashMap<String, Type> typeSymbols = new HashMap<>();
  /**
   * Degree number to its major or perfect interval name, for 2 through 13 only. A number with no
   * entry yields null, which the Interval constructor rejects with CompleteTheoryException.
   */
  private static final HashMap<Integer, String> intervalNames = new HashMap<>();
  /**
   * Keys are the sorted lists from buildIntervals. List equality compares each Interval's
   * semitones and degrees, so two symbols with the same interval set share one key and the later
   * symbol in the array wins.
   */
  private static final HashMap<List<Interval>, String> chordSymbols = new HashMap<>();
  private String chordName;
  private String rootName;
  private String suffix;

  static
  {
    typeIntervals.put(Type.MIN, Interval.ofNames("m3", "P5"));
    typeSymbols.put("m", Type.MIN);
    typeSymbols.put("mi", Type.MIN);
    typeSymbols.put("min", Type.MIN);
    typeIntervals.put(Type.MAJ, Interval.ofNames("M3", "P5"));
    typeSymbols.put("", Type.MAJ);
    typeSymbols.put("M", Type.MAJ);
    typeSymbols.put("maj", Type.MAJ);
    typeIntervals.put(Type.AUG, Interval.ofNames("M3", "A5"));
    typeSymbols.put("+", Type.AUG);
    typeSymbols.put("aug", Type.AUG);
    typeIntervals.put(Type.DIM, Interval.ofNames("m3", "d5"));
    typeSymbols.put("dim", Type.DIM);
    typeSymbols.put("\u00b0", Type.DIM);
    typeIntervals.put(Type.POW, Interval.ofNames("P5"));
    typeSymbols.put("5", Type.POW);
    intervalNames.put(Integer.valueOf(2), "M2");
    intervalNames.put(Integer.valueOf(3), "M3");
    intervalNames.put(Integer.valueOf(4), "P4");
    intervalNames.put(Integer.valueOf(5), "P5");
    intervalNames.put(Integer.valueOf(6), "M6");
    intervalNames.put(Integer.valueOf(7), "M7");
    intervalNames.put(Integer.valueOf(8), "P8");
    intervalNames.put(Integer.valueOf(9), "M9");
    intervalNames.put(Integer.valueOf(10), "M10");
    intervalNames.put(Integer.valueOf(11), "P11");
    intervalNames.put(Integer.valueOf(12), "P12");
    intervalNames.put(Integer.valueOf(13), "M13");
    String[] symbols = new String[29];
    symbols[0] = "(b5)";
    symbols[1] = "(#5)";
    symbols[2] = "5";
    symbols[3] = "";
    symbols[4] = "m";
    symbols[5] = "\u00b0";
    symbols[6] = "sus2";
    symbols[7] = "sus4";
    symbols[8] = "add9";
    symbols[9] = "add11";
    symbols[10] = "add13";
    symbols[11] = "maj7";
    symbols[12] = "m7";
    symbols[13] = "7";
    symbols[14] = "7(b5)";
    symbols[15] = "m7(b5)";
    symbols[16] = "maj7sus2";
    symbols[17] = "m7sus2";
    symbols[18] = "7sus2";
    symbols[19] = "m7(b5sus2)";
    symbols[20] = "maj7sus4";
    symbols[21] = "m7sus4";
    symbols[22] = "7sus4";
    symbols[23] = "m7(b5sus4)";
    symbols[24] = "m7(b5b9)";
    symbols[25] = "m7(b9)";
    symbols[26] = "m9";
    symbols[27] = "maj9";
    symbols[28] = "9";
    // This must stay after the other tables are filled, because buildIntervals reads
    // typeIntervals, typeSymbols and intervalNames.
    for (String symbol : symbols)
      chordSymbols.put(buildIntervals(symbol), symbol);
  }

  /**
   * The suffix drops commas and whitespace just as buildIntervals does: symbol "m 7" on a root
   * named "C" gives the name "Cm7". For an unspelled root, the root name is the default such as
   * "C#/Db".
   */
  public Chord(Note root, String symbol)
  {
    super.init(root, buildIntervals(symbol));
    this.rootName = root.getName();
    this.suffix = symbol.replaceAll("[,\\s]", "");
    this.chordName = getSymbol();
  }

  /**
   * Example "m7": one token "m7"; stripping digits gives "m", so the base is MIN (m3, P5). The
   * token's 7 adds M7, which is lowered to m7 because "maj" and "M" are absent. Appending P1 and
   * sorting gives P1, m3, P5, m7 (0, 3, 7, 10 semitones).
   */
  public static List<Interval> buildIntervals(String symbol)
  {
    List<Interval> intervals = new ArrayList<>();
    Type type = Type.MAJ;
    String cleaned = symbol.replaceAll("[,\\s]", "");
    if (cleaned.length() == 0)
    {
      // An empty or blank symbol yields the plain major triad P1, M3, P5.
      intervals.addAll(typeIntervals.get(Type.MAJ));
    }
    else
    {
      // The lookahead split keeps each marker at the start of its token: "7(b5)" becomes "7", "(",
      // "b5)".
      List<String> parts = Arrays.asList(cleaned.split("(?=b|#|add|sus|maj|M|/|no|[(])"));
      boolean typeParsed;
      // A first token that is itself a type symbol, such as "m", "dim" or "5", is consumed here,
      // and the loop below skips it.
      if (typeSymbols.containsKey(parts.get(0)))
      {
        type = typeSymbols.get(parts.get(0));
        typeParsed = true;
      }
      else
      {
        // Otherwise the first token stays in the loop for its number and only its letters choose
        // the type: "7" gives MAJ. Failing that, a symbol that reduces to "5" is a power chord, so
        // "(b5)" gives P5, later lowered to d5.
        if (typeSymbols.containsKey(parts.get(0).replaceAll("[0-9]", "")))
          type = typeSymbols.get(parts.get(0).replaceAll("[0-9]", ""));
        else if (cleaned.replaceAll("[b#()\\s,]", "").equals("5"))
          type = Type.POW;
        typeParsed = false;
      }
      intervals.addAll(typeIntervals.get(type));
      for (int i = 0; i < parts.size(); i++)
      {
        // the first part was already consumed as the chord type
        if ((i == 0) && (typeParsed))
          continue;
        // Tokens with no digit, such as "(", contribute nothing.
        String digits = parts.get(i).replaceAll("[^0-9]", "");
        if (!digits.isEmpty())
        {
          int number = Integer.valueOf(digits).intValue();
          // A token is classified by the first marker found, tested in this order.
          if (parts.get(i).contains("sus"))
          {
            // The last third is replaced by the named degree: "sus4" turns P1, M3, P5 into P1, P4,
            // P5.
            removeInterval(intervals, 3);
            intervals.add(new Interval(intervalNames.get(Integer.valueOf(number))));
          }
          else if (parts.get(i).contains("b"))
          {
            // An existing degree is lowered in place, so "b5" turns P5 into d5. A missing one is
            // added lowered, so "b9" adds m9.
            lowerInterval(intervals, number);
          }
          else if (parts.get(i).contains("#"))
          {
            raiseInterval(intervals, number);
          }
          else if ((parts.get(i).contains("add")) || (parts.get(i).contains("/")))
          {
            // "add9" adds M9 without any seventh.
            intervals.add(new Interval(intervalNames.get(Integer.valueOf(number))));
          }
          else if (parts.get(i).contains("no"))
          {
            removeInterval(intervals, number);
          }
          else
          {
            // A bare number: 6 adds only M6. 13 falls through to add M13, P11 and M9. 7 adds
            // nothing here. Other numbers, such as 5 or 2, are ignored.
            switch (number)
            {
            case 6:
              intervals.add(new Interval(intervalNames.get(Integer.valueOf(6))));
              continue;
            case 7:
              break;
            case 13:
              intervals.add(new Interval(intervalNames.get(Integer.valueOf(13))));
              // falls through
            case 11:
              intervals.add(new Interval(intervalNames.get(Integer.valueOf(11))));
              // falls through
            case 9:
              intervals.add(new Interval(intervalNames.get(Integer.valueOf(9))));
              break;
            default:
              continue;
            }
            // extended chords always carry a seventh
            intervals.add(new Interval(intervalNames.get(Integer.valueOf(7))));
            // The seventh is minor unless the token carries "maj" or "M": "9" gives m7 with M9,
            // while "maj9" keeps M7.
            if ((!parts.get(i).contains("maj")) && (!parts.get(i).contains("M")))
              lowerInterval(intervals, 7);
            // Diminished chords lower it once more: "dim7" goes M7 to m7 to d7, 9 semitones.
            if (type == Type.DIM)
              lowerInterval(intervals, 7);
          }
        }
      }
    }
    // P1 is appended last and sorting by semitones moves it to the front. The sort is stable, so
    // intervals of equal size keep their insertion order.
    intervals.add(new Interval("P1"));
    Collections.sort(intervals);
    return intervals;
  }

  /**
   * Removes the last interval with that degree number; does nothing if there is none.
   */
  private static void removeInterval(List<Interval> intervals, int degrees)
  {
    int index = indexOfInterval(intervals, degrees);
    if (index != -1)
      intervals.remove(index);
  }

  /**
   * Lowers the last interval with that degree number, or adds the lowered major or perfect form
   * from intervalNames when none exists.
   */
  private static void lowerInterval(List<Interval> intervals, int degrees)
  {
    int index = indexOfInterval(intervals, degrees);
    if (index != -1)
      intervals.set(index, intervals.get(index).decrease());
    else
      intervals.add(new Interval(intervalNames.get(Integer.valueOf(degrees))).decrease());
  }

  /**
   * Mirrors lowerInterval: "#5" turns P5 into A5, and "#11" with no eleventh adds A11.
   */
  private static void raiseInterval(List<Interval> intervals, int degrees)
  {
    int index = indexOfInterval(intervals, degrees);
    if (index != -1)
      intervals.set(index, intervals.get(index).increase());
    else
      intervals.add(new Interval(intervalNames.get(Integer.valueOf(degrees))).increase());
  }

  @Override
  public String toString()
  {
    // Tab-separated chord name followed by the inherited text.
    return getChordName() + "\t" + super.toString();
  }

  @Override
  public String getSymbol()
  {
    return this.rootName + this.suffix;
  }

  public String getChordName()
  {
    return this.chordName;
  }

  // index of the last interval with the given degree, or -1
  private static int indexOfInterval(List<Interval> intervals, int degrees)
  {
    int index = -1;
    for (int j = 0; j < intervals.size(); j++)
    {
      if (intervals.get(j).getDegrees() == degrees)
        index = j;
    }
    return index;
  }

  /**
   * Base triad categories; POW is root and fifth only.
   */
  private enum Type
  {
    MAJ,
    MIN,
    DIM,
    AUG,
    POW
  }
}
