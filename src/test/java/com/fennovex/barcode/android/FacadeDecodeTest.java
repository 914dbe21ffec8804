/*
 * Round-trips four AndroidBarcode writers: each test draws a value and expects decode to read the
 * same value back, plus the check digit that EAN-13 and UPC-A add. The static decode is also used
 * by the layout tests, and draw saves each image as a PNG under target/.
 */
package com.fennovex.barcode.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacadeDecodeTest {

    /** What a reader finds in the bitmap; throws NotFoundException when it finds nothing. */
    public static Result decode(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels into the flat array that RGBLuminanceSource expects, using the
        // width as the row stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }

    Bitmap draw(AndroidBarcode barcode, String data) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        barcode.setData(data);
        barcode.setX(2);
        barcode.setY(120);
        barcode.setLeftMargin(20);
        barcode.setTopMargin(20);
        barcode.drawBarcode(canvas, new RectF());
        // The target directory must already exist, or FileOutputStream throws and the test fails
        // before decoding. Each file is named after its writer class.
        try (FileOutputStream out = new FileOutputStream("target/" + barcode.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void code39() throws Exception {
        assertEquals("123456789", decode(draw(new Code39(), "123456789")).getText());
    }

    @Test
    public void code128() throws Exception {
        assertEquals("AB-12345", decode(draw(new Code128(), "AB-12345")).getText());
    }

    @Test
    public void ean13() throws Exception {
        // EAN-13 check digit for 400638133393: weights 1 and 3 from the left sum to 89, and 10 - 9
        // = 1.
        assertEquals("4006381333931", decode(draw(new EAN13(), "400638133393")).getText());
    }

    @Test
    public void upca() throws Exception {
        // UPC-A check digit for 03600029145: the odd positions sum to 14, and 14 times 3 plus the
        // even positions' 16 gives 58, so the check digit is 2.
        assertEquals("036000291452", decode(draw(new UPCA(), "03600029145")).getText());
    }
}
