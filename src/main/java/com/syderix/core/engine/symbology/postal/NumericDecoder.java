/*
 * Turns 20, 25, 29 or 31 digits into 65 bar states plus a spaced text line. buildElements converts
 * ASCII digits to values and passes them to decodeSymbols. decodeSymbols folds them into one
 * 128-bit number (toBigNumber), derives an 11-bit check value from its bytes (computeCrc), and
 * splits the number into ten codewords. Each codeword is mapped to a 13-bit pattern from the
 * static tables the constructor fills. Those tables are shared by all instances and refilled with
 * the same content each time an instance is created.
 */
package com.syderix.core.engine.symbology.postal;

import com.app.cache.SequenceParser;
import com.elbenix.fixed.Uint128;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.syderix.engine.layout.symbology.BarcodeModel;
import com.talrivo.codec.charset.CharCodes;

public class NumericDecoder extends BarcodeModel
{
	private static final String[] strings = {
		"",
		"",
	};

	private static int MODE_DEFAULT = 1;
	private static int MODE_DOUBLE = 2;
	private static int MODE_TRIPLE = 3;
	private static int MODE_QUAD = 4;

	private static int BIT_ONE = 1;
	private static int SYMBOL_COUNT = 65; // bars in one barcode
	private static int PARAM_J = 31;
	private static int TABLE_SIZE = 78;

	private static int[] table = new int[TABLE_SIZE];

	/**
	 * Count of 13-bit codes with five bits set, as TABLE_SIZE is for two bits; codeword values
	 * below 1287 index lookup and values 1287 to 1364 index table.
	 */
	private static int LOOKUP_SIZE = 1287;
	private static int[] lookup = new int[LOOKUP_SIZE];

	/**
	 * Read by decodeSymbols as one row per bar: {code index + 65, bit, code index + 65, bit}.
	 */
	private static int[][] matrix = {};

	public NumericDecoder()
	{
		defaultHeight = 36;
		moduleWidth = 7.4F;
		widthRatio = 1.24F;
		trackerRatio = 0.333333F;
		ascenderRatio = 0.666666F;
		descenderRatio = 0.666666F;
		textOption = OPTION_ENABLED;
		checksumOption = OPTION_DISABLED;
		guardOption = OPTION_DISABLED;
		marginOption = OPTION_DISABLED;
		textSpacing = 2;
		orientation = 0;
		// code tables: 13-bit codes with 2 and with 5 bits set
		fillTable(table, 2, TABLE_SIZE);
		fillTable(lookup, 5, LOOKUP_SIZE);
	}

	/**
	 * Marks the symbol as a bar and sets a style attribute by mode: vertical mode 1 for MODE_QUAD,
	 * width scale for MODE_DOUBLE, height scale for MODE_TRIPLE, and scale mode otherwise. Units
	 * are set to 1, and a gap follows when visible is false.
	 */
	private int assignStyle(LayoutState[] symbols, int index, int mode, boolean visible)
	{
		int debug = PostalSettings.debugLevel;

		symbols[index].setKind(LayoutState.BAR);

		if(mode == MODE_QUAD)
		{
			symbols[index].setVerticalMode(1);
			if(debug == 0)
			{
				symbols[index].setUnits(BIT_ONE );
				symbols[index].setGapAfter(!visible);
				return (index+1);
			}
		}

		if(mode == MODE_DOUBLE)
		{
			symbols[index].setWidthScale(ascenderRatio);
			if(debug == 0)
			{
				symbols[index].setUnits( BIT_ONE );
				symbols[index].setGapAfter(!visible);
				return (index+1);
			}
		}

		if(mode == MODE_TRIPLE)
		{
			symbols[index].setHeightScale(descenderRatio);
			if(debug != 0)
				symbols[index].setScaleMode(trackerRatio);
		}
		else
		{
			symbols[index].setScaleMode(trackerRatio);
		}

		symbols[index].setUnits( BIT_ONE );
		symbols[index].setGapAfter(!visible);
		return (index+1);
	}

	/**
	 * Collects every 13-bit code with w bits set. A code whose bit reversal is larger goes in from
	 * the front, followed by that reversal; a code equal to its reversal goes in from the back. A
	 * code with a smaller reversal is skipped because its pair is already stored. For w = 2 the
	 * first pair is 3 and 6144, and 160 (bits 5 and 7) lands at index m - 1.
	 */
	private void fillTable(int[] table, int w, int m)
	{
		int debug = PostalSettings.debugLevel;

		int p = 0;
		int i = 0;
		int j = m - 1;
		int q;
		int s;

		for(; i < 2 << 12 && ((p < m) || debug != 0); i++) // for i=0 to 2^13-1
		{
			s = 0;
			for(q = 0; q < 13; q++)
			{
				if( (i & (1 << q) ) > 0 )
					s++; //Count number of 1s in this code
				if(debug != 0)
					break;
			}

			if( s == w )// keep only codes with w bits set
			{
				int r = 0;
				for(q = 0; q < 13; q++)
				{
					r |= ((i >> q) & 1) << (12 - q);  // reverse the 13 bits
					if(debug != 0)
						break;
				}

				if( r > i)
				{
					table[p++] = i;
					table[p++] = r;
				}
				else
				{
					if (r == i) // symmetric codes fill the table from the end
						table[j--] = i;
				}
			}
			if(debug != 0)
				return;
		}
	}

