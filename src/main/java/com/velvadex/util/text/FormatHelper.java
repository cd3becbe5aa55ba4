package com.velvadex.util.text;

import com.velvadex.util.logger.Logging;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

/**
 * FormatHelper.java
 * Static String formatting utilities.
 */
public class FormatHelper {

    /**
     * The hint pattern string for currency.
     */
    public static final String CURRENCY = "CURRENCY";

    /**
     * The hint pattern string for value.
     */
    public static final String VALUE = "VALUE";

    /**
     * The hint pattern string for integer.
     */
    public static final String INTEGER = "INTEGER";

    /**
     * The hint pattern string for percentage.
     */
    public static final String PERCENTAGE = "PERCENTAGE";

    /**
     * The hint pattern string for number.
     */
    public static final String NUMBER = "NUMBER";

    /**
     * The hint pattern string for short date.
     */
    public static final String SHORTDATE = "SHORTDATE";

    /**
     * The hint pattern string for long date.
     */
    public static final String LONGDATE = "LONGDATE";

    /**
     * The hint pattern string for short time.
     */
    public static final String SHORTTIME = "SHORTTIME";

    /**
     * The hint pattern string for long time.
     */
    public static final String LONGTIME = "LONGTIME";

    /**
     * The hint pattern string for short date and time.
     */
    public static final String SHORTDATETIME = "SHORTDATETIME";

    /**
     * The hint pattern string for long date and time.
     */
    public static final String LONGDATETIME = "LONGDATETIME";



    /**
     * The <i>default</i> format of <code>format</code>.
     * This value may be used with the <code>format</code> method
     */
    public static final String DEFAULT = "DEFAULT";

    /**
     * <i>short format</i> with <code>format</code> method
     */
    public static final String SHORT = "SHORT";

    /**
     * <i>medium format</i> with <code>format</code> method
     */
    public static final String MEDIUM = "MEDIUM";

    /**
     * <i>long format</i> with <code>format</code> method
     */
    public static final String LONG = "LONG";

    /**
     * <i>full format</i> with <code>format</code> method
     */
    public static final String FULL = "FULL";




    /**
     * Formats a number based on the provided hint pattern
     * and application locale preferences.
     * @param number The number to format.
     * @param pattern The hint pattern string for the number format.
     * @return The formatted number as a string.
     */
	public static String format(double number, String pattern) {
        String formattedNumber = "";
        NumberFormat f = FormatHelper.numberFormat(number, pattern);
        if(f != null)
            formattedNumber = f.format(number);
        else
            formattedNumber = (number + "");
        
        return formattedNumber;
    }

    /**
     * Formats a big decimal number based on the provided hint pattern
     * and application locale preferences.
     * @param number The number to format.
     * @param pattern The hint pattern string for the number format.
     * @return The formatted number as a string.
     */
	public static String format(BigDecimal number, String pattern) {
        String formattedNumber = "";
        if (number != null) {
            // Converting to double keeps only about 15 to 17 significant digits before formatting.
            double _number = number.doubleValue();
            formattedNumber = FormatHelper.format(_number, pattern);
        }
        return formattedNumber;
    }

    /**
     * Formats a long number based on the provided hint pattern
     * and application locale preferences.
     * @param number The number to format.
     * @param pattern The hint pattern string for the number format.
     * @return The formatted number as a string.
     */
	public static String format(long number, String pattern) {
        String formattedNumber = "";
        // The double only picks the format by sign; the long itself is formatted, so no digits are
        // lost.
        NumberFormat f = FormatHelper.numberFormat((double) number, pattern);
        if(f != null) {
            // For a raw long with no pattern, fraction digits and grouping are turned off, so
            // 1234567 prints as "1234567". Lowering the maximum also lowers a preferred minimum
            // above it.
            if (pattern == null) {
                ((DecimalFormat)f).setMaximumFractionDigits(0);
                f.setGroupingUsed(false);
            }
            formattedNumber = f.format(number);
        } else {
            formattedNumber = (number + "");
        }
        return formattedNumber;
    }

