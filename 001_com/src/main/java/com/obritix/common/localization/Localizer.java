package com.obritix.common.localization;

import com.obritix.common.base.PersonName;
import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.l10n.BPResourceBundle;
import com.obritix.common.l10n.TimeZoneBundleKey;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneDisplayName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to format date, time, numbers, currency, name, yes/no in different locales.
 *
 * Patterns for formatting these simple data elements are loaded from resource bundles.
 */
public class Localizer implements Serializable {
    private static final long serialVersionUID = -9144217789719834573L;
    private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");
    private static int HOUR_IN_MIN = 60;
    private static int HOUR_IN_SEC = HOUR_IN_MIN * 60;
    private static int MIN_IN_SEC = 60;
    private static int HOUR_IN_MILLIS = HOUR_IN_SEC * 1000;
    private static int MIN_IN_MILLIS = MIN_IN_SEC * 1000;
    private static int SEC_IN_MILLIS = 1000;

    private static String REGEX_ST = "^";
    private static String REGEX_EN = "$";
    
    private static String FN_TEMP = "{1}"; // first name template string
    private static String FN_REGEX = "([^,.<>\"&!\\?]+)"; // first name regex
    private static String LN_TEMP = "{0}"; // last name template string
    private static String LN_REGEX = "([^,.<>\"&!\\?]+)"; // last name regex
    private static String MI_TEMP = "{3}"; // middle initial template string
    private static String MI_REGEX = "(?: ([^,.<>\"&!\\?]+).)?"; // middle initial regex
    private static String SU_TEMP = "{2}"; // suffix template string
    private static String SU_REGEX = "?(?:, ([^,.<>\"&!\\?]+).)?"; // suffix regex
    
    // -- member variables -----------------------------------------------------
    private LocaleContext m_localeContext;
    private Locale m_languageLocale;
    private Locale m_regFormatLocale;
    private Locale m_currencyLocale;

    private BPCommonBundle m_commonBundle;//used for translating Yes/No messages.
    private BPResourceBundle m_regFormatBundle;

    private static final String BUNDLE_EXTEND_KEY = "include_bundle";

    //=================================
    // following member variables are initialized via special formats
    private boolean m_isDateBeforeTime = true;

    //'TIME_INPUT_FORMAT', it is used to format input time string
    //'TIME_SEC_INPUT_FORMAT', it is used to format input time string with seconds
    private boolean m_isTimeInputInAMPMFormat = false;

    private String m_durationSeparator;//duration separator: hours and minutes or minutes and sec
    private String m_decimalNumberInputSeparator;//used to separate decimal number chars, e.g. '.' or ','
    private String m_screenTitleSeparator;//A string uses to separate screen title parts.
                                          //this is used to break screen title into two parts, one main part
                                          //and one sub part. such a break is for styling purpose.

    private String m_timeInputFormat;//Time (without seconds) input format
    private String m_timeInputFormatWithSec;//Time with seconds input format
    private String m_dateInputFormat;//Date input format
    private String m_dateTimeInputFormat;//date and time (without seconds) input format
    private String m_dateTimeInputFormatWithSec;//date and time (with seconds) input format

    private ClassLoader m_resourceBundleClassLoader = null;

    // -- constructors ---------------------------------------------------------
    protected Localizer(LocaleContext localeContext) {
        m_localeContext = localeContext;

        //initialize local variables
        m_languageLocale = localeContext.getLanguageLocale();
        m_regFormatLocale = localeContext.getRegionalFormatLocale();
        m_currencyLocale = localeContext.getCurrencyLocale();

        //initialize resource bundles
        initResourceBundles();

        initSpecialFormats();
    }

    private void initResourceBundles() {
        ResourceBundle commonBundle = getBundle("com.obritix.common.l10n.CommonBundle", m_languageLocale);
        m_commonBundle = new BPCommonBundle(commonBundle);

        ResourceBundle regFormatBundle = getBundle("com.obritix.common.l10n.RegionalFormatBundle",
                                                   m_regFormatLocale);
        m_regFormatBundle = new BPRegionalFormatBundle(regFormatBundle);
    }

    private void initSpecialFormats() {
        // The regional bundle is a snapshot built in BPRegionalFormatBundle. A key missing from it
        // yields the key name itself, as with any i18n lookup.
        m_durationSeparator = i18n(m_regFormatBundle, "DURATION_SEPARATOR");
        m_decimalNumberInputSeparator = i18n(m_regFormatBundle, "DECIMAL_NUMBER_INPUT_SEPARATOR");
        m_screenTitleSeparator = i18n(m_regFormatBundle, "SCREEN_TITLE_SEPARATOR");

        String dateTimeOrder = i18n(m_regFormatBundle, "IS_DATE_BEFORE_TIME");
        // Boolean.valueOf is true only for "true" in any case. Any other value, including the key
        // text returned for a missing entry, means time comes before date.
        m_isDateBeforeTime = Boolean.valueOf(dateTimeOrder);

        // gets part of date, time and datetime input format string.
        m_timeInputFormat = i18n(m_regFormatBundle, "TIME_INPUT_FORMAT");
        m_timeInputFormatWithSec = i18n(m_regFormatBundle, "TIME_SEC_INPUT_FORMAT");
        // Any 'a' in the pattern marks AM/PM input. Otherwise 'h' (1-12) is turned into 'H' (0-23)
        // so a 24-hour time parses correctly.
        m_isTimeInputInAMPMFormat = (m_timeInputFormat.indexOf("a") != -1);
        if(!m_isTimeInputInAMPMFormat) {//replace time input format with 24 hours format
            m_timeInputFormat = m_timeInputFormat.replace('h', 'H');
            m_timeInputFormatWithSec = m_timeInputFormatWithSec.replace('h', 'H');
        }

        m_dateInputFormat = i18n(m_regFormatBundle, "DATE_INPUT_FORMAT");
        // This must run after m_isDateBeforeTime is set, because getDateTimePattern reads it.
        m_dateTimeInputFormat = getDateTimePattern(m_dateInputFormat, m_timeInputFormat);
        m_dateTimeInputFormatWithSec = getDateTimePattern(m_dateInputFormat, m_timeInputFormatWithSec);
    }

    private String getDateTimePattern(String datePattern, String timePattern) {
        // Date and time patterns are joined with a single space, in the order set by
        // IS_DATE_BEFORE_TIME.
        return m_isDateBeforeTime ? datePattern + " " + timePattern : timePattern + " " + datePattern;
    }

    // -- get methods ----------------------------------------------------------
    public LocaleContext getLocaleContext() {
        return m_localeContext;
    }

