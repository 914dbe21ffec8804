package com.elbenix.fixed;

/**
 * Reed-Solomon check words over GF(fieldSize) built from the primitive polynomial poly, with a
 * generator whose roots are a^firstRoot .. a^(firstRoot + nEcc - 1): Data Matrix (poly 301) starts
 * at a^1, QR Code (poly 285) at a^0.
 */
public class BlockCoder {

    /**
     * Writes nEcc check words into buf[nData .. nData + nEcc - 1] for the data words
     * buf[0 .. nData - 1].
     */
    public static void encode(int[] buf, int nData, int nEcc, int fieldSize, int poly) {
        encode(buf, nData, nEcc, fieldSize, poly, 1);
    }

    public static void encode(int[] buf, int nData, int nEcc, int fieldSize, int poly, int firstRoot) {
        int[] log = new int[fieldSize];
        int[] alog = new int[fieldSize];
        int value = 1;
        // alog[i] = a^i and log[a^i] = i for i = 0 .. fieldSize - 2. log[0] is never set and never
        // read, because multiply returns early on 0.
        for (int i = 0; i < fieldSize - 1; i++) {
            alog[i] = value;
            log[value] = i;
            value <<= 1;
            if (value >= fieldSize)
                value ^= poly;
        }
        // generator polynomial, coefficients gen[0..nEcc] with gen[nEcc] = 1
        int[] gen = new int[nEcc + 1];
        gen[0] = 1;
        // Each pass multiplies the polynomial by (x + a^(i - 1 + firstRoot)). alog holds fieldSize
        // - 1 entries, so firstRoot + nEcc - 1 must stay below fieldSize - 1.
        for (int i = 1; i <= nEcc; i++) {
            gen[i] = gen[i - 1];
            for (int j = i - 1; j > 0; j--)
                gen[j] = gen[j - 1] ^ multiply(gen[j], alog[i - 1 + firstRoot], log, alog, fieldSize);
            gen[0] = multiply(gen[0], alog[i - 1 + firstRoot], log, alog, fieldSize);
        }
        int[] ecc = new int[nEcc];
        for (int i = 0; i < nData; i++) {
            // This is polynomial division: ecc holds the running remainder, with ecc[nEcc - 1] the
            // highest-order term.
            int factor = buf[i] ^ ecc[nEcc - 1];
            for (int j = nEcc - 1; j > 0; j--)
                ecc[j] = ecc[j - 1] ^ multiply(gen[j], factor, log, alog, fieldSize);
            ecc[0] = multiply(gen[0], factor, log, alog, fieldSize);
        }
        // The remainder is written highest-order first. buf needs at least nData + nEcc entries.
        for (int i = 0; i < nEcc; i++)
            buf[nData + i] = ecc[nEcc - 1 - i];
    }

    private static int multiply(int a, int b, int[] log, int[] alog, int fieldSize) {
        if (a == 0 || b == 0)
            return 0;
        // Exponents wrap at fieldSize - 1 because a^(fieldSize - 1) = 1. For fieldSize 256 that is
        // 255.
        return alog[(log[a] + log[b]) % (fieldSize - 1)];
    }
}