    /**
     * Builds the format for one value. Hint words resolve through the language preferences. For
     * CURRENCY, VALUE and INTEGER the sign of number picks the positive or negative format, with
     * zero counting as positive. Every branch assigns f, so the result is never null.
     */
    private static NumberFormat numberFormat(double number, String pattern) {
        // A null preferences instance means locale defaults and no custom symbols.
        LanguagePreferences lp = LanguagePreferences.getLocalInstance();
        Locale locale = null;
        String decimalSymbol = null;
        String groupingSymbol = null;
        String currencySymbol = null;
        String negativeSignSymbol = null;
        int numberOfDigitsAfterDecimal = 0;
        RoundingMode roundingMode = null;
        String prefix = null;
        String suffix = null;
        if (lp != null) {
            locale = lp.getLocale();
            decimalSymbol = lp.getDecimalSymbol();
            groupingSymbol = lp.getGroupingSymbol();
            currencySymbol = lp.getCurrencySymbol();
            negativeSignSymbol = lp.getNegativeSignSymbol();
            numberOfDigitsAfterDecimal = lp.getNumberOfDigitsAfterDecimal();
            roundingMode = lp.getRoundingMode();

            if (pattern != null) {
                /** Check if pattern is CURRENCY hint */
                if (pattern.equalsIgnoreCase(FormatHelper.CURRENCY)) {
                    if (number >= 0)
                        pattern = lp.getPositiveCurrencyFormat();
                    else
                        pattern = lp.getNegativeCurrencyFormat();
                    /** Check if pattern is VALUE hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.VALUE)) {
                    if (number >= 0)
                        pattern = lp.getPositiveValueFormat();
                    else
                        pattern = lp.getNegativeValueFormat();
                    /** Check if pattern is INTEGER hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.INTEGER)) {
                    // INTEGER ignores the preferred digit count, so the integer format alone
                    // decides the fraction digits.
                    numberOfDigitsAfterDecimal = 0;
                    if (number >= 0)
                        pattern = lp.getPositiveIntegerFormat();
                    else
                        pattern = lp.getNegativeIntegerFormat();
                    /** Check if pattern is PERCENTAGE hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.PERCENTAGE)) {
                    pattern = lp.getPercentageFormat();
                }

                // Hint words still left here go whole to the locale instances below, without
                // prefix or suffix splitting. A null pattern from the preferences falls through to
                // a plain DecimalFormat.
                if (pattern != null &&
                    !pattern.equalsIgnoreCase(FormatHelper.CURRENCY) &&
                    !pattern.equalsIgnoreCase(FormatHelper.PERCENTAGE) &&
                    !pattern.equalsIgnoreCase(FormatHelper.NUMBER)) {

                    /** Assign pattern-specific prefix, if found */
                    int start = pattern.indexOf("#");
                    int zeroStart = pattern.indexOf("0");
                    if (zeroStart < start)
                        start = zeroStart;
                    // Text before the first digit placeholder becomes the prefix. For example, "$
                    // #,##0.00 USD" gives start 2, prefix "$ " and pattern "#,##0.00 USD".
                    if (start > 0) {
                        prefix = pattern.substring(0, start);
                        pattern = pattern.substring(start);
                    }

                    /** Assign pattern-specific suffix, if found */
                    int end = pattern.lastIndexOf("#");
                    int zeroEnd = pattern.lastIndexOf("0");
                    if (zeroEnd > end)
                        end = zeroEnd;
                    // Text after the last placeholder becomes the suffix. Continuing the example,
                    // end is 7, suffix " USD" and pattern "#,##0.00". A pattern ending in a
                    // placeholder gives an empty suffix, which is ignored below.
                    if (end > -1 && end < pattern.length()) {
                        suffix = pattern.substring(end + 1);
                        pattern = pattern.substring(0, end + 1);
                    }

                }
            }
        } else {
            // Without preferences, VALUE and INTEGER fall back to the locale number instance;
            // other words pass through unchanged.
            if (pattern != null) {
                /** Check if pattern is VALUE hint */
                if(pattern.equalsIgnoreCase(FormatHelper.VALUE))
                    pattern = FormatHelper.NUMBER;
                    /** Check if pattern is INTEGER hint */
                else if (pattern.equalsIgnoreCase(FormatHelper.INTEGER))
                    pattern = FormatHelper.NUMBER;
            }
        }

        NumberFormat f = null;
        if (pattern != null &&
            pattern.equalsIgnoreCase(FormatHelper.CURRENCY)) {
            if (locale != null)
                f = NumberFormat.getCurrencyInstance(locale);
            else
                f = NumberFormat.getCurrencyInstance();
        } else if (pattern != null &&
                   pattern.equalsIgnoreCase(FormatHelper.PERCENTAGE)) {
            if (locale != null)
                f = NumberFormat.getPercentInstance(locale);
            else
                f = NumberFormat.getPercentInstance();
        } else if (pattern != null &&
                   pattern.equalsIgnoreCase(FormatHelper.NUMBER)) {
            if (locale != null)
                f = NumberFormat.getNumberInstance(locale);
            else
                f = NumberFormat.getNumberInstance();
        } else {
            // The casts to DecimalFormat below rely on this instance being a DecimalFormat.
            if (locale != null)
                f = DecimalFormat.getInstance(locale);
            else
                f = DecimalFormat.getInstance();

            /** Set all decimal number format attributes */
            if (pattern != null && pattern.length() > 0) {
                ((DecimalFormat)f).applyPattern(pattern);
            }
            if (decimalSymbol != null && decimalSymbol.length() > 0) {
                // getDecimalFormatSymbols hands out a copy, so each change is written back with
                // setDecimalFormatSymbols. Only the first character of a symbol is used.
                DecimalFormatSymbols decimalFormatSymbols =
                    ((DecimalFormat)f).getDecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator(
                    I18NHelper.asciiToNative(decimalSymbol).charAt(0));
                decimalFormatSymbols.setMonetaryDecimalSeparator(
                    I18NHelper.asciiToNative(decimalSymbol).charAt(0));
                ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
            }
            if (groupingSymbol != null && groupingSymbol.length() > 0) {
                DecimalFormatSymbols decimalFormatSymbols =
                    ((DecimalFormat)f).getDecimalFormatSymbols();
                decimalFormatSymbols.setGroupingSeparator(
                    I18NHelper.asciiToNative(groupingSymbol).charAt(0));
                ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
            }
            // The currency symbol is a whole string, so it is set as given.
            if (currencySymbol != null && currencySymbol.length() > 0) {
                DecimalFormatSymbols decimalFormatSymbols =
                    ((DecimalFormat)f).getDecimalFormatSymbols();
                decimalFormatSymbols.setCurrencySymbol(currencySymbol);
                ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
            }
            if (negativeSignSymbol != null && negativeSignSymbol.length() > 0) {
                DecimalFormatSymbols decimalFormatSymbols =
                    ((DecimalFormat)f).getDecimalFormatSymbols();
                decimalFormatSymbols.setMinusSign(
                    I18NHelper.asciiToNative(negativeSignSymbol).charAt(0));
                ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
            }
            // Setting both bounds fixes the digit count: with 2, 5 prints as 5.00 and a third
            // decimal is rounded away by the rounding mode. Zero leaves the pattern's own digits.
            if (numberOfDigitsAfterDecimal > 0) {
                ((DecimalFormat)f).setMaximumFractionDigits(numberOfDigitsAfterDecimal);
                ((DecimalFormat)f).setMinimumFractionDigits(numberOfDigitsAfterDecimal);
            }
            if (roundingMode != null) {
                ((DecimalFormat)f).setRoundingMode(roundingMode);
            }
            // Prefix and suffix are set after applyPattern, which would otherwise reset them, and
            // go to the positive or negative side by the sign of number. A negative format
            // "(#,##0.00)" thus shows -5 as "(5.00)" with no minus sign.
            if (prefix != null && prefix.length() > 0) {
                if (number >= 0)
                    ((DecimalFormat)f).setPositivePrefix(prefix);
                else
                    ((DecimalFormat)f).setNegativePrefix(prefix);
            }
            if (suffix != null && suffix.length() > 0) {
                if (number >= 0)
                    ((DecimalFormat)f).setPositiveSuffix(suffix);
                else
                    ((DecimalFormat)f).setNegativeSuffix(suffix);
            }
        }

        return f;
    }