    // *** public bundle methods (start) ***
    /**
     * Gets resource bundle for specified bundleName and the language locale
     * of localizer.
     *
     * If there's no bundle found for the language locale, then the exception
     * will be ignored and one without specified locale will be returned.
     *
     * @param bundleName
     *          the name of the resource bundle.
     * @return the resource bundle for specified bundle name and localizer's language locale.
     */
    public ResourceBundle getBundle(String bundleName) {
        return getBundle(bundleName, m_languageLocale, m_resourceBundleClassLoader);
    }

    /**
     * Gets resource bundle for specified bundle name and locale.
     *
     * If there's no bundle found for the locale, then the exception will be
     * ignored and one without specified locale will be returned.
     *
     * @param bundleName
     *          the name of the bundle
     * @param locale
     *          locale used to retrieve the bundle
     * @return the resource bundle for specified bundle name and locale. If no such
     *         bundle was found, bundle with just bundle name is returned.
     */
    public ResourceBundle getBundle(String bundleName, Locale locale) {
        return getBundle(bundleName, locale, m_resourceBundleClassLoader);
    }

    /**
     * Gets resource bundle for specified bundle name, locale, and classLoader.
     *
     * If there's no bundle found for the locale, then the exception will be
     * ignored and one without specified locale will be returned.
     *
     * If there's no bundle found with specified class loader, then default
     * class loader will be attempted.
     *
     * @param bundleName
     *          the name of the bundle
     * @param locale
     *          locale used to retrieve the bundle
     * @param classLoader
     *          class loader used to retrieve the bundle
     * @return the resource bundle for specified bundle name, locale, and classLoader.
     *         If no such bundle was found, bundle default bundle is returned.
     */
    public ResourceBundle getBundle(String bundleName, Locale locale, ClassLoader classLoader) {
        // Fallback order: the given class loader with the locale, then the default loader with the
        // locale, then the default loader with the default locale. The last call still throws
        // MissingResourceException if the bundle does not exist at all.
        if (null == classLoader) {
            try {
                return ResourceBundle.getBundle(bundleName, locale);
            } catch (MissingResourceException ex) {
                return ResourceBundle.getBundle(bundleName);
            }
        } else {
            try {
                return ResourceBundle.getBundle(bundleName, locale, classLoader);
            } catch (MissingResourceException exClassLoader) {
                try {
                    return ResourceBundle.getBundle(bundleName, locale);
                } catch (MissingResourceException exLocale) {
                    return ResourceBundle.getBundle(bundleName);
                }
            }
        }
    }

    /**
     * sets the ClassLoader to be used for bundle lookup.
     * This is useful to do when localized resource bundles aren't
     * loadable/findable with the default class loader, for example,
     * for specific applications.
     */

    public void setClassLoader(ClassLoader classLoader) {
        m_resourceBundleClassLoader = classLoader;
    }

    // *** bundle methods (end) *** ---------------------------------------------

    /**
     * Handles exception throws from lookup the bundle.
     * It does nothing.
     */
    private static void handleBundleLookupException(Exception ex) {
    }

    /**
     * looks up object for bundle key in specified bundle.
     * returns the key itself if the key cannot found in the bundle.
     *
     * @param bundle
     *          bundle where key will be looked up
     *
     * @param bundleKey
     *          key this is used to lookup bundle
     *
     * @return the object found in the bundle for specified key, or the key itself
     *         if it is not found in the bundle.
     *
     * @ensure $exists(bundle) and $exists(bundleKey) implies $exists(result)
     */
    public Object getObject(ResourceBundle bundle, String bundleKey) {
        // Any lookup failure, including a null bundle or key, returns the key itself rather than
        // throwing.
        Object value = bundleKey;// default value
        try {
            value = bundle.getObject(bundleKey);
        } catch (Exception ex) {
            handleBundleLookupException(ex);
        }
        return value;
    }

    /**
     * looks up object for bundle name and bundle key.
     *
     * @param bundleName
     *          the name of the resource bundle used to look up
     * @param bundleKey
     *          key this is used to lookup bundle
     * @return the object found in the bundle for specified key, or the key itself
     *         if it is not found in the bundle.
     */
    public Object getObject(String bundleName, String bundleKey) {
        Object value = bundleKey;// default value
        try {
            ResourceBundle bundle = getBundle(bundleName);
            value = bundle.getObject(bundleKey);
        } catch (Exception ex) {
            handleBundleLookupException(ex);
        }

        return value;
    }

    /**
     * The bundleKey will be returned if the value of key cannot found in bundle
     * or got exception during the lookup progress.
     */
    public String i18n(ResourceBundle bundle, String bundleKey) {
        String value = null;
        try {
            // The inner catch handles a key missing from this bundle by following the bundle's
            // "include_bundle" entry. The outer catch stops any failure from escaping, so the
            // method always returns the value or the key.
            try {
                value = getString(bundle, bundleKey);

                //Apply localization stringnet transform if the language is telugu
                //Returns a transformed string using PseudoL10n transformer.
                if (value != null && !("".equals(value.trim()))) {
                    // Telugu is used as a pseudo-localization target here, and values for that
                    // language are rewritten through PseudoL10nUtils. Empty or whitespace-only
                    // values are left alone.
                    if (m_languageLocale.getLanguage().equalsIgnoreCase("te")){
                        value = PseudoL10nUtils.localizeMsgFormatString(bundleKey, value, bundle.toString());
                    }
                }
            } catch (Exception e) {
                try {
                    //From our bundle, get entry for key include_bundle and use the value for extra bundle
                    String extBundleName = bundle.getString(BUNDLE_EXTEND_KEY);
                    // Recurses into the included bundle with the same locale. That bundle may
                    // itself include another, so include entries that point at each other would
                    // recurse without end.
                    if (!extBundleName.equalsIgnoreCase("")) {
                        Locale extLocale = bundle.getLocale();
                        ResourceBundle extBundle = getBundle(extBundleName, extLocale,
                                m_resourceBundleClassLoader);
                        // Lookup the missing entry in extra bundle
                        value = i18n(extBundle, bundleKey);// request to internationalize key
                    }
                } catch (Exception ex) {
                    handleBundleLookupException(ex);
                }
            }
        } catch (Exception ex) {
            handleBundleLookupException(ex);
        }
        // A null value means the lookup failed at every level, and the key itself is returned as
        // the fallback text.
        if (value != null) {
            return value;
        } else {
            return bundleKey;
        }
    }

    /**
     * 
     * Gets string from specified resource bundle. if string is encoded 
     * with bizzare encoding, then fix the encoding before return to 
     * caller.
     * 
     * @param bundle - resource bundle
     * 
     * @param bundleKey - key which is used to get value
     * 
     * @return string which value found from resource bundle for specified
     *         bundle key.
     * 
     * @throws UnsupportedEncodingException 
     *          - thrown if property is enocoded with invalid encoding.
     * 
     */
    String getString(ResourceBundle bundle, String bundleKey) throws UnsupportedEncodingException {

        // Property bundles are read as ISO-8859-1, so UTF-8 bytes arrive as one char per byte.
        // Re-encoding those chars as ISO-8859-1 recovers the original bytes, which are then
        // decoded with the real charset.
        if(isBundleAbusingPropertyEncoding(bundle)) {
            return fixAbusiveEncoding(bundle.getString(bundleKey));
        } else {
            return bundle.getString(bundleKey);
        }
    }

