/*
 * Encodes a fixed text with the PDF417 writer PW and the QR writer QW, then reads each matrix back
 * through the stock zxing readers. The tests check the decoded text, the reported error-correction
 * level and the exact sizes produced by hints and requested dimensions. The pdf and qr helpers
 * build a one-entry hint map, and read turns a BitMatrix into an opaque black-and-white image for
 * HybridBinarizer.
 */
package com.google.zxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Map;
import org.junit.Test;

public class BarcodeWritersTest {

    private static final String TEXT = "Music Theory 42";
    private static final BarcodeFormat PDF = BarcodeFormat.PDF_417;
    private static final BarcodeFormat QR = BarcodeFormat.QR_CODE;
    private static final Writer PW = new com.google.zxing.c.PDF417Writer();
    private static final Writer QW = new com.google.zxing.d.QRCodeWriter();

    private static Result read(Reader r, BitMatrix m) throws Exception {
        int w = m.getWidth();
        int[] px = new int[w * m.getHeight()];
        // Pixel index i maps to column i % w and row i / w, so with w = 10 index 23 is (3, 2). Set
        // bits become black and clear bits white.
        for (int i = 0; i < px.length; i++) {
            px[i] = m.get(i % w, i / w) ? 0xFF000000 : 0xFFFFFFFF;
        }
        LuminanceSource s = new RGBLuminanceSource(w, m.getHeight(), px);
        return r.decode(new BinaryBitmap(new HybridBinarizer(s)));
    }

    private static String ec(Result r) {
        // The cast shows the level comes back as a String, so the assertions compare "2" or "L"
        // rather than numbers.
        return (String) r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
    }

    private static BitMatrix pdf(int w, int h, EncodeHintType k, Object v) throws Exception {
        // A null key passes null hints, which is the writer's default path. Map.of cannot hold a
        // null value, so every hint needs a real value.
        return PW.encode(TEXT, PDF, w, h, k == null ? null : Map.of(k, v));
    }

    private static BitMatrix qr(String s, int w, int h, EncodeHintType k, Object v)
            throws Exception {
        return QW.encode(s, QR, w, h, k == null ? null : Map.of(k, v));
    }

    /** PDF417 decodes back, unscaled in a small box, with margin 30 and level 2. */
    @Test
    public void pdfRoundTrip() throws Exception {
        BitMatrix m = pdf(0, 0, null, null);
        // The rectangle is left, top, width, height. A 120 by 24 symbol sits 30 modules in from
        // each edge, unscaled because the requested size is 0 by 0.
        assertArrayEquals(new int[] {30, 30, 120, 24}, m.getEnclosingRectangle());
        Result r = read(new PDF417Reader(), m);
        assertEquals(TEXT, r.getText());
        assertEquals("2", ec(r));
    }

    /** PDF417 hints set margin, error correction, compaction and dimensions. */
    @Test
    public void pdfHints() throws Exception {
        BitMatrix m = pdf(0, 0, EncodeHintType.MARGIN, 5);
        // Margin 5 around the same 120 by 24 symbol gives 120 + 2 × 5 = 130 wide and 24 + 2 × 5 =
        // 34 high.
        assertEquals(130, m.getWidth());
        assertEquals(34, m.getHeight());
        m = pdf(0, 0, EncodeHintType.ERROR_CORRECTION, 5);
        assertEquals("5", ec(read(new PDF417Reader(), m)));
        assertEquals(92, pdf(0, 0, EncodeHintType.PDF417_COMPACTION, Compaction.BYTE).getHeight());
        m = pdf(0, 0, EncodeHintType.PDF417_DIMENSIONS, new Dimensions(1, 2, 3, 90));
        assertEquals(163, m.getWidth());
    }

    /** A wide PDF417 asked into a tall box comes out tall, scaled, and decodes turned back. */
    @Test
    public void pdfRotation() throws Exception {
        BitMatrix m = pdf(300, 1200, null, null);
        assertEquals(300, m.getWidth());
        assertEquals(1260, m.getHeight());
        // The writer turned the symbol to fit the tall box, so the matrix is turned a quarter back
        // before reading.
        m.rotate90();
        assertEquals(TEXT, read(new PDF417Reader(), m).getText());
    }

    /** QR decodes back, scales whole modules into the size, and takes EC and MARGIN hints. */
    @Test
    public void qr() throws Exception {
        BitMatrix m = qr(TEXT, 200, 200, null, null);
        assertEquals(200, m.getWidth());
        // The 126-pixel dark area is centred in the 200-pixel box: (200 − 126) / 2 = 37 on each
        // side.
        assertArrayEquals(new int[] {37, 37, 126, 126}, m.getEnclosingRectangle());
        Result r = read(new QRCodeReader(), m);
        assertEquals(TEXT, r.getText());
        assertEquals("L", ec(r));
        m = qr(TEXT, 200, 200, EncodeHintType.ERROR_CORRECTION, "H");
        assertEquals("H", ec(read(new QRCodeReader(), m)));
        // The requested size is only a floor. A one-letter code is 21 modules plus a 4-module
        // quiet zone on each side, so 21 + 8 = 29, which is more than 10. With margin 1 the same
        // symbol is 21 + 2 = 23 wide.
        assertEquals(29, qr("a", 10, 10, null, null).getHeight());
        assertEquals(23, qr("a", 0, 0, EncodeHintType.MARGIN, 1).getWidth());
    }

    /** Both writers reject contents, formats and sizes they cannot encode. */
    @Test
    public void rejects() {
        Class<IllegalArgumentException> e = IllegalArgumentException.class;
        assertThrows(e, () -> qr("", 9, 9, null, null));
        assertThrows(e, () -> qr("a", -1, 9, null, null));
        assertThrows(e, () -> qr("a", 9, -1, null, null));
        // Each writer is handed the other's format, through the overload without hints.
        assertThrows(e, () -> QW.encode("a", PDF, 9, 9));
        assertThrows(e, () -> PW.encode("a", QR, 9, 9));
    }
}