    /**
     * Converts a String to a Byte based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Byte value, or null if unable to convert.
     */
    public static Byte parseByteWrapper(String input, String pattern) {
        Byte output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        // Narrowing keeps only the low bits: "300" gives 44, and a fraction is dropped.
        if(number != null)
            output = number.byteValue();
        return output;
    }

    /**
     * Converts a String to a Short based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Short value, or null if unable to convert.
     */
    public static Short parseShortWrapper(String input, String pattern) {
        Short output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        if(number != null)
            output = number.shortValue();
        return output;
    }

    /**
     * Converts a String to an Integer based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Integer value, or null if unable to convert.
     */
    public static Integer parseIntegerWrapper(String input, String pattern) {
        Integer output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        // A fraction is dropped, so "12.9" gives 12, and values past the int range wrap.
        if(number != null)
            output = number.intValue();
        return output;
    }

    /**
     * Converts a String to a Long based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Long value, or null if unable to convert.
     */
    public static Long parseLongWrapper(String input, String pattern) {
        Long output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        if(number != null)
            output = number.longValue();
        return output;
    }

    /**
     * Converts a String to a Float based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Float value, or null if unable to convert.
     */
    public static Float parseFloatWrapper(String input, String pattern) {
        Float output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        if(number != null)
            output = number.floatValue();
        return output;
    }

