/*
 * Produces a QR code bitmap. encode checks its arguments, reads the error correction level and
 * quiet zone from the hints, and hands the text, level and whole hint map to Encoder. render then
 * scales the module grid by one whole factor and centres it in an output at least as large as
 * requested.
 */
package com.google.zxing.d;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * QR writer. Rejects empty contents, other formats and negative sizes. Zero sizes are allowed and
 * get raised below.
 */
public final class QRCodeWriter
  implements Writer
{
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
    throws WriterException
  {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
    throws WriterException
  {
    // A null contents throws NullPointerException here, before the format is checked.
    if (contents.isEmpty())
      throw new IllegalArgumentException("Found empty contents");
    if (format != BarcodeFormat.QR_CODE)
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    if ((width < 0) || (height < 0))
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    // Four quiet-zone modules per side unless MARGIN is given. ERROR_CORRECTION must be an
    // ErrorCorrectionLevel constant name, or valueOf throws.
    int quietZone = 4;
    if (hints != null)
    {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      if (hints.containsKey(EncodeHintType.MARGIN))
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }
    // The whole hint map also goes to Encoder, so hints not read here can still change the
    // encoding.
    return render(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
  }

  private static BitMatrix render(QRCode code, int width, int height, int quietZone)
  {
    ByteMatrix input = code.getMatrix();
    // A code without a module grid cannot be drawn, so rendering stops with IllegalStateException.
    if (input == null)
      throw new IllegalStateException();
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The quiet zone lies on both sides of each axis, so it is added twice.
    int doubleQuietZone = quietZone << 1;
    int qrWidth = inputWidth + doubleQuietZone;
    int qrHeight = doubleQuietZone + inputHeight;
    // The output is never smaller than the code plus both quiet zones.
    int outputWidth = Math.max(width, qrWidth);
    // Zero sizes land here: a 0x0 request for a 21-module code with quiet zone 4 gives a 29x29
    // output, multiple 1 and padding (29 - 21) / 2 = 4, exactly the quiet zone.
    int outputHeight = Math.max(height, qrHeight);
    // Largest whole module size fitting both axes. For 21 modules with quiet zone 4 (29) in
    // 200x200: multiple 6, symbol 126, padding (200 - 126) / 2 = 37.
    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
    // Padding is worked out from the symbol alone, so pixels left over from rounding the multiple
    // down join the quiet zone in the margins; an odd remainder puts the extra pixel on the right
    // or bottom.
    int leftPadding = (outputWidth - inputWidth * multiple) / 2;
    int topPadding = (outputHeight - inputHeight * multiple) / 2;
    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    int outputY = topPadding;
    int inputY = 0;
    // Leaves only through the return after the last input row.
    while (true)
    {
      if (inputY < inputHeight)
      {
        int outputX = leftPadding;
        for (int inputX = 0; inputX < inputWidth; inputX++)
        {
          if (input.get(inputX, inputY) == 1)
            output.setRegion(outputX, outputY, multiple, multiple);
          outputX += multiple;
        }
        outputY += multiple;
      }
      else
      {
        return output;
      }
      inputY++;
    }
  }
}
