package com.velvadex.util.text;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static date conversions; the parse methods are strict and never throw.<br>
 * 
 */
public class FormatDate {

	/** The pattern of the dates in text */
	public static final String PATTERN = "dd/MM/yyyy";

	/**
	 * Formats a date with a pattern or a FormatHelper hint.<br>
	 * 
	 * @param 	date		The date.
	 * @param 	pattern		The pattern.
	 * @return				The formatted date, or "" for null.
	 */
	public static String format(Date date, String pattern) {
		return FormatHelper.format(date, pattern);
	}

	/**
	 * Formats a date with its day and time.<br>
	 * 
	 * @param 	date		The date.
	 * @return				The formatted date, or "" for null.
	 */
	public static String format(Date date) {
		// This is a SimpleDateFormat pattern, not a hint: day, month, year, then 24-hour time.
		return format(date, PATTERN + " HH:mm:ss");
	}

	/**
	 * Parses a date of the pattern dd/MM/yyyy.<br>
	 * 
	 * @param 	text		The date in text.
	 * @return				The date, or null if it is no date.
	 */
	public static Date parse(String text) {
		return parse(text, PATTERN);
	}

	/**
	 * Parses a date strictly: 31/02/2020 is no date.<br>
	 * 
	 * @param 	text		The date in text.
	 * @param 	pattern		The pattern, dd/MM/yyyy when empty.
	 * @return				The date, or null if it is no date.
	 */
	public static Date parse(String text, String pattern) {
		if (text == null)
			return null;
		// A new SimpleDateFormat is made for each call, since one instance must not be shared
		// between threads. An empty pattern counts as no pattern.
		SimpleDateFormat df = new SimpleDateFormat(pattern == null || pattern.length() == 0 ? PATTERN : pattern);
		// Strict mode rejects a day 31 in February instead of rolling it into March.
		df.setLenient(false);
		try {
			// Surrounding spaces are trimmed so they do not fail the parse.
			return df.parse(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses a java.sql.Date strictly.<br>
	 * 
	 * @param 	text		The date in text.
	 * @param 	pattern		The pattern.
	 * @return				The date, or null if it is no date.
	 */
	public static java.sql.Date parseDate(String text, String pattern) {
		Date date = parse(text, pattern);
		return date != null ? new java.sql.Date(date.getTime()) : null;
	}

	/**
	 * Parses a java.sql.Timestamp strictly.<br>
	 * 
	 * @param 	text		The date in text.
	 * @param 	pattern		The pattern.
	 * @return				The date, or null if it is no date.
	 */
	public static Timestamp parseTimestamp(String text, String pattern) {
		Date date = parse(text, pattern);
		return date != null ? new Timestamp(date.getTime()) : null;
	}

	/**
	 * Parses a java.sql.Time strictly.<br>
	 * 
	 * @param 	text		The time in text.
	 * @param 	pattern		The pattern.
	 * @return				The time, or null if it is no time.
	 */
	public static Time parseTime(String text, String pattern) {
		Date date = parse(text, pattern);
		return date != null ? new Time(date.getTime()) : null;
	}

	/**
	 * Days from a date to a later one: negative when after is earlier.<br>
	 * 
	 * @param 	before		The first date.
	 * @param 	after		The second date.
	 * @return				The days between them, 0 when one is null.
	 */
	public static long subDate(Date before, Date after) {
		if (before == null || after == null)
			return 0;
		// Rounds to whole days, so a 23- or 25-hour day across a clock change still counts as 1.
		// For example, 36 hours gives 1.5 and becomes 2, while -36 hours gives -1 because
		// Math.round rounds halves up.
		return Math.round((after.getTime() - before.getTime()) / 86400000.0);
	}

}