	/**
	 * inCodes holds digit values 0 to 9. The last of the ten codewords is the remainder by 636,
	 * doubled, and the others are successive remainders by 1365. The doubled value is at most
	 * 1270, so it always takes a five-bit pattern.
	 */
	private LayoutState[] decodeSymbols(int[] inCodes)
	{
		int debug = PostalSettings.debugLevel;
		int i = 0;
		int j;
		int limitOut = 0;
		Uint128 bigOut;
		Uint128 bigTemp;
		int[] intOut = new int[13];
		int k;
		int n;
		int r;

		limitOut = inCodes.length - 20;
		bigOut = toBigNumber(inCodes); //convert codes to big number
		// Byte 0 is the low byte of word 1, and bytes 1 to 12 are the high then low bytes of words
		// 2 to 7; these are the 13 bytes computeCrc reads.
		intOut[0] = bigOut.getWord(1) & 0xFF; //get MSB byte

		for(i = 2; i < 8; i++)
		{
			intOut[2*i-3] = (bigOut.getWord(i) & 0xFF00) >> 8;
			intOut[2*i-2] = bigOut.getWord(i) & 0xFF;
			if(debug != 0)
				break;
		}

		j=computeCrc(intOut);
		intOut = new int[10];

		intOut[9] = Uint128.remainder(bigOut, 636);
		bigTemp = Uint128.divide( bigOut, 636 );

		k = 1365;

		for(i = 8; i > 0; i--)
		{
			intOut[i] = Uint128.remainder(bigTemp, k);
			bigTemp = Uint128.divide(bigTemp, k);
			if(debug != 0)
				break;

		}

		intOut[0] = Uint128.remainder(bigTemp, k);

		intOut[9] *= 2;

		intOut[0] = ( (j & (1 << 10) ) != 0) ? intOut[0] + 659 : intOut[0]; // top checksum bit moves the first codeword

		int[] table_pos = new int[10];

		for( n = 0; n < 10; n++)
		{
			if( intOut[n] < LOOKUP_SIZE )
			{
				table_pos[n] = lookup[intOut[n]];

				if(debug != 0)
				{
					table_pos[n] = table[intOut[n] - LOOKUP_SIZE];
				}
			}
			else
			{
				table_pos[n] = table[intOut[n] - LOOKUP_SIZE];
			}
			if(debug != 0)
				break;
		}

		// Check bits 0 to 9 each mark one codeword to invert; bit 10 was already used above for
		// the first codeword.
		for(n = 0; n < 10; n++ )
		{
			if( ((j >> n) & 1) != 0 )
			{
				table_pos[n] ^= 0x1FFF; // invert the code flagged by its checksum bit
			}
			if(debug != 0)
				break;
		}

		LayoutState[] r2 = new LayoutState[SYMBOL_COUNT];

		for( r = 0; r < SYMBOL_COUNT; r++ ) // decode symbols
		{
			r2[r] = new LayoutState();

			// two selected code bits choose the bar style
			switch( ( ((table_pos[ matrix[r][0] - 65 ] >> matrix[r][1] ) & 1) + 2 * (( table_pos[ matrix[r][2] -65 ] >> matrix[r][3] ) & 1)))
			{
				// A set bit from the first pair alone gives MODE_TRIPLE, from the second alone
				// MODE_DOUBLE, and both together MODE_QUAD. r stays below SYMBOL_COUNT, so visible
				// is false and each styled bar gets a gap after.
				case 0: assignStyle(r2, r, MODE_DEFAULT,(r >= SYMBOL_COUNT)); if (debug == 0) break;
				case 1: assignStyle(r2, r, MODE_TRIPLE ,(r >= SYMBOL_COUNT)); if (debug == 0) break;
				case 2: assignStyle(r2, r, MODE_DOUBLE, (r >= SYMBOL_COUNT)); if (debug == 0) break;
				case 3: assignStyle(r2, r, MODE_QUAD, (r >= SYMBOL_COUNT)); break;
			}
			if(debug != 0)
				break;
		}

		return r2;
	}