    /**
     * Converts a String to a Double based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed Double value, or null if unable to convert.
     */
    public static Double parseDoubleWrapper(String input, String pattern) {
        Double output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        if(number != null)
            output = number.doubleValue();
        return output;
    }

    /**
     * Converts a String to a BigDecimal based on 
     * the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the number format.
     * @return The parsed BigDecimal value, or null if unable to convert.
     */
    public static BigDecimal parseBigDecimal(String input, String pattern) {
        BigDecimal output = null;
        Number number = FormatHelper.parseNumber(input, pattern);
        // Other Number types go through double and take on its rounding.
        if(number != null)
            output =  number instanceof BigDecimal ? (BigDecimal) number : BigDecimal.valueOf(number.doubleValue());
        return output;
    }

    /**
     * A null input gives null before the preferences are read.
     */
    private static Number parseNumber(String input, String pattern) {
        Number number = null;
        if(input == null)
            return null;
        input = FormatHelper.parseString(input);
        LanguagePreferences lp = LanguagePreferences.getLocalInstance();
        Locale locale = null;
        String decimalSymbol = null;
        String groupingSymbol = null;
        String currencySymbol = null;
        String negativeSignSymbol = null;
        // negativePattern starts as the given pattern, so it differs only when a hint resolves
        // below.
        String negativePattern = pattern;
        if (lp != null) {
            locale = lp.getLocale();
            decimalSymbol = lp.getDecimalSymbol();
            groupingSymbol = lp.getGroupingSymbol();
            currencySymbol = lp.getCurrencySymbol();
            negativeSignSymbol = lp.getNegativeSignSymbol();

            if (pattern != null) {
                /** Check if pattern is CURRENCY hint */
                if (pattern.equalsIgnoreCase(FormatHelper.CURRENCY)) {
                    pattern = lp.getPositiveCurrencyFormat();
                    negativePattern = lp.getNegativeCurrencyFormat();
                    /** Check if pattern is VALUE hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.VALUE)) {
                    pattern = lp.getPositiveValueFormat();
                    negativePattern = lp.getNegativeValueFormat();
                    /** Check if pattern is INTEGER hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.INTEGER)) {
                    pattern = lp.getPositiveIntegerFormat();
                    negativePattern = lp.getNegativeIntegerFormat();
                    /** Check if pattern is PERCENTAGE hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.PERCENTAGE)) {
                    // PERCENTAGE has no negative format, so negativePattern keeps the hint word
                    // and the negative pass is skipped.
                    pattern = lp.getPercentageFormat();
                }
            }
        } else {
            if (pattern != null) {
                /** Check if pattern is VALUE hint */
                if(pattern.equalsIgnoreCase(FormatHelper.VALUE))
                    pattern = FormatHelper.NUMBER;
                    /** Check if pattern is INTEGER hint */
                else if (pattern.equalsIgnoreCase(FormatHelper.INTEGER))
                    pattern = FormatHelper.NUMBER;
            }
        }

        NumberFormat f = null;
        if (pattern != null &&
            pattern.equalsIgnoreCase(FormatHelper.CURRENCY)) {
            if (locale != null)
                f = NumberFormat.getCurrencyInstance(locale);
            else
                f = NumberFormat.getCurrencyInstance();
        } else if (pattern != null &&
                   pattern.equalsIgnoreCase(FormatHelper.PERCENTAGE)) {
            if (locale != null)
                f = NumberFormat.getPercentInstance(locale);
            else
                f = NumberFormat.getPercentInstance();
        } else if (pattern != null &&
                   pattern.equalsIgnoreCase(FormatHelper.NUMBER)) {
            if (locale != null)
                f = NumberFormat.getNumberInstance(locale);
            else
                f = NumberFormat.getNumberInstance();
        } else {
            if (locale != null)
                f = DecimalFormat.getInstance(locale);
            else
                f = DecimalFormat.getInstance();
        }

        // A BigDecimal result keeps every parsed digit instead of passing through double.
        if (f instanceof DecimalFormat)
            ((DecimalFormat)f).setParseBigDecimal(true);

        // The negative pass runs only when the preferences gave a separate negative format. A user
        // pattern equals pattern, and an unresolved hint word fails isHint, so both skip it.
        if (negativePattern != null &&
            negativePattern.length() > 0 &&
            !negativePattern.equalsIgnoreCase(pattern) && !isHint(negativePattern)) {
            
            /** Additional decimal number signed-format attributes */
            if (f instanceof DecimalFormat) {
                ((DecimalFormat)f).applyPattern(negativePattern);
                // Symbols set on f here stay through later applyPattern calls, so the positive
                // retry below also uses them.
                if (decimalSymbol != null && decimalSymbol.length() > 0) {
                    DecimalFormatSymbols decimalFormatSymbols =
                        ((DecimalFormat)f).getDecimalFormatSymbols();
                    decimalFormatSymbols.setDecimalSeparator(
                        I18NHelper.asciiToNative(decimalSymbol).charAt(0));
                    decimalFormatSymbols.setMonetaryDecimalSeparator(
                        I18NHelper.asciiToNative(decimalSymbol).charAt(0));
                    ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
                }
                if (groupingSymbol != null && groupingSymbol.length() > 0) {
                    DecimalFormatSymbols decimalFormatSymbols =
                        ((DecimalFormat)f).getDecimalFormatSymbols();
                    decimalFormatSymbols.setGroupingSeparator(
                        I18NHelper.asciiToNative(groupingSymbol).charAt(0));
                    ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
                }
                if (currencySymbol != null && currencySymbol.length() > 0) {
                    DecimalFormatSymbols decimalFormatSymbols =
                        ((DecimalFormat)f).getDecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol(currencySymbol);
                    ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
                }
                if (negativeSignSymbol != null && negativeSignSymbol.length() > 0) {
                    DecimalFormatSymbols decimalFormatSymbols =
                        ((DecimalFormat)f).getDecimalFormatSymbols();
                    decimalFormatSymbols.setMinusSign(
                        I18NHelper.asciiToNative(negativeSignSymbol).charAt(0));
                    ((DecimalFormat)f).setDecimalFormatSymbols(decimalFormatSymbols);
                }
            }

            // A negative format carries its sign in its text, so a match is negated. With
            // "(#,##0.00)", "(5.00)" parses as 5.00 and becomes -5.00, while "5.00" fails here and
            // falls to the positive pattern below.
            try {
                number = f.parse(input);
                // setParseBigDecimal makes BigDecimal the usual result; the other branches flip
                // the sign of other Number types.
                if (number instanceof BigDecimal)
                    number = ((BigDecimal)number).negate();
                else if (number instanceof BigInteger)
                    number = ((BigInteger)number).negate();
                else if (number instanceof Byte)
                    number = Byte.valueOf("-" + ((Byte)number).toString());
                else if (number instanceof Double)
                    number = Double.valueOf("-" + ((Double)number).toString());
                else if (number instanceof Float)
                    number = Float.valueOf("-" + ((Float)number).toString());
                else if (number instanceof Integer)
                    number = Integer.valueOf("-" + ((Integer)number).toString());
                else if (number instanceof Long)
                    number = Long.valueOf("-" + ((Long)number).toString());
                else if (number instanceof Short)
                    number = Short.valueOf("-" + ((Short)number).toString());
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName() + ".negativePattern", e);
            }
        }

        // The positive pattern is tried only when the negative pass found nothing or failed. A
        // hint word is never applied as a pattern.
        if (number == null) {
            if (pattern != null &&
                pattern.length() > 0 && !isHint(pattern) &&
                f instanceof DecimalFormat) {
                ((DecimalFormat)f).applyPattern(pattern);
            }

            // A parse failure is logged at FINE and leaves number null, so every wrapper then
            // returns null.
            try {
                number = f.parse(input);
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName(), e);
            }
        }

