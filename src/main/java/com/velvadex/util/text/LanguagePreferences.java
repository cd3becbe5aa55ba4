package com.velvadex.util.text;

import java.math.RoundingMode;
import java.util.Locale;

/**
 * The user's number and date preferences, set for the current thread,
 * that FormatHelper applies to its hints.
 */
public class LanguagePreferences {

    /**
     * Each thread sees only the instance it set. A new thread starts with null, and a pooled
     * thread keeps the last task's instance until null is set.
     */
    private static final ThreadLocal<LanguagePreferences> local = new ThreadLocal<LanguagePreferences>();

    /**
     * Every field stays null, or 0 for the digit count, until set. No setter checks its argument,
     * so readers must allow for nulls.
     */
    private Locale locale;
    /**
     * The decimal and grouping symbols are independent strings. Nothing here keeps them different
     * from each other or one character long.
     */
    private String decimalSymbol;
    private String groupingSymbol;
    private String currencySymbol;
    private String negativeSignSymbol;
    /**
     * An unset count reads as 0, the same as an explicit 0.
     */
    private int numberOfDigitsAfterDecimal;
    /**
     * Null until set; nothing in this class supplies a default mode.
     */
    private RoundingMode roundingMode;
    private String positiveCurrencyFormat;
    private String negativeCurrencyFormat;
    private String positiveValueFormat;
    private String negativeValueFormat;
    private String positiveIntegerFormat;
    private String negativeIntegerFormat;
    private String percentageFormat;
    private String amSymbol;
    private String pmSymbol;
    /**
     * The pattern texts are stored as given; nothing here checks their syntax.
     */
    private String shortDate;
    private String longDate;
    private String shortTime;
    private String longTime;
    private String shortDateTime;
    private String longDateTime;

    /**
     * Returns the preferences set for the current thread.
     * @return The preferences, or null when none are set.
     */
    public static LanguagePreferences getLocalInstance() {
        return local.get();
    }

    /**
     * Sets the preferences of the current thread.
     * @param preferences The preferences, or null to remove them.
     */
    public static void setLocalInstance(LanguagePreferences preferences) {
        // Null drops the thread's entry instead of storing null, which releases the old instance.
        // Otherwise the reference itself is kept, so later setter calls on that object change what
        // this thread reads.
        if (preferences == null)
            local.remove();
        else
            local.set(preferences);
    }

    /** @return the locale */
    public Locale getLocale() {
        return locale;
    }

    /** @param locale the locale */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** @return the decimal symbol */
    public String getDecimalSymbol() {
        return decimalSymbol;
    }

    /** @param decimalSymbol the decimal symbol */
    public void setDecimalSymbol(String decimalSymbol) {
        this.decimalSymbol = decimalSymbol;
    }

    /** @return the grouping symbol */
    public String getGroupingSymbol() {
        return groupingSymbol;
    }

    /** @param groupingSymbol the grouping symbol */
    public void setGroupingSymbol(String groupingSymbol) {
        this.groupingSymbol = groupingSymbol;
    }

    /** @return the currency symbol */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /** @param currencySymbol the currency symbol */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /** @return the negative sign symbol */
    public String getNegativeSignSymbol() {
        return negativeSignSymbol;
    }

    /** @param negativeSignSymbol the negative sign symbol */
    public void setNegativeSignSymbol(String negativeSignSymbol) {
        this.negativeSignSymbol = negativeSignSymbol;
    }

    /** @return the digits after the decimal */
    public int getNumberOfDigitsAfterDecimal() {
        return numberOfDigitsAfterDecimal;
    }

    /** @param numberOfDigitsAfterDecimal the digits after the decimal */
    public void setNumberOfDigitsAfterDecimal(int numberOfDigitsAfterDecimal) {
        this.numberOfDigitsAfterDecimal = numberOfDigitsAfterDecimal;
    }

    /** @return the rounding mode */
    public RoundingMode getRoundingMode() {
        return roundingMode;
    }

