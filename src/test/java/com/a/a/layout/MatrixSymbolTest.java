package com.a.a.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.app.cache.SequenceParser;
import com.brasalor.encoder.MatrixBarcodeModel;
import com.fennovex.barcode.android.FacadeDecodeTest;
import com.google.zxing.Result;
import com.syderix.engine.core.symbology.qr.LinearBarcodeModel;
import com.talrivo.codec.charset.CharCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** QR Code (103) and Data Matrix (102) symbols drawn by BarcodeElement and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrixSymbolTest {
    /**
     * Long enough that QR needs version 8, which the version test relies on.
     */
    static final String LONG_TEXT = "The quick brown fox jumps over the lazy dog, then naps in the sun "
            + "until the farmer comes home with 12 eggs and a loaf of rye bread. On Sunday the market "
            + "opens at 7:30 and closes at noon.";

    private static Result draw(int type, String text) throws Exception {
        return draw(type, text, false);
    }

    /** Draws and reads the symbol; with escapes, "~" sequences in the text are parsed. */
    private static Result draw(int type, String text, boolean escapes) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        BarcodeElement element = new BarcodeElement();
        element.setType(type);
        element.setText(text);
        element.setWidth(4);
        element.setProcessTilde(escapes);
        element.draw(canvas, new Paint(), new RectF(20, 20, 20, 20));
        // the symbol and its quiet zone, as a camera would frame it
        int right = 0;
        int bottom = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == Color.BLACK) {
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
        // Cropped from the origin to 60 pixels past the last black one, leaving 59 white pixels on
        // the right and bottom as a quiet zone.
        return FacadeDecodeTest.decode(Bitmap.createBitmap(bitmap, 0, 0, right + 60, bottom + 60));
    }

    @Test
    public void qrCodesOfDigitsTextAndALongerTextDecode() throws Exception {
        for (String text : new String[] {"0123456789", "Velmetro rewards: 4006-3813-3393!", LONG_TEXT}) {
            Result result = draw(103, text);
            assertEquals("QR_CODE", result.getBarcodeFormat().toString());
            assertEquals(text, result.getText());
        }
    }

    @Test
    public void escapedCharsetsAndCharactersAreParsedAndEncoded() throws Exception {
        // ~ and seven digits from 7: the charset (ECI) 7000003 - 7000000, Latin-1, before the bytes
        assertEquals("Gr\u00fc\u00dfe", draw(103, "~7000003Gr\u00fc\u00dfe", true).getText());
        // ~ and six digits from 6: the character 600065 - 600000, "A"
        SequenceParser parser = new SequenceParser();
        parser.getFlags().setProcessTilde(true);
        parser.setSource("~600065BC", "");
        assertEquals("ABC", CharCodes.decode(parser.getCodes()));
    }

    /** The version and level that the model picks for the text, as "version/level". */
    private static String choice(String text) {
        SequenceParser parser = new SequenceParser();
        parser.setSource(text, "");
        LinearBarcodeModel model = new LinearBarcodeModel() {
            @Override
            public String toString() {
                // Reads the version and level the encoder chose; level 3 is H and 2 is Q, as the
                // test below reads them.
                return version + "/" + level;
            }
        };
        // 0 is the success status; any other status fails the test before the choice is read.
        assertEquals(0, model.encode(parser));
        return model.toString();
    }

    @Test
    public void qrPicksTheSmallestVersionAndTheStrongestLevelThatFit() {
        // 16 digits and the terminator take 72 bits, the 9 data codewords of version 1 at level H
        assertEquals("1/3", choice("1234567890123456"));
        // One more digit no longer fits version 1 at level H, so it drops to level 2.
        assertEquals("1/2", choice("12345678901234567"));
        // 20 bytes take exactly the 22 data codewords of version 2 at level Q
        assertEquals("2/2", choice("abcdefghijklmnopqrst"));
        // 169 bytes go beyond version 6, so the version information is drawn too
        assertTrue(choice(LONG_TEXT).startsWith("8/"));
    }

    /** The side, in modules, of the Data Matrix symbol that the model picks for the text. */
    private static int dataMatrixSize(String text) {
        SequenceParser parser = new SequenceParser();
        parser.setSource(text, "");
        MatrixBarcodeModel model = new MatrixBarcodeModel();
        assertEquals(0, model.encode(parser));
        // The grid's row count is the symbol's side, since every size picked here is square.
        return model.createGrid(model.getEncodedData(parser)).length;
    }

    @Test
    public void dataMatrixPicksTheSmallestSquareThatHoldsTheCodewords() {
        // digit pairs take one codeword each: 5 fill the 12 x 12 symbol, 6 need 14 x 14
        assertEquals(12, dataMatrixSize("0123456789"));
        assertEquals(14, dataMatrixSize("012345678901"));
        // 10 x 10 is the smallest square, so a single letter already takes it.
        assertEquals(10, dataMatrixSize("A"));
        // three letters take three ASCII codewords, as many as the 10 x 10 symbol holds
        assertEquals(10, dataMatrixSize("abc"));
    }

    @Test
    public void textTooLongForTheLargestSymbolIsRefused() {
        // 3200 'x' characters, more than either the largest QR or Data Matrix symbol holds.
        String text = new String(new char[3200]).replace('\0', 'x');
        SequenceParser parser = new SequenceParser();
        parser.setSource(text, "");
        assertEquals(LinearBarcodeModel.STATUS_BAD_LENGTH, new LinearBarcodeModel().encode(parser));
        parser.setSource(text, "");
        assertEquals(MatrixBarcodeModel.STATUS_BAD_LENGTH, new MatrixBarcodeModel().encode(parser));
    }

    @Test
    public void dataMatrixSymbolsOfDigitsTextAndALongerTextDecode() throws Exception {
        // the next two go through the X12 and the Base 256 encodation; the last two end C40 and
        // Text with a character above 127 in ASCII
        for (String text : new String[] {"0123456789", "Velmetro rewards: 4006-3813-3393!", LONG_TEXT,
                "A*B>C*D>E*F>G*H>", "Gr\u00fc\u00dfe aus K\u00f6ln", "ABCDEFG\u00c1", "abcdefg\u00e1"}) {
            // 102 selects Data Matrix, 103 QR.
            Result result = draw(102, text);
            assertEquals("DATA_MATRIX", result.getBarcodeFormat().toString());
            assertEquals(text, result.getText());
        }
    }
}