        return number;

    }

    /** A number hint word, which names a format and is no pattern */
    private static boolean isHint(String pattern) {
        // String.matches needs the whole text to be one of these words, in any case. Date hint
        // words are not included.
        return pattern.matches("(?i)CURRENCY|VALUE|INTEGER|PERCENTAGE|NUMBER");
    }

    /**
     * Trims and drops one trailing '<' or '>', so " 12.50> " parses as "12.50". Null passes
     * through unchanged.
     */
    private static String parseString(String expression) {
        if(expression != null) {
            expression = expression.trim();
            /** Handle the trailing < or > characters, if any */
            if(expression.endsWith("<")) {
                expression =
                    expression.substring(0, (expression.length() - 1));
            } else if(expression.endsWith(">")) {
                expression =
                    expression.substring(0, (expression.length() - 1));
            }
        }
        return expression;
    }

    /**
     * Converts a java.util.Date based on
     * the provided hint pattern and application locale preferences.
     * @param date The java.util.Date to convert.
     * @param pattern The hint pattern string for the date format.
     * @return The converted date as a string.
     */
    public static String format(Date date, String pattern) {
        String formattedDate = "";
        if (date != null) {
            // The runtime class name picks the style kind, so a Timestamp passed as a Date formats
            // with both date and time. Only these exact class names match.
            DateFormat f = FormatHelper.dateFormatInstance(date.getClass().getName(), pattern);
            if(f != null)
                formattedDate = f.format(date);
            else
                formattedDate = date.toString();
        }
        return formattedDate;
    }

    /**
     * Hint words resolve through the preferences. The result, or the word given, is then tried as
     * a DateFormat style name and otherwise used as a SimpleDateFormat pattern. dateType picks a
     * time, date-time or date style.
     */
    private static DateFormat dateFormatInstance(String dateType, String pattern) {
        LanguagePreferences lp = LanguagePreferences.getLocalInstance();
        Locale locale = null;
        String amSymbol = null;
        String pmSymbol = null;
        if (lp != null) {
            locale = lp.getLocale();
            amSymbol = lp.getAmSymbol();
            pmSymbol = lp.getPmSymbol();

            if (pattern != null) {
                /** Check if pattern is SHORTDATE hint */
                if (pattern.equalsIgnoreCase(FormatHelper.SHORTDATE)) {
                    pattern = lp.getShortDate();
                    /** Check if pattern is LONGDATE hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.LONGDATE)) {
                    pattern = lp.getLongDate();
                    /** Check if pattern is SHORTTIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.SHORTTIME)) {
                    pattern = lp.getShortTime();
                    /** Check if pattern is LONGTIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.LONGTIME)) {
                    pattern = lp.getLongTime();
                    /** Check if pattern is SHORTDATETIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.SHORTDATETIME)) {
                    pattern = lp.getShortDateTime();
                    /** Check if pattern is LONGDATETIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.LONGDATETIME)) {
                    pattern = lp.getLongDateTime();
                }
            }
        } else {
            // Without preferences, the time and date-time hints also set dateType, so a plain Date
            // still gets a time-only or date-time style.
            if (pattern != null) {
                /** Check if pattern is SHORTDATE hint */
                if(pattern.equalsIgnoreCase(FormatHelper.SHORTDATE))
                    pattern = FormatHelper.SHORT;
                    /** Check if pattern is LONGDATE hint */
                else if (pattern.equalsIgnoreCase(FormatHelper.LONGDATE))
                    pattern = FormatHelper.LONG;
                    /** Check if pattern is SHORTTIME hint */
                else if(pattern.equalsIgnoreCase(FormatHelper.SHORTTIME)) {
                    pattern = FormatHelper.SHORT;
                    dateType = "java.sql.Time";
                    /** Check if pattern is LONGTIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.LONGTIME)) {
                    pattern = FormatHelper.LONG;
                    dateType = "java.sql.Time";
                    /** Check if pattern is SHORTDATETIME hint */
                } else if(pattern.equalsIgnoreCase(FormatHelper.SHORTDATETIME)) {
                    pattern = FormatHelper.SHORT;
                    dateType = "java.sql.Timestamp";
                    /** Check if pattern is LONGDATETIME hint */
                } else if (pattern.equalsIgnoreCase(FormatHelper.LONGDATETIME)) {
                    pattern = FormatHelper.LONG;
                    dateType = "java.sql.Timestamp";
                }
            }
        }

        DateFormat f = null;
        // 9999 marks "no style name"; every DateFormat style constant is smaller, so any match
        // passes the check below.
        int dateFormat = 9999;

        if (pattern != null) {
            if(pattern.equalsIgnoreCase(FormatHelper.DEFAULT)) {
                dateFormat = DateFormat.DEFAULT;
            } else if (pattern.equalsIgnoreCase(FormatHelper.SHORT)) {
                dateFormat = DateFormat.SHORT;
            } else if(pattern.equalsIgnoreCase(FormatHelper.MEDIUM)) {
                dateFormat = DateFormat.MEDIUM;
            } else if (pattern.equalsIgnoreCase(FormatHelper.LONG)) {
                dateFormat = DateFormat.LONG;
            } else if(pattern.equalsIgnoreCase(FormatHelper.FULL)) {
                dateFormat = DateFormat.FULL;
            }
        }

        if (dateFormat < 9999) {
            if (locale != null) {
                if(dateType.equalsIgnoreCase("java.sql.Time")) {
                    f = DateFormat.getTimeInstance(dateFormat, locale);
                } else if (dateType.equalsIgnoreCase("java.sql.Timestamp")) {
                    f = DateFormat.getDateTimeInstance(dateFormat, dateFormat, locale);
                } else {
                    f = DateFormat.getDateInstance(dateFormat, locale);
                }
            } else {
                if(dateType.equalsIgnoreCase("java.sql.Time")) {
                    f = DateFormat.getTimeInstance(dateFormat);
                } else if (dateType.equalsIgnoreCase("java.sql.Timestamp")) {
                    f = DateFormat.getDateTimeInstance(dateFormat, dateFormat);
                } else {
                    f = DateFormat.getDateInstance(dateFormat);
                }
            }
        } else if (pattern != null) {
            if (locale != null) {
                f = new SimpleDateFormat(pattern, locale);
            } else {
                f = new SimpleDateFormat(pattern);
            }
        } else {
            // With no pattern, SimpleDateFormat uses its default pattern for the default locale.
            f = new SimpleDateFormat();
        }

        /** Set the am/pm formatted symbols */
        if ((amSymbol != null && amSymbol.length() > 0) || 
            (pmSymbol != null && pmSymbol.length() > 0)) {

            // Only nonempty symbols replace the locale ones, so setting AM alone keeps the
            // locale's PM string.
            DateFormatSymbols dateFormatSymbols = null;
            if (locale != null)
                dateFormatSymbols = DateFormatSymbols.getInstance(locale);
            else
                dateFormatSymbols = DateFormatSymbols.getInstance();

            // Index 0 holds AM and index 1 holds PM; the changed array is written back with
            // setAmPmStrings.
            String[] amPmStrings = dateFormatSymbols.getAmPmStrings();
            if (amPmStrings != null && amPmStrings.length > 1) {
                if (amSymbol != null && amSymbol.length() > 0) {
                    amPmStrings[0] = amSymbol;
                    dateFormatSymbols.setAmPmStrings(amPmStrings);
                }

                if (pmSymbol != null && pmSymbol.length() > 0) {
                    amPmStrings[1] = pmSymbol;
                    dateFormatSymbols.setAmPmStrings(amPmStrings);
                }
            }

            // Only a SimpleDateFormat takes the new symbols; any other DateFormat keeps its own.
            if (f instanceof SimpleDateFormat) {
                ((SimpleDateFormat)f).setDateFormatSymbols(dateFormatSymbols);
            }

        }

        return f;
    }

    /**
     * Converts a String to a java.util.Date based 
     * on the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the date format.
     * @return The converted date, or null if unable to convert.
     */
     public static Date parseGenericDate(String input, String pattern) {
        Date output = null;
        input = FormatHelper.parseString(input);
        DateFormat f = FormatHelper.dateFormatInstance("java.util.Date", pattern);
        if(f != null) {
            try {
                // These DateFormat instances stay lenient, the DateFormat default, unlike
                // FormatDate.parse, so a day 31 in February rolls into March. Any exception,
                // including one for a null input, is logged at FINE and gives null.
                output = f.parse(input);
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName() + ".parseDate", e);
            }
        }
        return output;
     }

    /**
     * Converts a String to a java.sql.Date based 
     * on the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the date format.
     * @return The converted date, or null if unable to convert.
     */
     public static java.sql.Date parseDate(String input, String pattern) {
        java.sql.Date output = null;
        input = FormatHelper.parseString(input);
        DateFormat f = FormatHelper.dateFormatInstance("java.sql.Date", pattern);
        if(f != null) {
            try {
                // The full millisecond value is kept, time of day included.
                Date parsedDate = f.parse(input);
                if(parsedDate != null)
                    output = new java.sql.Date(parsedDate.getTime());
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName() + ".parseDate", e);
            }
        }
        return output;
     }

    /**
     * Converts a String to a java.sql.Time based 
     * on the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the date format.
     * @return The converted date, or null if unable to convert.
     */
     public static Time parseTime(String input, String pattern) {
        Time output = null;
        input = FormatHelper.parseString(input);
        // The time kind selects a time-only style when pattern is a style name.
        DateFormat f = FormatHelper.dateFormatInstance("java.sql.Time", pattern);
        if(f != null) {
            try {
                Date parsedDate = f.parse(input);
                if(parsedDate != null)
                    output = new Time(parsedDate.getTime());
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName() + ".parseDate", e);
            }
        }
        return output;
     }

    /**
     * Converts a String to a java.sql.Timestamp based 
     * on the provided hint pattern and application locale preferences.
     * @param input The string to convert.
     * @param pattern The hint pattern string for the date format.
     * @return The converted date, or null if unable to convert.
     */
     public static Timestamp parseTimestamp(String input, String pattern) {
        Timestamp output = null;
        input = FormatHelper.parseString(input);
        // The timestamp kind selects a date-time style when pattern is a style name.
        DateFormat f = FormatHelper.dateFormatInstance("java.sql.Timestamp", pattern);
        if(f != null) {
            try {
                Date parsedDate = f.parse(input);
                if(parsedDate != null)
                    output = new Timestamp(parsedDate.getTime());
            } catch (Exception e) {
                Logging.log("com.velvadex.util.text", Level.FINE, 
                    FormatHelper.class.getName() + ".parseDate", e);
            }
        }
        return output;
     }

}
