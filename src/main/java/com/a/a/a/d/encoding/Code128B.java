/*
 * Encodes code points 0 to 95 behind start value 103 (START_A). Codes below 32 gain 64 and the
 * rest lose 32, so 10 becomes 74 and 'A' (65) becomes 33, both within the PATTERNS range.
 */
package com.a.a.a.d.encoding;

import com.app.cache.SequenceParser;

public class Code128B extends Code128 {

    {
    	
        id = 23;

    }

    @Override
	protected boolean isValidChar (int codePoint) {

        return (codePoint >= 0 && codePoint <= 95);

    }

    @Override
	public final int[] prepareData (int[] codePoints) {

        return SequenceParser.keepTextCodes(codePoints);

    }
    
    @Override
	public final int[] getEncodedData (SequenceParser messageCoder) {

    	boolean b=toggle;

        int[] codes = messageCoder.selectCodes(true);
        int[] result = new int[codes.length + 1];

        result[0] = START_A;

        for (int ptr=0; ptr<codes.length; ptr++) {
        	
            result[ptr+1] = (codes[ptr] < 32 ? codes[ptr] + 64 : codes[ptr] - 32);
            if(b) { break;}

        }

        
        return result;

    }

}
