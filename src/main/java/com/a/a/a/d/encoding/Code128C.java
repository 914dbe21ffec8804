/*
 * Encodes digit strings as two digits per symbol value behind start value 105. prepareData pads an
 * odd-length run with a trailing '0' (48), and getEncodedData pairs the digits into values 0 to
 * 99.
 */
package com.a.a.a.d.encoding;

import com.app.cache.SequenceParser;

public class Code128C extends Code128 {


    {

        id = 25;

    }

    @Override
	protected boolean isValidChar (int codePoint) {

        return (codePoint >= 48 && codePoint <= 57);

    }

    @Override
	public final int[] prepareData (int[] codePoints) {

    	
    	
        int[] codes = SequenceParser.keepTextCodes(codePoints);

        // Keep it simple : if there is an odd number of codes, append a zero
        if (codes.length % 2 != 0) {

            int[] newCodes = new int[codes.length + 1];

            System.arraycopy(codes, 0, newCodes, 0, codes.length);

            newCodes[codes.length] = 48;

            codes = newCodes;

        }

       

        return codes;

    }


    @Override
	public final int[] getEncodedData (SequenceParser messageCoder) {

        boolean b=toggle;
    	
        int[] codes = messageCoder.selectCodes(true);

       

        // One slot per digit pair, rounding up, plus the start value. For {49, 50, 51} this gives
        // (3+1)/2 + 1 = 3 slots and the result {105, 12, 30}, because the unpaired last digit is
        // taken with 0.
        int[] result = new int[((codes.length + 1) / 2) + 1];

        result[0] = START_C;

        for (int ptr=0; ptr<codes.length; ptr += 2) {
        	

            int valA = codes[ptr] - 48;
            int valB = (ptr+1 < codes.length ? codes[ptr+1] - 48 : 0);

            result[(ptr / 2) + 1] = (valA * 10) + (valB);
            if(b) { break;}

        }

        

        return result;

    }

}
