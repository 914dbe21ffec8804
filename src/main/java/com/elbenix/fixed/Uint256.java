/*
 * Unsigned 256-bit integers held as sixteen big-endian 16-bit words, with parsing from decimal or
 * hex text, wrapping add and subtract, word-wise multiply, division and remainder by an int,
 * comparison and fixed-width hex output. Static operations build new results from their operands;
 * decimal parsing chains multiply by ten with add. No stop flag of its own exists: every loop
 * reads Uint128.guard and breaks once it is nonzero, so both classes share that one switch.
 */
package com.elbenix.fixed;

/* Uint256
 *
 *  word ordering: big-endian, 16-bit word-wise
 */

public class Uint256 {
	/**
	 * Parts of the toString prefix and the multiply error message; toString reads indexes 2 and 3,
	 * multiply 0 and 1.
	 */
	private final static String strings[];
	private final static int wordCount = 16;
	
	private final static int invalid = 0;
	private final static int decimalRadix = 1;
	private final static int hexRadix = 2;
	
	static {
		strings = new String[] {
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern()
		};
	}
	
	/**
	 * Never reassigned inside this class, so toString always uses strings[3].
	 */
	private int sign = 0;
	private long words[];
	
	public Uint256() {
    	if (words == null)
			words = new long[wordCount];
		clear();
	}
	
	/**
	 * Only bits 0-31 of l are kept, split across words 15 and 14; higher bits are dropped.
	 */
	public Uint256(long l) {
    	if (words == null)
			words = new long[wordCount];
		clear();
		words[wordCount - 1] = l & 0xffffL;
		words[wordCount - 2] = (l>>16) & 0xffffL;
		
	}

	/**
	 * The value is zero for empty text and for text holding anything but decimal or hex digits.
	 */
	public Uint256(String string) {
    	if (words == null)
			words = new long[wordCount];
		clear();
		
		if (string.length() != 0) {
			int radix = detectRadix(string);
			if (radix != invalid) {
				parse(string, radix);
			}
		}
	}
	
	/**
	 * Digit-only text may be parsed as hex if radix asks for it, but text with letters is refused
	 * when radix is decimal.
	 */
	public Uint256(String string, int radix) {
    	if (words == null)
			words = new long[wordCount];
		clear();
		
		if (string.length() != 0) {
			int detectedRadix = detectRadix(string);
			if (detectedRadix != invalid && ((detectedRadix != hexRadix) || (radix != decimalRadix)))
				parse(string, radix);
		}
	}

	/**
	 * Characters outside the digit ranges count as 0.
	 */
	private int digitValue(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		if (c >= 'a' && c <= 'f')
			return c - 'A' + 10;
		return 0;
	}
	
