/*
 * Accepts exactly thirteen codes after keepTextCodes and inherits the interleaved layout, with
 * long quiet zones on both sides. Its check digit weights 3 and 1 from the right, so thirteen
 * digits plus the check make an even fourteen and need no padding.
 */
package com.a.a.a.d.writers;

import com.app.cache.SequenceParser;
import com.talrivo.codec.charset.CharCodes;

public class Ean13Writer extends Interleaved2Of5Writer {
    private static final int DIGIT_COUNT = 13;

    public Ean13Writer() {
        this.id = 18;
        this.withChecksum = true;
        this.leftZone = ZONE_LONG;
        this.rightZone = ZONE_LONG;
        this.topZone = ZONE_NORMAL;
        this.bottomZone = ZONE_NORMAL;
        this.gap = 2;
        this.orientation = 1;
    }

    @Override
    public int[] prepareData(int[] data) {
        int[] data2 = SequenceParser.keepTextCodes(data);
        if (data2.length != DIGIT_COUNT) {
            return null;
        }
        int[] buffer = new int[DIGIT_COUNT];
        System.arraycopy(data2, 0, buffer, 0, DIGIT_COUNT);
        return buffer;
    }

    @Override
    public final int[] addChecksum(int[] data) {
        boolean bFlipCheck = Interleaved2Of5Writer.toggleFlag;
        int checksum = 0;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            int digit = data[(length - 1) - i];
            // For "123": 3×3 + 2×1 + 1×3 = 14, so the check digit is (10 − 4) mod 10 = 6, appended
            // as '6'.
            int mul = i % 2 == 0 ? 3 : 1;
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
