/*
 * Encodes code points 32 to 127 behind start value 104 (START_B), shifting each code point down by
 * 32, so 'A' (65) becomes 33. The inherited addChecksum and buildElements consume this array.
 */
package com.a.a.a.d.encoding;

import com.app.cache.SequenceParser;

public class Code128A extends Code128 {

    {
        id = 24;

    }

    @Override
	protected boolean isValidChar (int codePoint) {

        return (codePoint >= 32 && codePoint <= 127);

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

        result[0] = START_B;


        for (int ptr=0; ptr<codes.length; ptr++) {
        	

            result[ptr+1] = codes[ptr] - 32;
            if(b) { break;}

        }

       

        return result;

    }


}
