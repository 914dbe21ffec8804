/*
 * Checks barcode models by drawing each one with BarcodeElement into a bitmap. Each test then
 * either compares the bar and space widths along one row with a hand-built pattern, or decodes the
 * bitmap with FacadeDecodeTest.decode and compares the text. The type number selects the model,
 * and each test name gives the symbology it covers.
 */
package com.a.a.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fennovex.barcode.android.FacadeDecodeTest;
import com.syderix.engine.layout.symbology.BarcodeFactory;
import com.talrivo.codec.charset.CharCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** One model of each family of the library, drawn by BarcodeElement and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SymbologyTest {

    /** Draws the data with one-pixel narrow bars, 40 pixels high, from (10, 10). */
    private static Bitmap draw(int type, String data) throws Exception {
        // The bars run from y 10 to 50, so row 30, the row runs reads, crosses them.
        Bitmap bitmap = Bitmap.createBitmap(700, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        BarcodeElement element = new BarcodeElement();
        element.setType(type);
        element.setText(data);
        element.setWidth(1);
        element.setHeight(40);
        element.draw(canvas, new Paint(), new RectF(10, 10, 10, 10));
        return bitmap;
    }

    /** The bar and space widths along the row through the bars, from the first bar; "" for none. */
    private static String runs(Bitmap bitmap) {
        List<String> runs = new ArrayList<>();
        int x = 0;
        // Leading white is skipped. With no black pixel in the row, x ends at the width, the loop
        // below adds nothing and the result is "".
        while (x < bitmap.getWidth() && bitmap.getPixel(x, 30) != Color.BLACK)
            x++;
        int last = bitmap.getWidth() - 1;
        while (last > 0 && bitmap.getPixel(last, 30) != Color.BLACK)
            last--;
        while (x <= last) {
            int color = bitmap.getPixel(x, 30);
            int start = x;
            // Each run is a maximal stretch of one color, written as B or S plus its length in
            // pixels. With one-pixel narrow bars, that length is a module count.
            while (x <= last && bitmap.getPixel(x, 30) == color)
                x++;
            runs.add((color == Color.BLACK ? "B" : "S") + (x - start));
        }
        return String.join(" ", runs);
    }

    @Test
    public void code11DrawsStartDigitsAndStopWithNarrowGaps() throws Exception {
        // start 00110, '1' 10001, '2' 01001, stop 00110 (1 = wide), a narrow space after each
        assertEquals("B1 S1 B2 S2 B1 S1 B2 S1 B1 S1 B2 S1 B1 S2 B1 S1 B2 S1 B1 S1 B2 S2 B1", runs(draw(1, "12")));
    }

    @Test
    public void standard2Of5DrawsTheDigitsInItsBars() throws Exception {
        // bars only, wide = 3: start WWN, '1' WNNNW, '2' NWNNW, stop WNW
        assertEquals("B3 S1 B3 S1 B1 S1 B3 S1 B1 S1 B1 S1 B1 S1 B3 S1 B1 S1 B3 S1 B1 S1 B1 S1 B3 S1 B3 S1 B1 S1 B3",
                runs(draw(2, "12")));
    }

    @Test
    public void msiDrawsFourBitsPerDigit() throws Exception {
        // wide = 3: start 1, '1' 0001, '2' 0010, stop; a 1 bit is a wide bar and narrow space
        assertEquals("B3 S1 B1 S3 B1 S3 B1 S3 B3 S1 B1 S3 B1 S3 B3 S1 B1 S3 B1 S3 B1", runs(draw(31, "12")));
    }

    @Test
    public void theMsiCheckVariantsDrawAndShowTheirCheckDigits() throws Exception {
        // Expected texts for types 32 to 35, read as checked[type - 32]: the first two add one
        // check digit, the last two add two.
        String[] checked = {"12344", "12343", "123448", "123430"};
        for (int type = 32; type <= 35; type++) {
            String data = checked[type - 32];
            // Each variant must draw exactly what plain type 31 draws for the data with its check
            // digits; for example, type 32 with "1234" matches type 31 with "12344".
            assertEquals(runs(draw(31, data)), runs(draw(type, "1234")));
            // The first symbol's text must show the same digits, check digits included.
            assertEquals(data, BarcodeFactory.create(type).createSymbols(CharCodes.encode("1234"), false)[0].text);
        }
    }

    @Test
    public void interleaved2Of5AndTheCode128SetsDecode() throws Exception {
        // Each type must read back exactly what it was given.
        assertEquals("12345670", FacadeDecodeTest.decode(draw(19, "12345670")).getText());
        assertEquals("HELLO-128", FacadeDecodeTest.decode(draw(23, "HELLO-128")).getText());
        assertEquals("Hello 128", FacadeDecodeTest.decode(draw(24, "Hello 128")).getText());
        assertEquals("123456", FacadeDecodeTest.decode(draw(25, "123456")).getText());
        assertEquals("Mixed 1234567890", FacadeDecodeTest.decode(draw(22, "Mixed 1234567890")).getText());
        // two digits make one set C value, and 99 is that value, not a switch to set C
        assertEquals("99", FacadeDecodeTest.decode(draw(22, "99")).getText());
    }

    @Test
    public void theChecked2Of5WritersEncodeTheCheckDigitTheyShow() throws Exception {
        // Each writer draws one extra check digit, which the reader returns: 13 digits come back
        // as 14 and 11 as 12, so "1234567890123" reads back as "12345678901231".
        assertEquals("12345678901231", FacadeDecodeTest.decode(draw(18, "1234567890123")).getText());
        assertEquals("563102430313", FacadeDecodeTest.decode(draw(20, "56310243031")).getText());
        assertEquals("21314988075014", FacadeDecodeTest.decode(draw(21, "2131498807501")).getText());
    }

    @Test
    public void gs1128DropsTheParenthesesAndDecodesAsGs1() throws Exception {
        // The reader returns the identifier 01 and its data, without the parentheses.
        assertEquals("0109501101530003", FacadeDecodeTest.decode(draw(26, "(01)09501101530003")).getText());
    }

    @Test
    public void aModelRefusesDataOutsideItsSymbology() throws Exception {
        // Type 25 with letters and type 13 with five digits must both fail while drawing; any
        // exception type passes.
        assertThrows(Exception.class, () -> draw(25, "12AB"));
        assertThrows(Exception.class, () -> draw(13, "12345"));
    }
}