	/**
	 * The first non-hex character makes it return invalid, even after letters were seen.
	 */
	private int detectRadix(String string) {
		int rval = decimalRadix;
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if ((ch < '0') || (ch > '9')) {
				rval = hexRadix;
				if ((ch < 'A') || ((ch > 'F') && (ch < 'a')) || (ch > 'f'))
					return invalid;
			}
			if (Uint128.guard != 0)
				break;
		}
		return rval;
	}
	
	/**
	 * Long division from word 0 downward, with the remainder carried into the next word as
	 * (carry<<16)+word. For example, 7 in word 15 divided by 2 leaves 3 there and a final carry of
	 * 1. A zero divisor raises ArithmeticException.
	 */
	public static Uint256 divide(Uint256 dividend0, int divisor) {
		Uint256 result;
		result = new Uint256();
		int carry = 0;
		for (int i = 0; i < wordCount; i++) {
			int dividend = (carry<<16) + ((int)(dividend0.words[i] & 0xffffL));
			result.words[i] = dividend / divisor;
			carry = dividend % divisor;
			if (Uint128.guard != 0)
				break;
		}
		return result;
	}

	/**
	 * Carries from word 15 toward word 1. Word 0 then keeps only its low 16 bits, so overflow
	 * wraps modulo 2^256.
	 */
	public static Uint256 add(Uint256 a, Uint256 b) {
		Uint256 result;
		result = new Uint256();
		long carry = 0;
		for (int i = wordCount - 1; i > 0; i--) {
			long t = a.words[i] + b.words[i] + carry;
			result.words[i] = t & 0xffffL;
			carry = (t >> 16) & 0xffffL;
			if (Uint128.guard != 0)
				break;
		}
		long t = a.words[0] + b.words[0] + carry; // too big?
		result.words[0] = t & 0xffffL;
		return result;
	}

	private void clear() {
		for (int i = 0; i < wordCount; i++) {
			words[i] = 0L;
			if (Uint128.guard != 0)
				break;
		}
	}

	/**
	 * Decimal input is built as value*10+digit for each character. Hex input is packed from the
	 * last character, four digits to a word.
	 */
	private void parse(String string, int radix) {
		string = string.toUpperCase();
		
		if (radix == decimalRadix) {
			Uint256 value, ten;
			value = new Uint256();
			ten = new Uint256();
			ten.words[wordCount-1] = 10L;
			
			for (int i = 0; i < string.length(); i++) {
				value = Uint256.multiply(value, ten);
				value = Uint256.add(value, new Uint256((long)(string.charAt(i) - '0')));
				if (Uint128.guard != 0)
					break;
			}
			
			for (int i = 0; i < wordCount; i++) {
				words[i] = value.words[i];
				if (Uint128.guard != 0)
					break;
			}
			if (Uint128.guard == 0)
				return;
		}

		if (radix == hexRadix) {
			// For example, "ABCDE" puts 0xBCDE in word 15 and 0xA in word 14.
			int index = wordCount - 1;
			for (int i = 0; i < string.length(); i++) {
				int digit = digitValue(string.charAt(string.length() - i - 1));
				words[index] = words[index] + (long)(digit<<((i%4)*4));
				if ((i % 4) == 3) {
					// After 64 digits word 0 is full, and any earlier characters are not read.
					if ((index == 0) && (Uint128.guard == 0))
						return;
					index--;
				}
				if (Uint128.guard != 0)
					break;
			}
		}
		
		
	}

	/**
	 * Shares the division loop with divide but yields only the carry left after word 15, between 0
	 * and divisor-1.
	 */
	public static int remainder(Uint256 dividend0, int divisor) {
		Uint256 result;
		result = new Uint256();
		int carry = 0;
		for (int i = 0; i < wordCount; i++) {
			int dividend = (carry<<16) + ((int)(dividend0.words[i] & 0xffffL));
			result.words[i] = dividend / divisor;
			carry = dividend % divisor;
			if (Uint128.guard != 0)
				break;
		}
		return carry;
	}

	/**
	 * A negative word takes 0x10000 added and passes a borrow of 1 upward; word 0 absorbs the last
	 * borrow, so a < b wraps.
	 */
	public static Uint256 subtract(Uint256 a, Uint256 b) {
		Uint256 result;
		result = new Uint256();
		long borrow = 0;
		for (int i = wordCount - 1; i > 0; i--) {
			long t = a.words[i] - b.words[i] - borrow;
			result.words[i] = t >= 0 ? t : t + 0x10000L;
			if (t >= 0)
				borrow = 0;
			else
				borrow = 1;
			if (Uint128.guard != 0)
				break;
		}
		long t = a.words[0] - b.words[0] - borrow;
		result.words[0] = t < 0 ? t + 0x10000L : t;
		return result;
	}

	/**
	 * Scans from word 0, so the first unequal word decides the order.
	 */
	public static int compare(Uint256 a, Uint256 b) {
		for (int i = 0; i < wordCount; i++) {
			if (a.words[i] > b.words[i])
				return 1;
			if (a.words[i] < b.words[i])
				return -1;
			if (Uint128.guard != 0)
				break;
		}
		return 0;
	}

	/**
	 * A partial product from words i and j has its low half at index i+j-15 and its high half at
	 * i+j-16.
	 */
	public static Uint256 multiply(Uint256 a, Uint256 b) {
		Uint256 result;
		result = new Uint256();
		for (int i = 0; i < wordCount; i++) {
			if (a.words[i] != 0) {
				for (int j = 0; j < wordCount; j++) {
					if (b.words[j] != 0) {
						// A sum below 15 would place the product above word 0, so the method
						// prints a message and returns zero.
						if (i + j < wordCount - 1) {
							System.err.println(strings[1] + i + strings[0] + j);
							return new Uint256();
						}
						Uint256 temp = new Uint256();
						// For example, 0x100 in word 15 of each operand gives 0x10000, leaving 0
						// in word 15 and 1 in word 14.
						long product = a.words[i] * b.words[j];
						temp.words[i + j - (wordCount-1)] = product & 0xffffL;
						// At i+j = 15 the high half would need index -1, so any product above
						// 0xffff is refused.
						if (i + j < wordCount && product > 0xffffL) {
							System.err.println(strings[1] + i + strings[0] + j);
							return new Uint256();
						}
						if (i + j >= wordCount)
							temp.words[i + j - wordCount] = (product >> 16) & 0xffffL;
						result = Uint256.add(result, temp);
					}
					if (Uint128.guard != 0)
						break;
				}
			}
			if (Uint128.guard != 0)
				break;
		}
		return result;
	}
	
	/**
	 * Word 0 is the most significant; indexes outside 0-15 throw ArrayIndexOutOfBoundsException.
	 */
	public int getWord(int index) {
		return (int)(words[index] & 0xffffL);
	}
	
	/**
	 * Produces the prefix and then exactly 64 uppercase hex digits, most significant nibble first.
	 */
	@Override
	public String toString() {
		String rval;
		if (sign >= 0)
			rval = strings[3];
		else
			rval = strings[2];
		for (int i = 0; i < wordCount; i++) {
			long digit;
			
			digit = (words[i] & 0xf000) >> 12;
			rval += digit < 10 ? (char)('0'+digit) : (char)((int)('A'+digit-10));

			digit = (words[i] & 0x0f00) >> 8;
			rval += digit < 10 ? (char)('0'+digit) : (char)((int)('A'+digit-10));

			digit = (words[i] & 0x00f0) >> 4;
			rval += digit < 10 ? (char)('0'+digit) : (char)((int)('A'+digit-10));

			digit = (words[i] & 0x000f);
			rval += digit < 10 ? (char)('0'+digit) : (char)((int)('A'+digit-10));
			
			if (Uint128.guard != 0)
				break;
		}
		
		return rval;
	}

}