    /** @param roundingMode the rounding mode */
    public void setRoundingMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }

    /** @return the positive currency format */
    public String getPositiveCurrencyFormat() {
        return positiveCurrencyFormat;
    }

    /** @param positiveCurrencyFormat the positive currency format */
    public void setPositiveCurrencyFormat(String positiveCurrencyFormat) {
        this.positiveCurrencyFormat = positiveCurrencyFormat;
    }

    /** @return the negative currency format */
    public String getNegativeCurrencyFormat() {
        return negativeCurrencyFormat;
    }

    /** @param negativeCurrencyFormat the negative currency format */
    public void setNegativeCurrencyFormat(String negativeCurrencyFormat) {
        this.negativeCurrencyFormat = negativeCurrencyFormat;
    }

    /** @return the positive value format */
    public String getPositiveValueFormat() {
        return positiveValueFormat;
    }

    /** @param positiveValueFormat the positive value format */
    public void setPositiveValueFormat(String positiveValueFormat) {
        this.positiveValueFormat = positiveValueFormat;
    }

    /** @return the negative value format */
    public String getNegativeValueFormat() {
        return negativeValueFormat;
    }

    /** @param negativeValueFormat the negative value format */
    public void setNegativeValueFormat(String negativeValueFormat) {
        this.negativeValueFormat = negativeValueFormat;
    }

    /** @return the positive integer format */
    public String getPositiveIntegerFormat() {
        return positiveIntegerFormat;
    }

    /** @param positiveIntegerFormat the positive integer format */
    public void setPositiveIntegerFormat(String positiveIntegerFormat) {
        this.positiveIntegerFormat = positiveIntegerFormat;
    }

    /** @return the negative integer format */
    public String getNegativeIntegerFormat() {
        return negativeIntegerFormat;
    }

    /** @param negativeIntegerFormat the negative integer format */
    public void setNegativeIntegerFormat(String negativeIntegerFormat) {
        this.negativeIntegerFormat = negativeIntegerFormat;
    }

    /** @return the percentage format */
    public String getPercentageFormat() {
        return percentageFormat;
    }

    /** @param percentageFormat the percentage format */
    public void setPercentageFormat(String percentageFormat) {
        this.percentageFormat = percentageFormat;
    }

    /** @return the am symbol */
    public String getAmSymbol() {
        return amSymbol;
    }

    /** @param amSymbol the am symbol */
    public void setAmSymbol(String amSymbol) {
        this.amSymbol = amSymbol;
    }

    /** @return the pm symbol */
    public String getPmSymbol() {
        return pmSymbol;
    }

    /** @param pmSymbol the pm symbol */
    public void setPmSymbol(String pmSymbol) {
        this.pmSymbol = pmSymbol;
    }

    /** @return the short date pattern */
    public String getShortDate() {
        return shortDate;
    }

    /** @param shortDate the short date pattern */
    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }

    /** @return the long date pattern */
    public String getLongDate() {
        return longDate;
    }

    /** @param longDate the long date pattern */
    public void setLongDate(String longDate) {
        this.longDate = longDate;
    }

    /** @return the short time pattern */
    public String getShortTime() {
        return shortTime;
    }

    /** @param shortTime the short time pattern */
    public void setShortTime(String shortTime) {
        this.shortTime = shortTime;
    }

    /** @return the long time pattern */
    public String getLongTime() {
        return longTime;
    }

    /** @param longTime the long time pattern */
    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }

    /** @return the short date and time pattern */
    public String getShortDateTime() {
        return shortDateTime;
    }

    /** @param shortDateTime the short date and time pattern */
    public void setShortDateTime(String shortDateTime) {
        this.shortDateTime = shortDateTime;
    }

    /** @return the long date and time pattern */
    public String getLongDateTime() {
        return longDateTime;
    }

    /** @param longDateTime the long date and time pattern */
    public void setLongDateTime(String longDateTime) {
        this.longDateTime = longDateTime;
    }

}