    /*
     * Java by design prescribes Property files bundles need to be encoded in 
     * ISO-8859-1. But in actual we see Property file bundles are encoded with 
     * UTF-8 encoding. We are not changing design to accomodate this abuse and
     * provide a work around. This work around is implemented in getString:
     *       1. Gets original twisted string from property resource bundle 
     *       2. convert twisted string bytes into ISO-8859-1 encoding (Main
     *          intention is to get original bytes from twisted string) and 
     *       3. Create new String using original bytes (From step 2) interpreting 
     *          with charaters set to be used.
     */
    private boolean isBundleAbusingPropertyEncoding(ResourceBundle bundle) {
        // all property based bundles are assumed to be affected.
        return (bundle instanceof PropertyResourceBundle); 
    }

    private String fixAbusiveEncoding(String strWithWrongEncoding) throws UnsupportedEncodingException {
        // ISO-8859-1 maps chars 0-255 one-to-one onto bytes, so the original file bytes are
        // returned unchanged.
        byte[] arr = strWithWrongEncoding.getBytes("ISO-8859-1");
        return new String(arr, getEncodingCharset());
    }

    private String getEncodingCharset() {
        /*
         * English bundles are interpreted as US-ASCII, bundles of all other
         * languages as UTF-8.
         */
        if(m_languageLocale.getLanguage().equalsIgnoreCase("en")) { 
            // For English bundles any non-ASCII byte does not decode cleanly as US-ASCII.
            return "US-ASCII";
        } else {
            return "UTF-8";
        }
    }


    /**
     * Gets local string from bundle for specified key.
     *
     * When key cannot be found bundle, the key will be returned.
     *
     * @param bundleName
     *          the bundleName used to i18n
     * @param bundleKey
     *          the key used in the bundle to get value
     *
     * @return the value found in the bundle for specified key, or the key itself
     *         if no value found in the bundle.
     *
     * @ensure $exists(bundleName) and $exists(bundleKey) implies $exists(result)
     */
    public String i18n(String bundleName, String bundleKey) {
        ResourceBundle bundle;
        try {
            bundle = getBundle(bundleName);
        } catch (Exception e) {
            handleBundleLookupException(e);
            return bundleKey;// if no found in bundle, then return the key itself.
        }
        return i18n(bundle, bundleKey);
    }

    /**
     * Gets local string from bundle key and then formats the string
     * with parameters.
     *
     * If params is null or empty, the unformatted local string is returned;
     * if key cannot found in the bundle, the bundleKey is used as pattern.
     *
     * @ensure $exists(bundle) and $exists(bundleKey) and $exists(params) implies $exists(result)
     */
    public String i18n(ResourceBundle bundle, String bundleKey, Object... params) {
        String pattern = i18n(bundle, bundleKey);

        if (null != params && params.length > 0) {
            // MessageFormat treats a single quote as an escape, so a pattern's apostrophes must be
            // doubled to appear in the output.
            return MessageFormat.format(pattern, params);
        } else {
            return pattern;
        }
    }

    /**
     * Gets local string from bundle key and then formats the string
     * with parameters.
     *
     * If params is null or empty, the unformatted local string is returned;
     * if key cannot found in the bundle, the bundleKey is used as pattern.
     *
     * @ensure $exists(bundleName) and $exists(bundleKey) and $exists(params) implies $exists(result)
     */
    public String i18n(String bundleName, String bundleKey, Object... params) {
        String pattern = i18n(bundleName, bundleKey);

        if (null != params && params.length > 0) {
            return MessageFormat.format(pattern, params);
        } else {
            return pattern;
        }
    }

    //Methods for date drop down use only.
    public String getDateDropDownLabelMessageFormatPattern(){
        return i18n(m_regFormatBundle, "DATE_DROPDOWN_LABEL_ORDER");
    }


