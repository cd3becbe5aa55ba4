/*
 * Checks number and date parsing and formatting with and without per-thread LanguagePreferences.
 * clear() removes the thread's preferences after each test, so the German setup cannot reach the
 * next test.
 */
package com.velvadex.util.text;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class FormatTest {

    @After
    public void clear() {
        LanguagePreferences.setLocalInstance(null);
    }

    @Test
    public void numbersWithoutPreferences() {
        assertEquals(1000.5, FormatNumber.parseDouble("1,000.5"), 0);
        assertEquals(0, FormatNumber.parseDouble("abc"), 0);
        assertEquals(0, FormatNumber.parseInt(null));
        assertNull(FormatNumber.toDouble("x"));
        assertEquals(Long.valueOf(12), FormatNumber.toLong(" 12 "));
        assertEquals("0000000042", FormatNumber.format(42, "0000000000"));
        // fillMode pads to the pattern's width but does not cut a longer number.
        assertEquals("07", FormatNumber.fillMode(7, "00"));
        assertEquals("123", FormatNumber.fillMode(123, "00"));
        assertEquals("", FormatNumber.format((Integer) null));
        assertEquals("3.5", FormatNumber.format(Float.valueOf(3.5f)));
    }

    @Test
    public void datesStrictly() {
        // Parsing is strict: an impossible day gives null instead of rolling into March. The
        // default pattern is dd/MM/yyyy.
        assertNull(FormatDate.parse("31/02/2020"));
        assertNull(FormatDate.parseDate("2020-02-30", "yyyy-MM-dd"));
        assertEquals(java.sql.Date.valueOf("2020-02-29"), FormatDate.parseDate("29/02/2020", "dd/MM/yyyy"));
        assertEquals(java.sql.Time.valueOf("10:20:30"), FormatDate.parseTime("10:20:30", "HH:mm:ss"));
        assertEquals(java.sql.Timestamp.valueOf("2020-01-02 03:04:05"),
                FormatDate.parseTimestamp("02/01/2020 03:04:05", "dd/MM/yyyy HH:mm:ss"));
        // subDate counts days from the first date to the second, so 1 January to 1 February is 31
        // and the reverse is -31.
        assertEquals(31, FormatDate.subDate(FormatDate.parse("01/01/2020"), FormatDate.parse("01/02/2020")));
        assertEquals(-31, FormatDate.subDate(FormatDate.parse("01/02/2020"), FormatDate.parse("01/01/2020")));
        assertEquals("2020-02-29", FormatDate.format(FormatDate.parse("29/02/2020"), "yyyy-MM-dd"));
        assertEquals("", FormatDate.format(null));
    }

    @Test
    public void hintsFollowThePreferencesOfTheThread() {
        assertEquals("1234.5", FormatHelper.format(1234.5, "0.0#"));
        LanguagePreferences.setLocalInstance(null);
        // NUMBER is a hint, not a pattern, so with no preferences the text parses plainly.
        assertEquals("a hint is no pattern", Integer.valueOf(1234), FormatHelper.parseIntegerWrapper("1234", FormatHelper.NUMBER));
        LanguagePreferences lp = new LanguagePreferences();
        lp.setLocale(Locale.GERMANY);
        lp.setDecimalSymbol(",");
        lp.setGroupingSymbol("\\u002e");
        lp.setPositiveValueFormat("#,##0.00");
        lp.setNegativeValueFormat("(#,##0.00)");
        lp.setShortDate("dd.MM.yyyy");
        LanguagePreferences.setLocalInstance(lp);
        assertEquals("1.234,50", FormatHelper.format(1234.5, FormatHelper.VALUE));
        assertEquals("(1.234,50)", FormatHelper.format(-1234.5, FormatHelper.VALUE));
        assertEquals(Double.valueOf(1234.5), FormatHelper.parseDoubleWrapper("1.234,50", FormatHelper.VALUE));
        assertEquals("29.02.2020", FormatHelper.format(FormatDate.parse("29/02/2020"), FormatHelper.SHORTDATE));
        assertEquals(java.sql.Date.valueOf("2020-02-29"), FormatHelper.parseDate("29.02.2020", FormatHelper.SHORTDATE));
    }

    @Test
    public void decodesUnicodeEscapes() {
        // Escapes are decoded in either hex case, and a backslash not followed by u stays as is.
        assertEquals("Año é \\x", I18NHelper.asciiToNative("A\\u00f1o \\u00E9 \\x"));
    }
}
