package com.velmetro.android.utils;

/**
 * Word helpers for names typed by the user.
 */
public class WordUtils {

	/**
	 * Upper-cases the first letter of each space-separated word, e.g. "my bank" gives "My Bank".
	 */
	public static String capitalize(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char ch : text.toCharArray()) {
			sb.append(start ? Character.toTitleCase(ch) : ch);
			// Any whitespace starts a new word; other letters keep their case, so "mY bank" gives
			// "MY Bank".
			start = Character.isWhitespace(ch);
		}
		return sb.toString();
	}
}