    // *** date formatting (start) ***
    /**
     * Gets the date format for specified timezone and key.
     *
     * If key can not be found in resource bundle, key will be taken as default pattern.
     *
     * @param patternKey
     *          the key of resource bundle used to get pattern
     *
     * @return a date format created with pattern found in resource bundle.
     */
    public DateFormat getDateFormat(TimeZone tz, String patternKey) {
        String pattern = i18n(m_regFormatBundle, patternKey);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, m_regFormatLocale);
        sdf.setTimeZone(tz);
        return sdf;
    }


    /**
     * Creates a datetime format for specified timezone and keys.
     *
     * Keys will be used to get patterns for date and time, then combine them into a date and time pattern.
     *
     * @param tz
     *          timezone will be used in the date format
     *
     * @param datePatternKey
     *          the key of resource bundle used to get date pattern
     * @param timePatternKey
     *          the key of resource bundle used to get time pattern
     *
     * @return a datetime format created with timezone, date pattern  and time pattern.
     */
    private DateFormat getDateTimeFormat(TimeZone tz, String datePatternKey, String timePatternKey) {
        String  datePattern = i18n(m_regFormatBundle, datePatternKey);
        String  timePattern = i18n(m_regFormatBundle, timePatternKey);
        String pattern = getDateTimePattern(datePattern, timePattern);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, m_regFormatLocale);
        sdf.setTimeZone(tz);
        return sdf;
    }

    /**
     * Formats specified date using format created with time zone, key and localizer's regional format locale.
     *
     * @param date
     *          the date value used to format. value is represent for 'instant' time, no timezone needed.
     *
     * @param tz
     *          the timezone which format will use.
     *
     * @param patternKey
     *          the key of resource bundle used to create format.
     *
     * @return the string formatted with date using DateFormat.
     *
     * @ensure $exists(date) implies $exists(result)
     */
    public String formatDate(Date date, TimeZone tz, String patternKey) {
        DateFormat sdf = getDateFormat(tz, patternKey);
        return sdf.format(date);
    }

    /**
     * Formats specified date using format created with time zone, date pattern
     * and time pattern keys.
     *
     * @param date
     *          date value used to format
     *
     * @param tz
     *          timezone used to format
     *
     * @param datePatternKey
     *          the key of resource bundle used to get date pattern
     *
     * @param timePatternKey
     *          the key of resource bundle used to get time pattern
     *
     * @return the string formatted with date using DateFormat.
     *
     * @ensure $exists(date) implies $exists(result)
     */
    public String formatDate(Date date, TimeZone tz, String datePatternKey, String timePatternKey) {
        DateFormat sdf = getDateTimeFormat(tz, datePatternKey, timePatternKey);
        return sdf.format(date);
    }

    /**
     * Formats specified date with date and time format created for user time zone.
     *
     * @ensure $exists(date) and $exists(tz) implies $exists(result)
     */
    public  String formatDateTime(Date date, TimeZone tz) {
        return formatDate(date, tz, "DATE_FORMAT", "TIME_FORMAT");
    }
    /**
     * Formats specified date with date and time (including seconds) format created for user time zone.
     *
     * @ensure $exists(date) and $exists(tz) implies $exists(result)
     */
    public  String formatDateTimeinSec(Date date, TimeZone tz) {
        return formatDate(date, tz, "DATE_FORMAT", "TIME_SEC_FORMAT");
    }

    /**
     * Formats specified localdate with format created with key using localizer's regional format locale, and
     * GMT time zone.
     *
     */
    public String formatDate(LocalDate localDate, String patternKey) {
        DateFormat sdf= getDateFormat(GMT_TIMEZONE, patternKey);
        // LocalDate is turned into an instant in GMT and formatted in GMT, so the calendar day
        // does not shift with the server time zone.
        return sdf.format(localDate.getTime(GMT_TIMEZONE));
    }

    /**
     * Formats specified localdate with date pattern format created with time zone, date pattern
     * and time pattern keys.
     *
     * @param localDate
     *          local date used to format
     *
     * @param datePatternKey
     *          the key of resource bundle used to get date pattern
     *
     * @param timePatternKey
     *          the key of resource bundle used to get time pattern
     *
     * @return the string formatted with local date using DateFormat.
     *
     * @ensure $exists(localDate) implies $exists(result)
     */
    public String formatDate(LocalDate localDate, String datePatternKey, String timePatternKey) {
        DateFormat sdf = getDateTimeFormat(GMT_TIMEZONE, datePatternKey, timePatternKey);
        return sdf.format(localDate.getTime(GMT_TIMEZONE));
    }

    /**
     * Gets the format with name 'YEAR_FORMAT' in regional format bundle.
     *
     * @return a string used to format year value
     */
    public String getYearFormat() {
        // This reads the bundle directly and does not go through i18n, so there is no fallback to
        // the key.
        return m_regFormatBundle.getString("YEAR_FORMAT");
    }

    /**
     * Formats specified year value with format found in regional format bundle.
     *
     * @param year
     *          the year value used to format.
     *
     * @return the string represents the year using number format.
     * @see #getYearFormat()
     */
    public String formatYear(int year) {
        // Only the year field is set. The other fields keep the current time, and the year pattern
        // ignores them.
        Calendar cal = Calendar.getInstance(GMT_TIMEZONE);
        cal.set(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat(getYearFormat(), m_regFormatLocale);
        sdf.setTimeZone(GMT_TIMEZONE);
        return sdf.format(cal.getTime());
    }

    /**
     * parse string representation of time to location date object.
     * <p>
     * <b>Note:</b> The LocalTime is represented as Date, it should
     * be only used to get time data. Do not use it for date calculate.
     * Date value is timezone independent.
     */
    public Date parseTime(String value, String patternKey) throws Exception {
        // Parsed in GMT so the result carries only the time of day, with no offset applied.
        DateFormat formatter = getDateFormat(GMT_TIMEZONE, patternKey);
        return formatter.parse(value);
    }
    
    /**
     * Formats date time in GMT time zone with localizer's regional format locale.
     *
     * @param date
     *      date to be formatted
     */
    public String formatDateTime(LocalDate date) {
        return formatDate(date, "DATE_FORMAT", "TIME_FORMAT");
    }

    /**
     * Formats time value with the format found with time pattern key.
     *
     * @param hour
     * @param min
     * @param sec
     *      optional field, -1 means this param is not used.
     *
     * @return the string with format key and time values.
     */
    private String formatTime(int hour, int min, int sec) {
        // sec of -1 selects the pattern without seconds. Any other negative value picks the
        // seconds pattern but is formatted as 0.
        String patternKey = (-1 == sec) ? "TIME_FORMAT" : "TIME_SEC_FORMAT";
        DateFormat sdf = getDateFormat(GMT_TIMEZONE, patternKey);
        Calendar cal = Calendar.getInstance(GMT_TIMEZONE);//time is not related to timezone
        if (sec < 0)
            sec = 0;
        // Uses a fixed date, where month 1 is February because Calendar months are zero-based.
        // Only the time fields reach the output.
        cal.set(1970, 1, 1, hour, min, sec);
        return sdf.format(cal.getTime());
    }

    /**
     * Formats time specified time with format 'HH:mm' or 'HH:mma' found in regional bundle,
     * based on input min.
     *
     * @param mins
     *          minutes used to format the time in string.
     *
     * @return the string represents the time.
     */
    public String formatTimeInMins(int mins) {
        int iHour = 0, iMin = 0;
        iMin = mins;
        if (iMin >= HOUR_IN_MIN) { //greater than an hour
            // 135 minutes gives hour 2 and minute 15. Values of 24 hours or more are left for
            // Calendar to roll over into the next day, so only the time of day is shown.
            iHour = (iMin) / HOUR_IN_MIN;
            iMin = iMin % HOUR_IN_MIN;
        }
        return formatTime(iHour, iMin, -1);
    }

    /**
     * Formats time specified time with format 'HH:mm' or 'HH:mma' found in regional bundle,
     * based on input sec.
     *
     * @param secs
     *          second used to format the time in string.
     *
     * @return the string represents the time.
     */
    public String formatTimeInSecs(int secs) {
        int iHour = 0, iMin = 0, iSec = 0;
        iSec = secs;
        // 3725 seconds gives hour 1, minute 2 and second 5.
        if (iSec >= HOUR_IN_SEC) { //greater than an hour
            iHour = (iSec) / HOUR_IN_SEC;
            iSec = iSec % HOUR_IN_SEC;
        }
        if (iSec >= MIN_IN_SEC) { //greater than a min
            iMin = (iSec) / MIN_IN_SEC;
            iSec = iSec % MIN_IN_SEC;
        }
        return formatTime(iHour, iMin, iSec);
    }
    // *** date formatting (end) ***

    // *** date input format methods(start) --------------------------------------
    public boolean isDateBeforeTime() {
        return m_isDateBeforeTime;
    }

    // *** date input format methods(end) ----------------------------------------


    // *** duration formatting (start) ***
    private void appendMinOrSec(int number, StringBuffer sb) {
        sb.append(m_durationSeparator);
        // Pads to two digits: 5 becomes "05". Values of 100 or more are printed in full.
        if (number > 9) {
            sb.append(number);
        } else {
            sb.append("0").append(number);//use 0 to prefix if number < 10
        }
    }

    /**
     * Returns a duration String based on the hr and min and sec values.
     * @param hour
     * @param min
     * @param sec
     *      optional field, -1 means this param is not used.
     * @return a String that represents the Duration based on the hr and min and sec values.
     */
    private String formatDuration(int hour, int min, int sec, boolean isNegative) {
        // Any sec other than -1 is printed, so the minutes-only form must pass exactly -1.
        boolean isSecUsed = (sec != -1);

        StringBuffer sb = new StringBuffer(10);
        if (isNegative)
            sb.append("-");
        // Hours are not padded and can exceed 24, so 1500 minutes gives "25" followed by the
        // separator and "00".
        sb.append(hour);
        appendMinOrSec(min, sb);
        if(isSecUsed)
            appendMinOrSec(sec, sb);
        return sb.toString();
    }

    /**
     * Returns a duration String based on the mins input.
     * @param mins
     * @return a duration String based on the mins input.
     */
    public String formatDurationInMins(int mins) {
        boolean isNegative = (mins < 0);
        if(isNegative)
            mins = Math.abs(mins);//only takes positive values

        int iHour = 0, iMin = 0;
        if (mins >= HOUR_IN_MIN) { //greater than an hour
            iHour = (mins) / HOUR_IN_MIN;
            mins = mins % HOUR_IN_MIN;
        }
        iMin = mins;
        return formatDuration(iHour, iMin, -1, isNegative);
    }

    /**
     * Returns a duration String based on the seconds input.
     * @param secs
     * @return a duration String based on the seconds input.
     */
    public String formatDurationInSecs(long secs) {
        boolean isNegative = (secs < 0);
        if(isNegative)
            secs = Math.abs(secs);//only takes positive values

        int iHour = 0, iMin = 0, iSec = 0;
        if (secs >= HOUR_IN_SEC) { //greater than an hour
            // The cast to int truncates hour counts beyond the int range.
            iHour = (int)((secs) / HOUR_IN_SEC);
            secs = secs % HOUR_IN_SEC;
        }
        if (secs >= MIN_IN_SEC) { //greater than a min
            iMin = (int)((secs) / MIN_IN_SEC);
            secs = secs % MIN_IN_SEC;
        }
        iSec = (int) secs;
        return formatDuration(iHour, iMin, iSec, isNegative);
    }

    /**
     * Returns a duration String based on the milli secs input.
     * @param millis
     * @return a duration String based on the milli secs input.
     */
    public String formatDurationInMillis(long millis) {
        boolean isNegative = (millis < 0);
        if(isNegative)
            millis = Math.abs(millis);//only takes positive values

        int iHour = 0, iMin = 0, iSec = 0;
        // With ':' as the separator, 3723045 ms gives "1:02:03:0045".
        if (millis >= HOUR_IN_MILLIS) { //greater than an hour
            iHour = (int)((millis) / HOUR_IN_MILLIS);
            millis = millis % HOUR_IN_MILLIS;
        }
        if (millis >= MIN_IN_MILLIS) { //greater than a min
            iMin = (int)((millis) / MIN_IN_MILLIS);
            millis = millis % MIN_IN_MILLIS;
        }
        if (millis >= SEC_IN_MILLIS) { //greater than a sec
            iSec = (int)((millis) / SEC_IN_MILLIS);
            millis = millis % SEC_IN_MILLIS;
        }

        String duration = formatDuration(iHour, iMin, iSec, isNegative);

        //append milliseconds
        StringBuffer sb = new StringBuffer(256);
        sb.append(duration)
          .append(m_durationSeparator);
        // Pads the remainder to four digits, so 5 ms gives "0005" and 45 ms gives "0045".
        if(millis < 10)
            sb.append("000");
        else if(millis < 100)
            sb.append("00");
        else if(millis < 1000)
            sb.append("0");
        sb.append(millis);

        return sb.toString();
    }

    public String getDurationSeparator() {
        return m_durationSeparator;
    }

    // *** duration formatting (end) ***

    // ***  number separators (start) **/
    public String getDecimalNumberInputSeparator() {
        return m_decimalNumberInputSeparator;
    }
    // ***  number separators (end) **/

    // ***  screen title separator (start) **/
    /**
     * Gets screen title separator defined in 'RegionalFormatBundle'.
     *
     * It is used to break screen title into two parts, tiltle part and subtitle part.
     * Title part and subtitle part can play different styles.
     *
     * @return screen title separator defined in 'RegionalFormatBundle.
     */
    public String getScreenTitleSeparator() {
        return m_screenTitleSeparator;
    }
    // ***  screen title separator (end) ***


    // *** dataTypes input format methods (start) ***
    /**
     * indicates the time input format: 24 hour or AM PM.
     *  
     * @return true if time input format is 24 hows otherwise false
     */
    public boolean isTimeInputIn24HRFormat() {
        return !m_isTimeInputInAMPMFormat;
    }

    public boolean isTimeInputInAMPMFormat() {
        return m_isTimeInputInAMPMFormat;
    }

    /**
     * Gets time input format. It is 24 hours or AM PM depends on user's choise.
     *
     * @param isSecUsed flag indicating if seconds need to be used in time format.
     *                  if it is true, seconds are included (value is HH:mm:ss) otherwise only
     *                  hours and minutes are included (value is HH:mm).
     * @return the format used for time input fields
     */
    public String getTimeInputFormat(boolean isSecUsed) {
        return isSecUsed? m_timeInputFormatWithSec : m_timeInputFormat;
    }

    /**
     * Gets date input format.
     * @return the format used for date input fields      
     */
    public String getDateInputFormat() {
        return m_dateInputFormat;
    }

    public String getDateTimeInputFormat(boolean isSecUsed) {
        return isSecUsed? m_dateTimeInputFormatWithSec : m_dateTimeInputFormat;
    }


    /**
     *@return a format tries to parse time. It is 24 hours or AM PM depends on user's choise.
     */
    public SimpleDateFormat getTimeInputFormatter(TimeZone tz, boolean isSecUsed) {
        SimpleDateFormat sdf = new SimpleDateFormat(getTimeInputFormat(isSecUsed), m_regFormatLocale);
        sdf.setTimeZone(tz);
        return sdf;
    }
    /*
     * @return a format tries to parse date
     */
    public SimpleDateFormat getDateInputFormatter(TimeZone tz) {
        SimpleDateFormat sdf = new SimpleDateFormat(m_dateInputFormat, m_regFormatLocale);
        sdf.setTimeZone(tz);
        return sdf;
    }

      /*
     * @return a format tries to parse datetime
     */
    public SimpleDateFormat getDateTimeInputFormatter(TimeZone tz, boolean isSecUsed) {
        SimpleDateFormat sdf = new SimpleDateFormat(getDateTimeInputFormat(isSecUsed), m_regFormatLocale);
        sdf.setTimeZone(tz);
        return sdf;
    }
    // *** date input format methods (end) ---------------------------------------

    // *** Date Names *** (Start)
    /**
     * returns the array of month names for 12 months Jan, Feb, ..
     * @returns the array with first row as January and subsequent rows form February and so on.
     */
    public String[] getMonthNames(boolean isFullName){
        DateFormatSymbols dfs = new DateFormatSymbols(m_regFormatLocale);
        String[] names = isFullName ? dfs.getMonths() : dfs.getShortMonths();
        // DateFormatSymbols returns 13 months, the last being empty for a thirteenth month, so
        // only the first 12 are kept.
        String[] newNames = new String[12];// java's getMonths returns an extra element
        System.arraycopy(names, 0, newNames, 0, 12);
        return newNames;
    }

    /**
     * return the array of week day names starting with Sunday.
     * @returns the array of week day names with Sunday at the first place.
     */
    public String[] getWeekdayNames(boolean isFullName){
        DateFormatSymbols dfs = new DateFormatSymbols(m_regFormatLocale);
        // The array is indexed by Calendar constants: index 0 is empty and Sunday is 1.
        return isFullName ? dfs.getWeekdays() : dfs.getShortWeekdays();
    }

    /**
     * Gets Day Of Week Name
     * @param dow day of the week.
     * @param isFullName gets Full day of week name , else Abbreviated one
     * @return the name of the day of the week
     */
    public String getWeekdayName(DayOfWeek dow, boolean isFullName){
        // getCalendarConstant is used directly as an index, which matches the 1-based weekday
        // array from DateFormatSymbols.
        return getWeekdayNames(isFullName)[dow.getCalendarConstant()];
    }

    /**
     * return array of week day values starting with first day of the week in the calling locale.
     * index of day constants for above: Sunday=1, Monday=2,..., Saturday=7
     * 
     * @return first day of week for the locale where its value corresponds to first element of the 
     * index constants in the array.
     */
    public int[] getWeekdayValues(){
        int firstDayOfWeek= Calendar.getInstance(m_regFormatLocale).getFirstDayOfWeek();
        return getWeekdayValues(firstDayOfWeek);
    }

    /**
     * rotates the values of Calendar day constants to match with first day of week for that locale
     * @return values of Calendar day constants for given first day of week
     */
    public int[] getWeekdayValues(int firstDayOfWeek){
        int dayIndex= firstDayOfWeek;
        int[] result = new int[7];
        for(int i=0; i< 7; i++){

            // Starting at 2 (Monday) gives 2,3,4,5,6,7,1. The input is expected to be 1 to 7.
            result[i]= dayIndex++;
            if(dayIndex > 7){
                dayIndex = 1;
            }

        }

        return result;
    }
    // ***Date names *** ** (End)

    /**
     * Gets Standard AM PM strings
     * @return Standard A.M, P.M strings array
     */
    public String[] getAmPmStrings(){
        DateFormatSymbols dfs = new DateFormatSymbols(m_regFormatLocale);
        return dfs.getAmPmStrings();
    }


    public NumberFormat getNumberFormatter() {
        return NumberFormat.getInstance(m_regFormatLocale);
    }

    public NumberFormat getNumberFormatter(int digitsAfterDecimal) {
        NumberFormat mf = NumberFormat.getInstance(m_regFormatLocale);
        mf.setMaximumFractionDigits(digitsAfterDecimal);
        mf.setMinimumFractionDigits(digitsAfterDecimal);
        return mf;
    }

    public NumberFormat getPercentageFormatter(int digitsAfterDecimal) {
        NumberFormat mf = NumberFormat.getPercentInstance(m_regFormatLocale);
        mf.setMaximumFractionDigits(digitsAfterDecimal);
        mf.setMinimumFractionDigits(digitsAfterDecimal);
        return mf;
    }

    public NumberFormat getCurrencyFormatter(int digitsAfterDecimal) {
        NumberFormat mf = NumberFormat.getCurrencyInstance(m_currencyLocale);
        mf.setMaximumFractionDigits(digitsAfterDecimal);
        mf.setMinimumFractionDigits(digitsAfterDecimal);
        return mf;
    }

    /***
     * Formats a Number value and returns its localized representation
     *
     * @param number
     * @return localized number representation
     */
    public String formatNumber(long number) {
        return getNumberFormatter().format(number);
    }

    /**
     * Round the decimal number to the digits specified.
     *
     * @param number
     *      the number to be clipped
     * @param digitsAfterDecimal
     *      specify the number of digit after decimal point in ths result value.
     *
     * @return rounded number with the number of digit after the decimal point specified.
     */
    private double round(double number, int digitsAfterDecimal) {
        // Rounds half up: with digitsAfterDecimal 2, 1.005 scales to 100.49999… and rounds to 1.0.
        // A very large number multiplied by factor can lose precision or saturate the long.
        if (digitsAfterDecimal == 0)
            return Math.round(number);
        // represent the result number like 123456789 and remove decimal point               
        double factor = Math.pow(10, digitsAfterDecimal);
        return Math.round(number * factor) / factor;
    }

    /**
     * Formats a Decimal Number value with the number of digits after
     * the decimal point specified and returns its localized representation
     *
     * @param number
     * @return formatted number string with specified digites after decimal point.
     */
    public String formatNumber(double number, int digitsAfterDecimal) {
        number = round(number, digitsAfterDecimal);
        return getNumberFormatter(digitsAfterDecimal).format(number);
    }

    /**
     * Formats a percentage value with the number of digits after
     * the decimal point specified and returns its localized representation
     *
     * @param number
     *      the number used to represent the percentage, such as 0.235
     * @param
     *      digitsAfterDecimal, number of digit after the decimal point need to be kept
     * @return formatted percentage in string representation with specified
     *         digits of decimal point.
     */
    public String formatPercentage(double number, int digitsAfterDecimal) {
        // Percent formatting multiplies by 100, so two extra digits are kept: 0.23456 with 1 digit
        // rounds to 0.235 and shows as 23.5%.
        number = round(number, digitsAfterDecimal+2);
        return getPercentageFormatter(digitsAfterDecimal).format(number);
    }

    /**
     * Formats a currency value with specified digits of decimal point and
     * returns its localized representation.
     *
     * @param number
     *      the number to be formatted.
     * @param digitsAfterDecimal
     *      number of digit after the decimal point
     */
    public String formatCurrency(double number, int digitsAfterDecimal) {
        number = round(number, digitsAfterDecimal);
        return getCurrencyFormatter(digitsAfterDecimal).format(number);
    }

    /**
     * Formats a boolean value to 'yes' or 'no' based on the input value
     *
     * @param value
     * @return localized 'yes' or 'no'
     */
    public String formatYesNo(boolean value) {
        String rbKey = value ? "YES" : "NO";
        return i18n(m_commonBundle.getCommonBundle(), rbKey);
    }

    /**
     * Parse an yes (string) to boolean value
     *
     * @param value
     * @return true if string equals the localized "YES"
     */
    public boolean parseYesNo(String value) {
        // An exact, case-sensitive match with the localized YES string. Any other text, including
        // "no" or a different case, gives false, and a null value throws.
        return i18n(m_commonBundle.getCommonBundle(), "YES").compareTo(value) == 0 ? true : false;
    }

    /**
     * Formats a timezone value and returns its localized representation.
     *
     * @param timeZoneID
     *      time zone ID
     *
     * @return localized timezone value.
     */
    public String formatTimeZone(String timeZoneID) {
        ResourceBundle rs = getBundle("com.obritix.common.l10n.TimeZoneBundle", m_languageLocale);
        return i18n(rs, timeZoneID);
    }

    /**
     * returns a sorted list of all available timezones
     *
     * @return the list of time zone
     */
    public Collection<TimeZoneDisplayName> getAvailableTimeZones(){
        int size = TimeZoneBundleKey.TIMEZONES.length;
        ArrayList<TimeZoneDisplayName> displayNames = new ArrayList<TimeZoneDisplayName>(size);
        ResourceBundle rs = getBundle("com.obritix.common.l10n.TimeZoneBundle", m_languageLocale);

        // Iterates in reverse, which does not matter because the list is sorted afterwards.
        for(int i=size; --i >= 0;){
            String tzID = TimeZoneBundleKey.TIMEZONES[i];//key used in the bundle
            String name = i18n(rs, tzID);//display name located
            // create display name
            TimeZoneDisplayName displayName = new TimeZoneDisplayName(tzID, name);
            displayNames.add(displayName);
        }

        Collections.sort(displayNames);

        return displayNames;
    }

    // ********  person name formating methods ********** //
    private String formatName(String pattern, Object[] args) {
        // Replaces null entries with empty strings in the caller's array, so that MessageFormat
        // does not print "null".
        for (int i = 0; i < args.length; i++)
            if (args[i] == null)
                args[i] = "";

        return MessageFormat.format(pattern, args);
    }
    public String formatName(PersonName name)
    {
        String format = i18n(m_regFormatBundle, "NAME_FORMAT");

        String fName = name.getFirstName();
        String lName = name.getLastName();
        // Placeholder {0} is the last name and {1} the first name, the same indices used by
        // NAME_FORMAT_FULL.
        Object[] args = new Object[] { lName, fName };
        return formatName(format, args);
    }

    // same as formatFullName(name), which includes the suffix
    public String formatNameWithSuffix(PersonName name) {
        return formatFullName(name);
    }
    
    public String formatFullName(PersonName name) {
        return formatFullName(name, true);
    }

    public String formatFullName(PersonName name, boolean incSuffix) {

        String fName = name.getFirstName();
        String lName = name.getLastName();
        String suffix = null;
        if (incSuffix) {
            suffix = name.getSuffix();
        }
        String middle = name.getMiddleInitial();
        if (fName == null)
            fName = "";
        if (lName == null)
            lName = "";
        // The suffix and middle initial carry their own punctuation: ", Jr." and " Q.". A template
        // places them with no separators around {2} and {3}.
        if (suffix != null && !(StringUtil.isEmptyOrWhiteSpace(suffix)))
            suffix = ", " + suffix + ".";
        else
            suffix = "";
        if (middle != null && !(StringUtil.isEmptyOrWhiteSpace(middle)))
            middle = " " + middle + ".";
        else
            middle = "";


        String format = i18n(m_regFormatBundle, "NAME_FORMAT_FULL");

        Object[] args = new Object[] { lName, fName, suffix, middle };
        return formatName(format, args);

    }

    //Returns variants of the full name format with and without suffix and middle initial.
    String[] getFormatsForParsingFullName(){
        String baseFormat = i18n(m_regFormatBundle, "NAME_FORMAT_FULL");

        String suffixFormat = "{2}";
        String updSuffixFormat = ", {2}.";

        String middleInitialFormat = "{3}";
        String updMiddleInitialFormat = " {3}.";


        // The same punctuation wrapping as formatFullName, giving four variants: both parts,
        // suffix only, middle initial only, and the bare template. The bare template still
        // contains {2} and {3}.
        String baseFormatWithSuAndMi = baseFormat.replace(suffixFormat,updSuffixFormat).replace(
                middleInitialFormat, updMiddleInitialFormat);
        String baseFormatWithSu = baseFormat.replace(suffixFormat,updSuffixFormat).replace(
                middleInitialFormat, "");
        String baseFormatWithMi = baseFormat.replace(middleInitialFormat, updMiddleInitialFormat);

        return new String[]{baseFormatWithSuAndMi, baseFormatWithSu,baseFormatWithMi, baseFormat};
    }

    /**
     * Parse string according to reg format pattern defined in defult resource bundle
     *
     * @param name Full Name of a person
     */
    public PersonName parseFullNameByRegFormat(String name) {
        // Null in, null out. A string that does not match the template yields fields that are all
        // null.
        if(name == null)
        {
            return null;
        }
        String baseTemplate = i18n(m_regFormatBundle, "NAME_FORMAT_FULL");
        String[] parseObjects = parseFullNameByTemplate(baseTemplate, name);
        ArrayList<String> sortedTemplateObjects = getSortedTemplateObjects(baseTemplate);

        PersonNameImpl pn = new PersonNameImpl();
        // indexOf on the position-sorted placeholder list picks the capture group for each field.
        // If the template lacks a placeholder, its indexOf is -1 and the array access throws.
        pn.setLastName(parseObjects[sortedTemplateObjects.indexOf(LN_TEMP)]);
        pn.setFirstName(parseObjects[sortedTemplateObjects.indexOf(FN_TEMP)]);
        pn.setSuffix(parseObjects[sortedTemplateObjects.indexOf(SU_TEMP)]);
        pn.setMiddleInitial(parseObjects[sortedTemplateObjects.indexOf(MI_TEMP)]);

        return pn;
    }

    private String[] parseFullNameByTemplate(String baseTemplate, String name) {
        MessageFormat mf = new MessageFormat(baseTemplate);
        // Builds one regex from the NAME_FORMAT_FULL template by putting a capture pattern in each
        // placeholder: {0} last name, {1} first name, {2} suffix, {3} middle initial. The
        // template's literal text is copied into the regex as it stands, so any regex
        // metacharacter in the bundle pattern changes how the match behaves.
        String pattern = REGEX_ST + mf.format(new String[]{LN_REGEX,FN_REGEX,SU_REGEX,MI_REGEX}) + REGEX_EN;

        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(name);

        String[] parseObjs = new String[4];
        if(matcher.find())
        {
            // Groups are numbered in the order their placeholders appear in the template, not by
            // placeholder index. parseFullNameByRegFormat maps them back through
            // getSortedTemplateObjects. If nothing matches, all four entries stay null.
            if(matcher.groupCount() > 0) parseObjs[0] = matcher.group(1);
            if(matcher.groupCount() > 1) parseObjs[1] = matcher.group(2);
            if(matcher.groupCount() > 2) parseObjs[2] = matcher.group(3);
            if(matcher.groupCount() > 3) parseObjs[3] = matcher.group(4);
        }

        return parseObjs;
    }

    private ArrayList<String> getSortedTemplateObjects(String template)
    {
        // Keys are the placeholder positions in the template, so the values come out in their
        // left-to-right order. Every placeholder missing from the template shares the key -1, so
        // only the last one put survives.
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();
        map.put(template.indexOf(FN_TEMP), FN_TEMP);
        map.put(template.indexOf(LN_TEMP), LN_TEMP);
        map.put(template.indexOf(MI_TEMP), MI_TEMP);
        map.put(template.indexOf(SU_TEMP), SU_TEMP);
        return new ArrayList<String> (map.values());
    }

    /**
     * Parse a full name.
     *
     * @param name Full Name of a person
     */
    public static PersonName parseFullName(String name) {
        if(name == null)
        {
            return null;
        }
        // Expects the form "Last, First M., Su.". i is the first comma and sui the last. A suffix
        // is assumed only when there is a second, distinct comma.
        int i = name.indexOf(",");
        int sui = name.lastIndexOf(",");
        boolean hasSU = sui > -1 && sui != i;

        boolean hasMI = false;
        if (hasSU) {
            String miStr = name.substring(0, sui);
            // A middle initial is recognised only when the text just before the suffix comma, or
            // the whole name when there is no suffix, ends with '.'.
            hasMI = miStr.substring(miStr.length() - 1).equals(".");
        }
        else
        {
            hasMI = name.endsWith(".");

        }


        // With no comma, i is -1: the last name is empty and the whole name is read as the
        // first name and middle initial.
        String strLastName = name.substring(0, Math.max(i, 0));

        String strFirstName = "";
        String strMiddleInitial = null;
        String strSuffix = null;
        if(hasSU)
        {
             // The suffix is the text after the last comma, without its final '.'.
             strSuffix = name.substring(sui + 1, name.endsWith(".") ? name.length() - 1 : name.length()).trim();
             String miStr = name.substring(0, sui);
             // With a middle initial, the last three characters (" M.") are dropped from the first
             // name, which assumes the initial is exactly one character.
             strFirstName = (hasMI) ? miStr.substring(i + 1, miStr.length() - 3): miStr.substring(i+1);
             strMiddleInitial = (hasMI) ? miStr.substring(miStr.length() - 2, miStr.length() - 1) : "";
        }
        else
        {
             // "Doe, John Q." gives first name "John" and middle initial "Q".
             strFirstName = (hasMI) ? name.substring(i + 1, name.length() - 3): name.substring(i+1);
             strMiddleInitial = (hasMI) ? name.substring(name.length() - 2, name.length() -1) : "";
        }

        // trim blanks
        strFirstName = strFirstName.trim();
        strLastName = strLastName.trim();

        PersonNameImpl pn = new PersonNameImpl();
        pn.setFirstName(strFirstName);
        pn.setLastName(strLastName);
        pn.setMiddleInitial(strMiddleInitial);
        pn.setSuffix(strSuffix);


        return pn;
    }

    /**
     * Default implementation of the PersonName interface.
     */
    public static class PersonNameImpl implements PersonName {

        protected String m_firstName = null;
        protected String m_lastName = null;
        protected String m_middleInitial = null;
        protected String m_suffix = null;

        public PersonNameImpl() {

        }

        public String getFirstName() {
            return m_firstName;
        }

        public void setFirstName(String val) {
            m_firstName = val;
        }

        public String getLastName() {
            return m_lastName;
        }

        public void setLastName(String val) {
            m_lastName = val;
        }

        public String getMiddleInitial() {
            return m_middleInitial;
        }

        public void setMiddleInitial(String val) {
            m_middleInitial = val;
        }

        public String getSuffix() {
            return m_suffix;
        }

        public void setSuffix(String val) {
            m_suffix = val;
        }

    }
    // ********  end person name formating methods ********** //

    public Collator getCollator() {
        return Collator.getInstance(m_languageLocale);
    }

    public Comparator getLocalizedStringComparator(){
        Collator collator = getCollator();// get language related collator
        return new LocalizedStringComparator(collator);
    }


    /*
     * Holds the common bundle used for translating Yes/No messages.
     */
    private static class BPCommonBundle extends BPResourceBundle {
        private static final long serialVersionUID = 1L;
        private ResourceBundle m_commonBundle = null;
        public BPCommonBundle(ResourceBundle bundle) {
            super();
            m_commonBundle = bundle;
        }
        public ResourceBundle getCommonBundle() {
            return m_commonBundle;
        }
    }

    private static class BPRegionalFormatBundle extends BPResourceBundle {
        public BPRegionalFormatBundle(ResourceBundle bundle) {
            super();
            // Copies every key and value into a map at construction time, so later changes to the
            // source bundle are not seen.
            HashMap lookup = new HashMap();
            for (Enumeration enums = bundle.getKeys(); enums.hasMoreElements();) {
                String key = (String)enums.nextElement();
                Object value = bundle.getObject(key);
                lookup.put(key, value);
            }
            initLookup(lookup);
        }
    }

    private static class LocalizedStringComparator implements Comparator{
        private Collator collator;
        public LocalizedStringComparator(Collator collator){
            this.collator = collator;
        }

        public int compare(Object o1, Object o2) {
            // Collator.compare(Object, Object) casts to String, so non-string elements throw
            // ClassCastException.
            return collator.compare(o1, o2);
        }
    }
    
    
    /**
     * Formats the minutes input as decimal hours
     * @return a String that represents the Duration in hours with two decimal digits.
     */
    public String formatDurationInDecimalHours(int mins) {
        boolean isNegative = (mins < 0);
        if(isNegative)
            mins = Math.abs(mins);//only takes positive values

        int iHour = 0, iMin = 0;
        if (mins >= HOUR_IN_MIN) { //greater than an hour
            iHour = (mins) / HOUR_IN_MIN;
            mins = mins % HOUR_IN_MIN;
        }
        iMin = mins;

        StringBuffer sb = new StringBuffer(10);
        if (isNegative)
            sb.append("-");
        sb.append(iHour);
        sb.append('.');
        
        //now get the mins based on the time provided as percentage of 60
        double decimal = (double)iMin /60;
        String sDecimal = String.valueOf(decimal);
        sDecimal = sDecimal.substring(sDecimal.indexOf('.') + 1);
        // A single digit such as "5" from 30 minutes is padded to "50". Exact values give 0.0,
        // 0.25, 0.5 or 0.75, so the string never falls into scientific notation.
        if(sDecimal.length() == 1){
            sDecimal = sDecimal + '0';
        } else {
            sDecimal = sDecimal.substring(0,2);
        }
        sb.append(sDecimal);
        
        return sb.toString();
    }

}
