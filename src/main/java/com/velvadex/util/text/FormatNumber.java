package com.velvadex.util.text;

import java.math.BigDecimal;

/**
 * Static number conversions that never throw on bad text.<br>
 * 
 */
public class FormatNumber {

	/**
	 * Converts a text to a double; the grouping commas are ignored.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or 0 for null or bad text.
	 */
	public static double parseDouble(String text) {
		Double number = toDouble(text != null ? text.replaceAll(",", "") : null);
		return number != null ? number.doubleValue() : 0;
	}

	/**
	 * Converts a text to a Double.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or null for null or bad text.
	 */
	public static Double toDouble(String text) {
		try {
			// A null text fails at trim and lands in the catch just like bad digits.
			// Double.valueOf also accepts "NaN", "Infinity" and "1e3".
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts a text to an int.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or 0 for null or bad text.
	 */
	public static int parseInt(String text) {
		// Commas are not stripped here, so "1,000" gives 0, and so do "2.5" and values beyond the
		// int range.
		Integer number = toInteger(text);
		return number != null ? number.intValue() : 0;
	}

	/**
	 * Converts a text to an int.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or 0 for null or bad text.
	 */
	public static int toInt(String text) {
		return parseInt(text);
	}

	/**
	 * Converts a text to an Integer.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or null for null or bad text.
	 */
	public static Integer toInteger(String text) {
		try {
			return Integer.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts a text to a Long.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or null for null or bad text.
	 */
	public static Long toLong(String text) {
		try {
			return Long.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts a text to a BigDecimal.<br>
	 * 
	 * @param 	text		The number in text.
	 * @return				The number, or null for null or bad text.
	 */
	public static BigDecimal toBigDecimal(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Formats a number with a DecimalFormat pattern.<br>
	 * 
	 * @param 	number		The number.
	 * @param 	pattern		The pattern, i.e. "0000000000".
	 * @return				The formatted number.
	 */
	public static String format(double number, String pattern) {
		return FormatHelper.format(number, pattern);
	}

	/**
	 * Writes a number as text.<br>
	 * 
	 * @param 	number		The number (Integer, Float, Byte, Short...).
	 * @return				The number as text, or "" for null.
	 */
	public static String format(Number number) {
		return number != null ? number.toString() : "";
	}

	/**
	 * Pads a number on the left up to the length of the fill: fillMode(7,"00") is "07".<br>
	 * 
	 * @param 	number		The number.
	 * @param 	fill		The fill characters.
	 * @return				The padded number.
	 */
	public static String fillMode(int number, String fill) {
		String text = String.valueOf(number);
		// A null fill, or a number at least as long as the fill, is returned unpadded.
		// fillMode(123,"00000") is "00123".
		if (fill != null && text.length() < fill.length())
			text = fill.substring(0, fill.length() - text.length()) + text;
		return text;
	}

}
