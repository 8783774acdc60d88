package com.obritix.common.util;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class DateTimeDisplay implements Serializable {
	final static long serialVersionUID = 8503539427219781111L;
	
	
	private TimeZone defaultTimeZone;
    private Locale defaultLocale;
    private Localizer defaultLocalizer;

    // non-synchronized DateFormat. Thread unsafe!
    private DateFormat fmtST;
    private DateFormat fmtSD;
    private DateFormat fmtMD;
    private DateFormat fmtLD;
    private DateFormat fmtFD;
    private Calendar cal;
    
	private Date m_dt;
	private String min_Style = null;
	private String sec_Style = null;
	private DateFormat   m_fmt = null;
	private SimpleDateFormat m_smt = null;

	// cache
	private static Hashtable m_MonthShortNames; // key: locale, value:
												// String[]
	private static Hashtable m_MonthLongNames; // key: locale, value: String[]
	private static Hashtable m_DayInWeekShortNames; // key: locale, value:
													// String[]
	private static Hashtable m_DayInWeekLongNames; // key: locale, value:
													// String[]
	private static Hashtable m_DayInWeekSequence;

	public static final String DATE_FULL = "DF";
	public static final String DATE_LONG = "DL";
	public static final String DATE_MEDIUM = "DM";
	public static final String DATE_SHORT = "DS";
	
	private String padString(int num, boolean flag) {
		String str = null;
		if (num != 0) {
			str = String.valueOf(num);
		} else {
			// when num is 0, the length of string value is always 1
			str = "0";
		}

		if (num < 10 && flag) {
			// need pad
			str = "0" + str;
		}

		return str;
	}
	
	public String getSecondsDisplay(int numOfSec) {
		if (sec_Style == null) {
			try {

				ResourceBundle rs = 
                    null == defaultLocalizer ?
                        ResourceBundle.getBundle("com.obritix.common.l10n.TimeZoneBundle", defaultLocale)
                        : defaultLocalizer.getBundle("com.obritix.common.l10n.TimeZoneBundle", defaultLocale);
				String localeContextKey = LocaleContext.createLocaleContextKey(defaultLocale, defaultLocale, defaultLocale);
				Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
				sec_Style = localizer.i18n(rs, "SIMPLE_SECONDS_FORMAT");
			} finally {
				if (sec_Style == null) {

					sec_Style = "HH:mm:ss";
				}
			}

			// The pattern is applied to an offset from the epoch in GMT, so 3725 seconds prints as
			// 01:02:05 with "HH:mm:ss"; an hour field wraps past 24 hours. The int product
			// overflows above about 2147483 seconds, since it is multiplied before widening to
			// long.
			m_dt = new Date(numOfSec * 1000);

			m_smt = new SimpleDateFormat(sec_Style, defaultLocale);
			m_smt.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		}

		// m_dt and m_smt are created only on the first call, so a later setLocale does not change
		// the pattern or the formatter already built.
		m_dt.setTime(numOfSec * 1000);
		return m_smt.format(m_dt);
	}
	
	public String getMinutesDisplay(int numOfMin) {
		if (min_Style == null) {
			try {

				ResourceBundle rs = 
                    null == defaultLocalizer ?
                        ResourceBundle.getBundle("com.obritix.common.l10n.TimeZoneBundle", defaultLocale)
                        : defaultLocalizer.getBundle("com.obritix.common.l10n.TimeZoneBundle", defaultLocale);
				String localeContextKey = LocaleContext.createLocaleContextKey(defaultLocale, defaultLocale, defaultLocale);
				Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
				min_Style = localizer.i18n(rs, "SIMPLE_TIME_FORMAT");
			} finally {
				if (min_Style == null) {

					min_Style = "HH:mm";
				}
			}
		
			// Upper-casing lets the parser below treat "mm" and "MM" alike; the style is used only
			// to find the H and M runs and the text between them, never as a SimpleDateFormat
			// pattern.
			min_Style = min_Style.toUpperCase();	
		}

		// Java division truncates toward zero, so -75 gives hourPart 1 and minPart 15, and the
		// single leading minus sign below carries the sign for both parts. Example: 125 minutes
		// with "HH:mm" gives "2:05".
		int hourPart = Math.abs(numOfMin / 60);
		int minPart = Math.abs(numOfMin % 60);
		
		StringBuffer result = new StringBuffer(10);
		if(numOfMin < 0) {
			// we should put the minus sign on the left side
			result.append("-");
		}

		// A style starting with M puts minutes first and hours second. Only the hour part is
		// zero-padded here; minutes are appended unpadded.
		if (min_Style.startsWith("M")) {
			// the pattern is like "MMhh"
			// put minutes on left side, put hours on right side
			
			// put the mm value on left side
			result.append(minPart);
			int pos1 = min_Style.lastIndexOf("M");
			String hourStr = min_Style.substring(++pos1);
			int pos2 = hourStr.indexOf("H");
			// With no H after the last M the style cannot be parsed, so the raw signed minute
			// count is returned instead.
			if (pos2 == -1) {
				return String.valueOf(numOfMin);
			}
			
			result.append(hourStr.substring(0, pos2));

			// put the HH value on right side
			if (hourPart != 0) {
				// need not pad
				if (hourPart > 9) {
					result.append(hourPart);
				} else {
					// need pad
					result.append('0').append(hourPart);
				}
			} else {
				result.append("00");
			}
		} else {
			// the pattern is like "HHmm"
			// put hours on left side, put minutes on right side
			int pos1 = min_Style.indexOf("H");
			// A style with no H at all falls back to the raw signed minute count, appended after
			// any minus sign already written; for a negative count this yields two minus signs.
			if (pos1 == -1) {
				result.append(numOfMin);
			} else {
				// put the HH value on left side and put mm word on right side. it doesn't matter that mm can be chosen
				//if contains "H" before "m", we should put the value as expected.
				result.append(hourPart);
				
				int pos2 = min_Style.lastIndexOf("H");
				String minStr = min_Style.substring(++pos2);
				int pos3 = minStr.indexOf("M");
				if (pos3 == -1) {
					// With no M after the last H, everything after the hours is used as the
					// separator and the minutes follow it directly.
					result.append(minStr);
				} else {
					result.append(minStr.substring(0, pos3));
				}
				
				// put the value of mm on right side
				if (minPart != 0) {
					// need not pad
					if (minPart > 9) {
						result.append(minPart);
					} else {
						// need pad
						result.append('0').append(minPart);
					}
				} else {
					result.append("00");
				}
			}
		}
		
		// Trim removes spaces the localized separators may leave at either end.
		return result.toString().trim();
	}

	
	/**
	 * Convert numOfMin to date-time String. the String is formatted by Locale.
	 * It will trim the whitespaces around the date-time String
	 * <p>
	 * 
	 * @param numOfMin
	 *            the number of minutes
	 * @param locale
	 *            the locale
	 * @return String
	 */
	public static String getMinutesDisplay(int numOfMin, Locale locale) {
		// Static variant of getMinutesDisplay(int) that loads the style on every call instead of
		// caching it. The parsing rules and results are the same.
		String style = null;
		
		try {
			ResourceBundle rs = 
                ResourceBundle.getBundle("com.obritix.common.l10n.TimeZoneBundle", locale);
			// The same locale is passed for all three parts of the context key, so the localizer
			// chosen depends only on this locale.
			String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
			Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
			style = localizer.i18n(rs, "SIMPLE_TIME_FORMAT");
		} finally {
			if (style == null) {
				style = "HH:mm";
			}
		}

		int hourPart = Math.abs(numOfMin / 60);
		int minPart = Math.abs(numOfMin % 60);
		
		StringBuffer result = new StringBuffer(10);
		if (numOfMin < 0) {
			// we should put the minus sign on the left side
			result.append("-");
		}

		style = style.toUpperCase();
		if (style.startsWith("M")) {
			// the pattern is like "MMhh"
			// put minutes on left side, put hours on right side
			
			// put the mm value on left side
			result.append(minPart);
			int pos1 = style.lastIndexOf("M");
			String hourStr = style.substring(++pos1);
			int pos2 = hourStr.indexOf("H");
			if (pos2 == -1) {
				return String.valueOf(numOfMin);
			}
			result.append(hourStr.substring(0, pos2));

			// put the HH value on right side
			if (hourPart != 0) {
				// need not pad
				if (hourPart > 9) {
					result.append(hourPart);
				} else {
					// need pad
					result.append('0').append(hourPart);
				}
			} else {
				result.append("00");
			}
		} else {
			// the pattern is like "HHmm"
			// put hours on left side, put minutes on right side
			int pos1 = style.indexOf("H");
			if (pos1 == -1) {
				result.append(numOfMin);
			} else {
				// put the HH value on left side and put mm word on right side. it doesn't matter that mm can be chosen
				//if contains "H" before "m", we should put the value as expected.
				result.append(hourPart);
				
				int pos2 = style.lastIndexOf("H");
				String minStr = style.substring(++pos2);
				int pos3 = minStr.indexOf("M");
				if (pos3 == -1) {
					result.append(minStr);
				} else {
					result.append(minStr.substring(0, pos3));
				}
				
				// put the value of mm on right side
				if (minPart != 0) {
					// need not pad
					if (minPart > 9) {
						result.append(minPart);
					} else {
						// need pad
						result.append('0').append(minPart);
					}
				} else {
					result.append("00");
				}
			}
		}

		return result.toString().trim();
	}

	

	/**
	 * Get the array of short name of month in the default Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public String[] getShortMonthNames() {
		return getShortMonthNames(getLocale());
	}

	/**
	 * Get the array of long name of month in the default Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public String[] getLongMonthNames() {
		return getLongMonthNames(getLocale());
	}

	/**
	 * Get the array of short name of day of week in the default Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public String[] getShortDayInWeekNames() {
		return getShortDayInWeekNames(getLocale());
	}

	/**
	 * Get the array of long name of day of week in the default Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public String[] getLongDayInWeekNames() {
		return getLongDayInWeekNames(getLocale());
	}

	/**
	 * Get the array of short name of month in the specified Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getShortMonthNames(Locale locale) {
		// get from global cache
		if (m_MonthShortNames != null) {
			String[] names = (String[]) m_MonthShortNames.get(locale);
			if (names != null) {
				return names;
			}
		} else {
			m_MonthShortNames = new Hashtable();
		}

		// not in cache, then load it
		String[] names = loadMonthNames(true, locale);

		if (names != null) {
			// put into global cache
			m_MonthShortNames.put(locale, names);
		}

		return names;
	}

	/**
	 * Get the array of long name of month in the specified Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getLongMonthNames(Locale locale) {
		// get from global cache
		if (m_MonthLongNames != null) {
			String[] names = (String[]) m_MonthLongNames.get(locale);
			if (names != null) {
				return names;
			}
		} else {
			m_MonthLongNames = new Hashtable();
		}

		// not in cache, then load it
		String[] names = loadMonthNames(false, locale);

		if (names != null) {
			// put into cache
			m_MonthLongNames.put(locale, names);
		}

		return names;
	}

	/**
	 * Get the array of short name of day in week in the specified Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getShortDayInWeekNames(Locale locale) {
		// get from global cache
		if (m_DayInWeekShortNames != null) {
			String[] names = (String[]) m_DayInWeekShortNames.get(locale);
			if (names != null) {
				return names;
			}
		} else {
			m_DayInWeekShortNames = new Hashtable();
		}

		// not in cache, then load it
		String[] names = loadDayInWeekNames(true, locale);

		if (names != null) {
			// put into cache
			m_DayInWeekShortNames.put(locale, names);
		}

		return names;
	}

	/**
	 * Get the array of long name of day in week in the specified Locale.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getLongDayInWeekNames(Locale locale) {
		// get from global cache
		if (m_DayInWeekLongNames != null) {
			String[] names = (String[]) m_DayInWeekLongNames.get(locale);
			if (names != null) {
				return names;
			}
		} else {
			m_DayInWeekLongNames = new Hashtable();
		}

		// not in cache, then load it
		String[] names = loadDayInWeekNames(false, locale);

		if (names != null) {
			// put into cache
			m_DayInWeekLongNames.put(locale, names);
		}

		return names;
	}
	
	/**
	 * Each long day name is cut to length characters; a name shorter than length makes substring
	 * throw StringIndexOutOfBoundsException. A null names array from getLongDayInWeekNames fails
	 * here with a NullPointerException.
	 */
	public static String[] getTruncatedDayNames(Locale locale, int length) {

		String[] dayNames = getLongDayInWeekNames(locale);
		String[] returnNames = new String[dayNames.length];
		int i = dayNames.length;
        while (--i >= 0) {
        	String dayName = dayNames[i];
        	returnNames[i] = dayName.substring(0, length);
        }
		return returnNames;	
	}
	

	/**
	 * Get the sequence of day in a week in the specified Locale.
	 * <p>
	 * 
	 * @return int[]
	 */
	public static int[] getDayInWeekSequence(Locale locale) {
		// get from cache
		if (m_DayInWeekSequence != null) {
			int[] sequence = (int[]) m_DayInWeekSequence.get(locale);
			if (sequence != null) {
				return sequence;
			}
		} else {
			m_DayInWeekSequence = new Hashtable();
		}

		Calendar cal = Calendar.getInstance(locale);
		// Only Monday is treated as a special first day. Any other first day, such as Saturday,
		// falls back to the Sunday-first order.
		int firstDay = cal.getFirstDayOfWeek();

		// count from 1 (Sunday). If first day is Monday, the days of week are
		// 2, 3, 4, 5, 6, 7, 1
		if (firstDay == Calendar.MONDAY) {
			int[] seq = { 2, 3, 4, 5, 6, 7, 1 };
			// put into cache
			m_DayInWeekSequence.put(locale, seq);

			return seq;
		} else {
			// default is sunday is the first day of a week
			int[] seq = { 1, 2, 3, 4, 5, 6, 7 };
			// put into cache
			m_DayInWeekSequence.put(locale, seq);

			return seq;
		}
	}

	/**
	 * Get the full weekday names from the specified Locale and sorted according
	 * to its natural.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getSortedLongDayInWeekNames(Locale locale) {
		String[] result = getLongDayInWeekNames(locale);
		int[] seq = getDayInWeekSequence(locale);

		if (result != null && seq != null) {
			String[] sortedResult = new String[result.length];

			for (int i = 0; i < seq.length; i++) {
				// seq values are Calendar day constants from 1 to 7, while the names arrays are
				// zero-based from Sunday, hence the minus one. For a Monday-first locale, index 0
				// takes result[1], the Monday name.
				sortedResult[i] = result[seq[i] - 1];
			}

			return sortedResult;
		} else {
			return null;
		}
	}

	/**
	 * Get the short weekday names from the specified Locale and sorted
	 * according to its natural.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getSortedShortDayInWeekNames(Locale locale) {
		String[] result = getShortDayInWeekNames(locale);
		int[] seq = getDayInWeekSequence(locale);

		if (result != null && seq != null) {
			String[] sortedResult = new String[result.length];

			for (int i = 0; i < seq.length; i++) {
				sortedResult[i] = result[seq[i] - 1];
			}

			return sortedResult;
		} else {
			return null;
		}
	}

	/**
	 * Get the truncated weekday names from the specified Locale and sorted
	 * according to its natural.
	 * <p>
	 * 
	 * @return String[]
	 */
	public static String[] getSortedShortDayInWeekNames(Locale locale, int len) {
		String[] result = getTruncatedDayNames(locale, len);
		int[] seq = getDayInWeekSequence(locale);

		if (result != null && seq != null) {
			String[] sortedResult = new String[result.length];

			for (int i = 0; i < seq.length; i++) {
				sortedResult[i] = result[seq[i] - 1];
			}

			return sortedResult;
		} else {
			return null;
		}
	}

	private static String[] loadMonthNames(boolean shortFormat, Locale locale) {
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		String[] names = null;

        if (shortFormat) {
        	names = dfs.getShortMonths();
        } else {
        	names = dfs.getMonths();
        }

        if (names == null) {
        	return null;
        }

        // The month arrays from DateFormatSymbols have 13 entries, the last being the thirteenth
        // month, which is empty for Gregorian calendars. Copying 12 drops it.
        String[] newNames = new String[12];
        System.arraycopy(names, 0, newNames, 0, 12);
        return newNames;
    }

	private static String[] loadDayInWeekNames(boolean shortFormat, Locale locale) {
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		String[] names = null;

        if (shortFormat) {
        	names = dfs.getShortWeekdays();
        } else {
        	names = dfs.getWeekdays();
        }

        if (names == null) {
        	return null;
        }

        String[] newNames = new String[7];
        // The weekday arrays from DateFormatSymbols are indexed by Calendar.SUNDAY..SATURDAY
        // (1..7), with index 0 unused. Copying from 1 gives a zero-based, Sunday-first array of 7
        // entries.
        System.arraycopy(names, 1, newNames, 0, 7);
        return newNames;
    }
	
	/**
     * Get the default timezone.
     *
     * @return    the default timezone, or <code>null</code> if no default
     *            is set.
     */
    public TimeZone getTimeZone() {
    	return defaultTimeZone;
    }
	
	/**
     * Get the default locale.
     *
     * @return    the default locale
     */
    public Locale getLocale() {
    	return defaultLocale;
    }
    
    /**
     * Get the default localizer.
     *
     * @return    the default localizer, or <code>null</code> if no default
     *            is set.
     */
    public Localizer getLocalizer() {
    	return defaultLocalizer;
    }
	
	/**
     * Set the default timezone.
     * 
     * @param    timeZone    default timezone
     *
     */
    public void setTimeZone(TimeZone timeZone) {
    	defaultTimeZone = timeZone;
    }
    
    /**
     * Set the default locale.
     * 
     * @param    locale    default locale
     *
     */
    public void setLocale(Locale locale) {
    	defaultLocale = locale;
    }
    
    /**
     * Set the default localizer.
     * 
     * @param    localizer    default localizer. When Localizer is null, the resource bundle is loaded directly.
     *
     */
    public void setLocalizer(Localizer localizer) {
    	defaultLocalizer = localizer;
    }
    
    /**
     * These instance formatters use the pattern chosen in the constructor. They return null only
     * if m_fmt was never set, which the constructor's fallbacks do not allow.
     */
    public String getString(LocalDate date) {
    	if (m_fmt != null) {
    		if (defaultTimeZone != null) {
    			return m_fmt.format(date.getTime(defaultTimeZone));
    		}
    		else {
    			return m_fmt.format(date.getTime(TimeZone.getDefault()));
    		}
    	}
    	else {
    		return null;
    	}
    }
    
    public String getString(Date date) {
    	if (m_fmt != null) {
    		return m_fmt.format(date);
    	}
    	else {
    		return null;
    	}
    }
    
    public String getString(Calendar cal) {
    	if (m_fmt != null) {
    		return m_fmt.format(cal.getTime());
    	}
    	else {
    		return null;
    	}
    }
    
    public static String getString(LocalDate date, String patternKey, Locale locale) {
		return getString(date.getTime(TimeZoneUtil.GMT_TIMEZONE), 
								TimeZoneUtil.GMT_TIMEZONE,
								patternKey, locale);
	}
	
	public static String getString(LocalDate date, TimeZone timeZone, String patternKey, Locale locale) {
		return getString(date.getTime(timeZone), timeZone, patternKey, locale);
	}
	
	
	/**
     * Convert specified calendar to a date-time String. the String is formatted by Locale. <p>
     *
     *
     * @param    calendar    the calendar which will be used to be transformed to String
	 * @param    patternKey    the key to retrieve pattern
     * @param    locale    the locale
	 *
	 *
     * @return a string, never return <code>null</code>
     */
	public static String getString(Calendar calendar, String patternKey, Locale locale) {
		return getString(calendar.getTime(), calendar.getTimeZone(), patternKey, locale);
	}
	
	/**
     * Convert specified calendar to a date-time String. the String is formatted by default Locale. <p>
     *
     *
     * @param    calendar    the calendar which will be used to be transformed to String
	 * @param    patternKey        the key to retrieve pattern
	 *
	 *
     * @return a string, never return <code>null</code>
     */
	public static String getString(Calendar calendar, String patternKey) {
		return getString(calendar.getTime(), calendar.getTimeZone(), patternKey, Locale.getDefault());
	}
		
	/**
     * Convert specified calendar to a date-time String. the String is formatted by Locale and Long Date-Time Pattern. <p>
     *
     *
     * @param    calendar    the calendar which will be used to be transformed to String
	 * @param    locale    the locale
	 *
	 *
     * @return a string, never return <code>null</code>
     */
	public static String getDateTimeLongString(Calendar calendar, Locale locale){
		return getString(calendar, "LONG_DATETIME_FORMAT", locale);
	}
	
	/**
     * Convert specified calendar to a date-time String. the String is formatted by Locale and SIMPLE_DATE_FORMAT,SIMPLE_TIME_FORMAT. <p>
     *
     *
     * @param    calendar    the calendar which will be used to be transformed to String
	 * @param    locale    the locale
	 *
	 *
     * @return a string, never return <code>null</code>
     */
	public static String getDateTimeSimpleString(Calendar calendar, Locale locale){
		return (getString(calendar,"SIMPLE_DATE_FORMAT",locale)+" "+getString(calendar,"SIMPLE_TIME_FORMAT",locale));
	}
	
	public static String getString(Date date, TimeZone timeZone, String patternKey) {
		return getString(date, timeZone, patternKey, Locale.getDefault());
	}
	
	public static String getString(Date date, TimeZone timeZone, String patternKey, Locale locale) {
		return getString(date, timeZone, patternKey, locale, null);
	}
	
	/**
	 * The pattern key is first resolved through the bundle. The codes DS, DM, DL and DF select the
	 * locale's built-in date styles, and any other value is used as a SimpleDateFormat pattern. If
	 * the lookup or the pattern fails, the key itself is tried as a pattern, and as a last resort
	 * a FULL date-time format is used.
	 */
	public static String getString(Date date, TimeZone timeZone, String patternKey, Locale locale, Localizer localizer) {
		String style = null;
		ResourceBundle rs = 
            null == localizer ?
                ResourceBundle.getBundle("com.obritix.common.l10n.TimeZoneBundle", locale)
                : localizer.getBundle("com.obritix.common.l10n.TimeZoneBundle", locale);
		String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
		Localizer m_localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
		
		try {
			style = m_localizer.i18n(rs, patternKey);
			// A null style from the localizer throws here, and the catch then tries the key itself
			// as a pattern.
			if (style.equals(DATE_SHORT)) {
				DateFormat fmt =
						DateFormat.getDateInstance(DateFormat.SHORT, locale);
				fmt.setTimeZone(timeZone);
				return fmt.format(date);
			}
			else if (style.equals(DATE_MEDIUM)) {
				DateFormat fmt =
						DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
				fmt.setTimeZone(timeZone);
				return fmt.format(date);
			}
			else if (style.equals(DATE_LONG)) {
				DateFormat fmt =
						DateFormat.getDateInstance(DateFormat.LONG, locale);
				fmt.setTimeZone(timeZone);
				return fmt.format(date);
			}
			else if (style.equals(DATE_FULL)) {
				DateFormat fmt =
						DateFormat.getDateInstance(DateFormat.FULL, locale);
				fmt.setTimeZone(timeZone);
				return fmt.format(date);
			}
			else {
				SimpleDateFormat sdf = new SimpleDateFormat(style, locale);
				sdf.setTimeZone(timeZone);
				return sdf.format(date);
			}
		}
		catch(Exception e) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(patternKey, locale);
				sdf.setTimeZone(timeZone);
				return sdf.format(date);
			}
			catch(Exception e1) {
				DateFormat fmt =
						DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
				fmt.setTimeZone(timeZone);
				return fmt.format(date);
			}
		}
	}
	
	public static String getString(Date date, String patternKey, Locale locale) {
		return getString(date, TimeZone.getDefault(), patternKey, locale);
	}
	
	public String getString(Date date, String patternKey) {
		return getString(date, getTimeZone(), patternKey, getLocale(), getLocalizer());
	}
	
	public String getString(LocalDate date, String patternKey) {
		// The LocalDate is converted to an instant in this instance's time zone and then formatted
		// in that same zone.
		return getString(date.getTime(getTimeZone()), getTimeZone(), patternKey, getLocale(), getLocalizer());
	}
	
	
	
	/**
	 * fmtSD and the shared cal are cached per instance and changed on every call, so an instance
	 * must not be shared between threads. cal is built from the time zone and locale current at
	 * its first use, so later setter calls do not affect it.
	 */
	public String getShortDate(Date date) {
    	if (fmtSD == null) {
    		fmtSD = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
    	}
    	if (cal == null) {
    		cal = new GregorianCalendar(getTimeZone(), getLocale());
    	}
    	cal.setTime(date);
    	// Setting the calendar makes the formatter use this instance's time zone instead of the
    	// JVM default it was created with.
    	fmtSD.setCalendar(cal);
    	return fmtSD.format(cal.getTime());
    }
    
    public String getMediumDate(Date date) {
    	if (fmtMD == null) {
    		fmtMD = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
    	}
    	if (cal == null) {
    		cal = new GregorianCalendar(getTimeZone(), getLocale());
    	}
    	cal.setTime(date);
    	fmtMD.setCalendar(cal);
    	return fmtMD.format(cal.getTime());
    }
    
    public String getLongDate(Date date) {
    	if (fmtLD == null) {
    		fmtLD = DateFormat.getDateInstance(DateFormat.LONG, getLocale());
    	}
    	if (cal == null) {
    		cal = new GregorianCalendar(getTimeZone(), getLocale());
    	}
    	cal.setTime(date);
    	fmtLD.setCalendar(cal);
    	return fmtLD.format(cal.getTime());
    }
    
    public String getFullDate(Date date) {
    	if (fmtFD == null) {
    		fmtFD = DateFormat.getDateInstance(DateFormat.FULL, getLocale());
    	}
    	if (cal == null) {
    		cal = new GregorianCalendar(getTimeZone(), getLocale());
    	}
    	cal.setTime(date);
    	fmtFD.setCalendar(cal);
    	return fmtFD.format(cal.getTime());
    }
	
	public String getShortTime(Date date) {
    	if (fmtST == null) {
    		fmtST = DateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
    	}
    	if (cal == null) {
    		cal = new GregorianCalendar(getTimeZone(), getLocale());
    	}
    	cal.setTime(date);
    	fmtST.setCalendar(cal);
    	return fmtST.format(cal.getTime());
    }
    
    /**
     * Create a DateTimeDisplay using specified TimeZone, Locale. <p>
     *
     * @param    timeZone   the TimeZone
     * @param    locale    the Locale
	 * @param    patternKey    the key to retrieve the pattern of date-time format
	 * @param 	 localizer	the localizer
     */
	
	public DateTimeDisplay(TimeZone timeZone, Locale locale, String patternKey, Localizer localizer) {
		defaultTimeZone = timeZone;
        defaultLocale = locale;
		defaultLocalizer = localizer;

		String style = null;
		ResourceBundle rs = 
            null == defaultLocalizer ?
                ResourceBundle.getBundle("com.obritix.common.l10n.TimeZoneBundle", locale)
                : defaultLocalizer.getBundle("com.obritix.common.l10n.TimeZoneBundle", locale);
		String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
		Localizer m_localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
		
		try{
			// Same resolution order as the static getString: the style codes first, then a literal
			// pattern, then the key as a pattern, then a FULL date-time format. A missing bundle
			// from getBundle is thrown before the try block and is not caught.
			style = m_localizer.i18n(rs, patternKey);
			if (style.equals(DATE_SHORT)) {
				m_fmt =
						DateFormat.getDateInstance(DateFormat.SHORT, locale);
				m_fmt.setTimeZone(timeZone);
			}
			else if (style.equals(DATE_MEDIUM)) {
				m_fmt =
						DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
				m_fmt.setTimeZone(timeZone);
			}
			else if (style.equals(DATE_LONG)) {
				m_fmt =
						DateFormat.getDateInstance(DateFormat.LONG, locale);
				m_fmt.setTimeZone(timeZone);
			}
			else if (style.equals(DATE_FULL)) {
				m_fmt =
						DateFormat.getDateInstance(DateFormat.FULL, locale);
				m_fmt.setTimeZone(timeZone);
			}
			else {
				m_fmt = new SimpleDateFormat(style, locale);
				m_fmt.setTimeZone(timeZone);
			}
		}
		catch(Exception e) {
			//Use key as the pattern
			try {
				m_fmt = new SimpleDateFormat(patternKey, locale);
				m_fmt.setTimeZone(timeZone);
			}
			catch(Exception e1) {
				//If the pattern is still invalid, use the full date-time format
		        m_fmt =
					DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
				m_fmt.setTimeZone(timeZone);
			}
		}
        
    }
	
	public DateTimeDisplay(TimeZone timeZone, Locale locale, String patternKey) {
		this(timeZone, locale, patternKey, null);
	}

    /**
     * Create a DateTimeDisplay using specified TimeZone, Locale. <p>
     *
     * @param    timeZone   the TimeZone
     * @param    locale    the Locale
     */
    public DateTimeDisplay(TimeZone timeZone, Locale locale) {
    	this(timeZone, locale, "LONG_DATETIME_NOSECOND_FORMAT");
    }

	/**
     * Create a DateTimeDisplay using specified TimeZone, Locale. <p>
     *
     * @param    timeZone   the TimeZone
     * @param    locale    the Locale
	 * @param 	 localizer	the localizer
     */
    public DateTimeDisplay(TimeZone timeZone, Locale locale, Localizer localizer) {
    	this(timeZone, locale, "LONG_DATETIME_NOSECOND_FORMAT", localizer);
    }

    /**
     * Create a DateTimeDisplay using specified TimeZone. <p>
     *
     * @param    timeZone   the TimeZone
     */
    public DateTimeDisplay(TimeZone timeZone) {
    	this(timeZone, Locale.getDefault());
    }

    /**
     * Create a DateTimeDisplay using default Locale and TimeZone. <p>
     */
    public DateTimeDisplay() {
    	this(TimeZone.getDefault(), Locale.getDefault());
    }

    /**
     * Create a DateTimeDisplay using specified Locale. <p>
     *
     * @param    locale    the Locale
     */
    public DateTimeDisplay(Locale locale) {
    	this(TimeZone.getDefault(), locale);
    }
}
