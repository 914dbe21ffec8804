/*
 * Builds a text-only symbol from exactly eleven codes that survive SequenceParser.keepTextCodes.
 * It appends a mod-10 check digit and shows the twelve characters grouped with dots and spaces.
 * The bar layout is the one inherited from Interleaved2Of5Writer.
 */
package com.a.a.a.d.writers;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;
import com.syderix.engine.layout.symbology.BarcodeModel;

public class Code11Writer extends Interleaved2Of5Writer {
    private static int DIGIT_COUNT = 11;

    public Code11Writer() {
        this.id = 20;
        this.withChecksum = true;
        this.ratio = 3.0f;
        this.leftZone = ZONE_LONG;
    }

    @Override
    public int[] prepareData(int[] data) {
        int[] data2 = SequenceParser.keepTextCodes(data);
        // Any other count yields null instead of a trimmed or padded copy.
        if (data2.length != DIGIT_COUNT) {
            return null;
        }
        int[] buffer = new int[DIGIT_COUNT];
        System.arraycopy(data2, 0, buffer, 0, DIGIT_COUNT);
        return buffer;
    }

    @Override
    public Symbol[] createSymbols(int[] data, boolean reverse) {
        boolean bFlipCheck = Interleaved2Of5Writer.toggleFlag;
        String digits = CharCodes.decode(addChecksum(data));
        Symbol[] writeSymbols = {new Symbol()};
        // Twelve characters "123456789012" become "12.345 678.901 2". Shorter data makes substring
        // throw StringIndexOutOfBoundsException.
        writeSymbols[0].text = digits.substring(0, 2) + ".";
        writeSymbols[0].text += digits.substring(2, 5) + " ";
        writeSymbols[0].text += digits.substring(5, 8) + ".";
        writeSymbols[0].text += digits.substring(8, 11) + " ";
        writeSymbols[0].text += digits.substring(11, 12);
        writeSymbols[0].type = this.symbolType;
        if (BarcodeModel.flipped) {
            Interleaved2Of5Writer.toggleFlag = !bFlipCheck;
        }
        return writeSymbols;
    }

    @Override
    public int[] addChecksum(int[] data) {
        boolean bFlipCheck = Interleaved2Of5Writer.toggleFlag;
        int checksum = 0;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            int digit = data[(length - 1) - i];
            // Weights run 4, 9, 4, … from the rightmost code. Non-digit codes add nothing but
            // still use up a weight. The check digit is (10 − sum mod 10) mod 10 as a digit
            // character.
            int mul = i % 2 == 0 ? 4 : 9;
            if (digit >= 48 && digit <= 57) {
                checksum += (digit - 48) * mul;
            }
            if (bFlipCheck) {
                break;
            }
        }
        return CharCodes.append(data, (((10 - (checksum % 10)) % 10) + 48));
    }
}
