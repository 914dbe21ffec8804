package com.a.a.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.app.cache.SequenceParser;
import com.fennovex.barcode.android.FacadeDecodeTest;
import com.google.zxing.Result;
import com.syderix.engine.core.symbology.qr.LinearBarcodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** QR Code (103) and Data Matrix (102) symbols drawn by BarcodeElement and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrixSymbolTest {
    static final String LONG_TEXT = "The quick brown fox jumps over the lazy dog, then naps in the sun "
            + "until the farmer comes home with 12 eggs and a loaf of rye bread. On Sunday the market "
            + "opens at 7:30 and closes at noon.";

    private static Result draw(int type, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        BarcodeElement element = new BarcodeElement();
        element.setType(type);
        element.setText(text);
        element.setWidth(4);
        element.draw(canvas, new Paint(), new RectF(20, 20, 20, 20));
        return FacadeDecodeTest.decode(bitmap);
    }

    @Test
    public void qrCodesOfDigitsTextAndALongerTextDecode() throws Exception {
        for (String text : new String[] {"0123456789", "Velmetro rewards: 4006-3813-3393!", LONG_TEXT}) {
            Result result = draw(103, text);
            assertEquals("QR_CODE", result.getBarcodeFormat().toString());
            assertEquals(text, result.getText());
        }
    }

    /** The version and level that the model picks for the text, as "version/level". */
    private static String choice(String text) {
        SequenceParser parser = new SequenceParser();
        parser.setSource(text, "");
        LinearBarcodeModel model = new LinearBarcodeModel() {
            @Override
            public String toString() {
                return version + "/" + level;
            }
        };
        assertEquals(0, model.encode(parser));
        return model.toString();
    }

    @Test
    public void qrPicksTheSmallestVersionAndTheStrongestLevelThatFit() {
        // 16 digits and the terminator take 72 bits, the 9 data codewords of version 1 at level H
        assertEquals("1/3", choice("1234567890123456"));
        assertEquals("1/2", choice("12345678901234567"));
        // 20 bytes take exactly the 22 data codewords of version 2 at level Q
        assertEquals("2/2", choice("abcdefghijklmnopqrst"));
        // 169 bytes go beyond version 6, so the version information is drawn too
        assertTrue(choice(LONG_TEXT).startsWith("8/"));
    }

    @Test
    public void textTooLongForTheLargestQrIsRefused() {
        SequenceParser parser = new SequenceParser();
        parser.setSource(new String(new char[3000]).replace('\0', 'x'), "");
        assertEquals(LinearBarcodeModel.STATUS_BAD_LENGTH, new LinearBarcodeModel().encode(parser));
    }
}
