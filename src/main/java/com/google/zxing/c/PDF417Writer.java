/*
 * Turns text into a PDF417 symbol as a BitMatrix. encode copies the hints into a PDF417 encoder
 * and two local settings, and encodeScaled runs the encoder. It then turns the row matrix to match
 * the requested orientation and picks a whole-number scale. toBitMatrix copies the chosen matrix
 * into a bit grid framed by the margin. The encoder carries the generated barcode between these
 * steps, its matrix is read twice, and rotate is applied to both reads alike.
 */
package com.google.zxing.c;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Writer for PDF_417 only. Hints override the defaults of margin 30 and error correction level 2.
 */
public final class PDF417Writer
  implements Writer
{
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
    throws WriterException
  {
    // Same as passing no hints, so margin 30 and level 2 apply.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
    throws WriterException
  {
    if (format != BarcodeFormat.PDF_417)
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;
    if (hints != null)
    {
      // Hint values are read through toString, so text works as well as typed values. Any text
      // other than true, in any case, turns compact off. A compaction name must match a Compaction
      // constant and margin and level must parse as integers, or the parser throws.
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT))
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()).booleanValue());
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION))
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS))
      {
        // Unlike the others this hint is cast, not parsed from text, so it must hold a Dimensions
        // object itself or a ClassCastException is thrown.
        Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN))
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      if (hints.containsKey(EncodeHintType.CHARACTER_SET))
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
    }
    else
    {
      margin = 30;
      errorCorrectionLevel = 2;
    }
    return encodeScaled(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  /**
   * Scales by the largest whole factor that fits both width and height, taken from the orientation
   * chosen below. The second argument is always four times the first, as in the unscaled call (1,
   * 4).
   */
  private static BitMatrix encodeScaled(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin)
    throws WriterException
  {
    // Must run first: getBarcodeMatrix below reads the barcode this call builds.
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated;
    // Rotate when the requested shape and the barcode shape disagree in orientation
    if ((height > width) ^ (originalScale[0].length < originalScale.length))
    {
      // Example: a 100x300 request is tall while a matrix of 10 rows and 50 columns is wide, so
      // the test is true and the matrix becomes 50 rows of 10.
      originalScale = rotate(originalScale);
      rotated = true;
    }
    else
    {
      rotated = false;
    }
    // Integer division. A request smaller than the matrix gives scale 0, and the unscaled matrix
    // is returned, larger than asked.
    int scale = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // Continuing the example: 100 / 10 = 10 across and 300 / 50 = 6 down, so scale becomes 6, the
    // smaller one.
    if (scale >= scaleY)
      scale = scaleY;
    // Scale 1 or 0 reuses the unit matrix already in hand instead of reading the encoder again.
    if (scale > 1)
    {
      // The vertical factor stays four times the horizontal one: scale 6 asks for (6, 24).
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      // The scaled matrix is fetched again from the encoder, so it needs the same rotation as the
      // unscaled one.
      if (rotated)
        scaledMatrix = rotate(scaledMatrix);
      return toBitMatrix(scaledMatrix, margin);
    }
    return toBitMatrix(originalScale, margin);
  }

  /**
   * Puts only cells equal to 1 into an output with margin added on each side. Input rows go to
   * decreasing output rows, starting margin + 1 below output.getHeight(), so row order is reversed.
   */
  private static BitMatrix toBitMatrix(byte[][] input, int margin)
  {
    // Example: margin 30 and an input of 10 rows by 50 columns give a 110-wide, 70-high output;
    // input row 0 lands on output row 39 and row 9 on row 30.
    int outputWidth = 2 * margin + input[0].length;
    int outputHeight = 2 * margin + input.length;
    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    output.clear();
    int yOutput = output.getHeight() - margin - 1;
    int y = 0;
    while (y < input.length)
    {
      for (int x = 0; x < input[0].length; x++)
        if (input[y][x] == 1)
          output.set(x + margin, yOutput);
      yOutput--;
      y++;
    }
    return output;
  }

  /**
   * Quarter turn: input row i becomes output column (rows - 1 - i). A 2x3 input gives 3x2, and
   * input[0][k] lands in rotated[k][1]. Needs at least one row.
   */
  private static byte[][] rotate(byte[][] input)
  {
    byte[][] rotated = new byte[input[0].length][input.length];
    for (int i = 0; i < input.length; i++)
    {
      int inverseI = -1 + (input.length - i);
      for (int k = 0; k < input[0].length; k++)
        rotated[k][inverseI] = input[i][k];
    }
    return rotated;
  }
}
