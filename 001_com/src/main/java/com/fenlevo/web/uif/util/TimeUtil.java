package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.fenlevo.web.uif.util.pattern.PatternUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Util class that contains useful time handling methods
 * such as getTimeSecPatternSymbols and getDatePatternSymbols 
 */
public final class TimeUtil {
    
    public static final String YEAR_SYMBOL = "yyyy";
    public static final String MONTH_SYMBOL = "MM";
    public static final String DAY_SYMBOL = "dd";
    
    /**
     * Symbols searched for in date input patterns; the returned order follows the pattern, not
     * this array.
     */
    private static final String[] DATE_PATTERN_SYMBOLS = {YEAR_SYMBOL, MONTH_SYMBOL, DAY_SYMBOL};
    
    public static final String HOUR_SYMBOL = "h";
    public static final String MIN_SYMBOL = "mm";
    public static final String SEC_SYMBOL = "ss";
    public static final String AMPM_SYMBOL = "a";
    
    /**
     * Matched against the lowercased time pattern, so "h" also catches an "HH" pattern as "hh".
     */
    private static final String[] TIME_PATTERN_SYMBOLS = 
        {HOUR_SYMBOL, MIN_SYMBOL, SEC_SYMBOL, AMPM_SYMBOL};
    
    private TimeUtil() {
    }
    
    /**
     * Gets date pattern symbols using the locale provided, in the order they appear in the pattern.
     * 
     * @return A collection of strings, e.g. { MM, dd, yyyy }.
     */
    public static Collection getDatePatternSymbols(Localizer localizer) {
        String pattern = localizer.getDateInputFormat();
        return PatternUtil.getPatternSymbols(pattern, DATE_PATTERN_SYMBOLS);
    }

    /**
     * Gets time pattern symbols using the locale provided, in the order they appear in the pattern.
     * 
     * @return A collection of strings, e.g. { h, mm, ss, a }.
     */
    public static Collection getTimeSecPatternSymbols(Localizer localizer) {
        // Lowercasing lets 24-hour "HH" patterns match the lowercase hour symbol.
        String pattern = localizer.getTimeInputFormat(true).toLowerCase();
        // assumption is that time patterns are in lower case
        return PatternUtil.getPatternSymbols(pattern, TIME_PATTERN_SYMBOLS);
    }
    
    /**
     * Checks a passed in calendar object if it is ambigious.  An ambiguious date is a date that
     * falls within a DST change.
     * 
     * @param calendar object containing the date to check
     * @param tz time zone where checking will compute against
     * @param localizer the localizer that will be used to get local date-time strings (and error msgs)
     * @param warning represents a warning message if a date is ambigious, otherwise this object 
     *        will NOT be touched
     * @return true if the date is ambigious; false otherwise.
     */
    public static boolean isAmbiguous(Calendar calendar, TimeZone tz, Localizer localizer, StringBuffer warning) {
        // A null calendar is treated as unambiguous and leaves warning untouched.
        if (calendar == null) return false;
        
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        
        // Fields are read in the calendar's own zone and reinterpreted as wall-clock time in tz,
        // so the result depends on tz, not the calendar's zone.
        boolean isAmbiguous = TimeZoneUtil.isAmbiguous(year, month, day, hour, minute, second, tz); 
        if (isAmbiguous && warning != null) {
            // Seconds are dropped from the displayed date in the warning.
            LocalDate ldate = new LocalDate(year, month, day, hour, minute);
            String dateDisplay = localizer.formatDateTime(ldate);
            ResourceBundle bundle = localizer.getBundle("com.fenlevo.web.uif.l10n.CommonWebBundle");
            String msgTemplate = localizer.i18n(bundle, "DST_CONVERSION_WARNING_MF");
            // The warning is appended, so earlier text in the buffer is kept.
            warning.append(MessageFormat.format(msgTemplate, dateDisplay));
        }

        return isAmbiguous;
    }

    /**
     * Converts to Date object given the date details
     * 
     * @param calendar converts to date using this calendar
     * @param tz represents the timezone this date will compute to
     * @param useDST specify if the DST means either yes or no.  If there's no way to tell, you 
     *        only have one choice as the result is ambiguous
     * @return a date based on the specified time zone and DST
     */
    public static Date convertToDate(Calendar calendar, TimeZone tz, boolean useDST) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return TimeZoneUtil.convertToDate(year, month, day, hour, minute, second, tz, useDST);
    }
    
    /**
     * <p>Return the minimum of the two dates passed in. The case where either date is
     * null is handled correctly, so that the min non-null date is returned. If both 
     * are null, null is returned. Note that the input dates are <em>not</em> modified
     * in any way.</p>
     * 
     * @param date1 the first date to compare, may be null.
     * @param date2 the second date to compare, may be null.
     * @return null if both input dates are null, the min non-null date if either is null,
     *         or else the lesser of date1 and date2.
     */
    public static Date minDate(Date date1, Date date2) {
        if (date1 == null) return date2;
        if (date2 == null) return date1;
        return date1.before(date2) ? date1 : date2;        
    }
    
    /**
     * This method will compare the index of the MM pattern and yyyy pattern to find out which one comes first. If the 
     * MM pattern comes first it returns true, otherwise it returns false. Because this method is locale sensitive, it 
     * will rely on the Localizer parameter passed in to decide the result.
     */
    public static final boolean isMonthBeforeYear(Localizer localizer) {
        String dateFormatPattern = localizer.getDateInputFormat();
        // If either symbol is missing its index is -1, so a pattern without "MM" reports true and
        // one without "yyyy" reports false.
        int monthPatternIdx = dateFormatPattern.indexOf(MONTH_SYMBOL);
        int yearPatternIdx = dateFormatPattern.indexOf(YEAR_SYMBOL);
        return (monthPatternIdx < yearPatternIdx);
    }
    
    /**
     * Depending if the month comes before the year, this method will create a String by concatenating month and year
     * string.
     * 
     * @param localizer A Localizer object which will be used to know the order of month and year.
     * @param month	A String which represents the month
     * @param year	A String which represents the year
     * @param spaceStr The string that will be used to be put in between month and year.
     * @return MonthyearString in the format based on the locale
     */
    public static String createMonthYearString(Localizer localizer, String month, String year, String spaceStr) {
        boolean isMonthBeforeYear = isMonthBeforeYear(localizer);
        String label_1 = isMonthBeforeYear ? month : year;
        String label_2 = isMonthBeforeYear ? year : month;
        return label_1 + spaceStr + label_2;
    }
    
    /**
     * Return the no. of whole weeks between the two dates passed in.
     * 
     * @param startDate   Start Date
     * @param endDate	  End Date
     * @return no_of_weeks_between_two_dates(No. of weeks between the two dates).
     */
    public static int getWeeksCountBetweenDates(Calendar startDate, Calendar endDate) 
    { 
        Date dtStart = startDate.getTime(); 
        Date dtEnd = endDate.getTime(); 
        // Integer division truncates toward zero and abs makes argument order irrelevant, e.g. 13
        // days gives 1 and -20 days gives 2; DST shifts of an hour can drop a week at the
        // boundary.
        return Math.abs((int)((dtStart.getTime() - dtEnd.getTime()) / (1000l * 3600l * 24l * 7)));
    }
}