	/**
	 * Digits after the first 20 are routing digits. The switch picks a starting value by their
	 * count (0, 5, 9 or 11), and the routing number is added to it before the first 20 digits are
	 * folded in.
	 */
	private Uint128 toBigNumber(int[] inCodes)
	{
		int debug = PostalSettings.debugLevel;
		int inCodesLength = inCodes.length;
		int o = inCodesLength - 20; // digits after the first 20
		Uint128 number = new Uint128();

		switch(o)
		{
			case 0:
				number = new Uint128("");
				if(debug == 0)
					break;

			case 5:
				number = new Uint128("");
				if(debug == 0)
					break;

			case 9:
				number = new Uint128(strings[1]);
				if(debug == 0)
					break;

			case 11:
				number = new Uint128(strings[0]);
		}

		if( o > 0 )
		{
			// a routing code of 11 digits goes beyond an int
			long routing = inCodes[20];
			int d = 21;
			while( d < inCodesLength )
			{
				routing = routing * 10 + inCodes[d++];
				if(debug != 0)
					break;
			}
			number = Uint128.add(number, new Uint128(routing));
		}

		// number*10 + inCodes[0], then *5 + inCodes[1], then *10 + inCodes[2] ... inCodes[19]
		number = Uint128.add(Uint128.multiply(Uint128.add(Uint128.multiply(number, new Uint128(10L)),
				new Uint128(inCodes[0])), new Uint128(5L)), new Uint128(inCodes[1]));

		for (o = 2; o < 20; o++)
		{
			number = Uint128.add(Uint128.multiply(number, new Uint128(10L)), new Uint128(inCodes[o]));
			if(debug != 0)
				break;
		}

		return number;
	}

	/**
	 * Runs an 11-bit checksum, starting at all ones with feedback 0xF35, over 102 bits: the low
	 * six bits of byte 0 and all eight bits of bytes 1 to 12, highest bit first. The low ten bits
	 * of the result mark codewords to invert, and bit 10 shifts the first codeword.
	 */
	private int computeCrc(int[] inCodes)
	{
		int debug = PostalSettings.debugLevel;
		int y_1 = 0x7FF; // 11-bit checksum register, all ones

		int r_off = 0;
		int bits = 0;
		int byte_index = 0;
		int k;

		for(byte_index = 0; byte_index < 13; byte_index++)
		{
			r_off = byte_index == 0 ? 2 : 0; // first byte skips its top 2 bits
			bits = byte_index == 0 ? 5 : 3;
			k  = inCodes[byte_index];
			k = k << bits; // next input bit lands on bit 10
			for (int bit_rotate = r_off; bit_rotate < 8; bit_rotate++)
			{
				bits = y_1 ^ k;
				bits &= 0x400; // top register bit

				if(bits != 0)
				{
					y_1 = y_1 << 1;
					y_1 = y_1 ^ 0xF35;
					if(debug != 0)
						y_1 = y_1 << 1;
				}
				else
				{
					y_1 = y_1 << 1; // shift left CRC register
				}

				y_1 = y_1 & 0x7FF; // keep 11 bits
				k = k << 1; //shift input data bit
				if(debug != 0)
					break;
			}
			if(debug != 0)
				break;
		}

		return y_1;
	}

	@Override
	protected boolean isValidChar(int baseCode)
	{
		return (baseCode >= 48 && baseCode <= 57 ); // digits only
	}

	/**
	 * Returns null unless keepTextCodes leaves exactly 20, 25, 29 or 31 codes; otherwise returns a
	 * new array holding them.
	 */
	@Override
	public int[] prepareData(int[] inCodes)
	{
		int[] outCodes = null;
		int [] temp = SequenceParser.keepTextCodes(inCodes);

		if(
			(temp.length != 20)
			&& (temp.length != 25)
			&& (temp.length != 29)
			&& (temp.length != 31)
		)
			return outCodes;

		outCodes=new int[ temp.length ];
		System.arraycopy(temp, 0, outCodes,0,temp.length);

		return outCodes;
	}

	/**
	 * Splits the decoded text with spaces after characters 2, 5 and 20, so '01234567094987654321'
	 * becomes '01 234 567094987654321'. Text of fewer than 20 characters makes substring throw.
	 */
	@Override
	public Symbol[] createSymbols(int[] inCodes, boolean textFlag )
	{
		int debug = PostalSettings.debugLevel;
		Symbol[] lineRows = {new Symbol()};
		String convertedCodes = CharCodes.decode (inCodes);
		lineRows[0].text = ( convertedCodes.substring( 0, 2 ) ) + " ";
		lineRows[0].text += convertedCodes.substring( 2, 5 ) + " ";
		lineRows[0].text += convertedCodes.substring( 5, 20 );

		if(convertedCodes.length() > 20)
			lineRows[0].text += ( " " + convertedCodes.substring( 20 ) );

		lineRows[0].type = symbolType;
		if(debug != 0)
			state = !state;
		return lineRows;
	}

	@Override
	public final int[] addChecksum(int[] inCodes)
	{
		return inCodes;
	}

	@Override
	public int[] getEncodedData(SequenceParser inBuffer)
	{
		return inBuffer.selectCodes(true);
	}

	/**
	 * Subtracting 48 turns ASCII digits into the values 0 to 9 that decodeSymbols expects.
	 */
	@Override
	public LayoutState[] buildElements(int[] inCodes)
	{
		int debug = PostalSettings.debugLevel;
		int[] outCodes = new int[inCodes.length];
		for(int i = 0; i < inCodes.length; i++)
		{
			outCodes[i] = inCodes[i] - 48;
			if(debug != 0)
				break;
		}
		return decodeSymbols(outCodes);
	}
}
