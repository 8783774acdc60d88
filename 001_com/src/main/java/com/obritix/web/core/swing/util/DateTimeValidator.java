/*
 * Parses, range-checks and formats dates, times or date-times for form input, with the mode fixed
 * by the type constant given at construction. The type picks which localized formatter
 * getFormatter builds, and setRange recomputes a relative day for time-only fields.
 * convertToObject can then graft a parsed time onto that day before validate compares it with the
 * bounds. validate runs the parse, the required check, the minute-interval check and then
 * validateRange, retrying one day later when next-day input is allowed. resolveAmbiguity is a
 * separate step that asks the user which offset applies when TimeUtil reports a time as ambiguous.
 */
package com.obritix.web.core.swing.util;

import com.obritix.common.util.DateTimeUtil;
import com.obritix.web.core.swing.form.FormManager;
import com.fenlevo.web.uif.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
  * This class validates date and/or time input.
  *
  */

public class DateTimeValidator extends Validator {

    /**
     * Values for the type argument. They select the formatter in getFormatter, and relative-date
     * merging and next-day retries only happen for TIME_ONLY.
     */
    public static final int DATE_ONLY = 0;
    public static final int TIME_ONLY = 1;
    public static final int BOTH = 2;
    private SimpleDateFormat m_formatter;
    /**
     * Start of the day holding the lower bound, or the upper bound when there is no lower one.
     * setRelativeDate only assigns it, for TIME_ONLY, and never clears it.
     */
    private Date m_relativeDate = null;
    private boolean m_nextDayOkay = false;
    private int m_type;
    private boolean m_isSecondEnabled = false;
    /**
     * Minute step that accepted times must fall on. setTimeInterval keeps it between 1 and 30, and
     * 1 lets every minute pass.
     */
    private int m_timeInterval = 1;
    public DateTimeValidator(FormManager mgr, Date low, Date high, boolean required, int type) {
        super(mgr);
        init(low, high, required, type);
    }

    /**
     * The type must be stored before setRange and getFormatter, since both branch on it.
     * m_isSecondEnabled is still false here, so the first formatter omits seconds until
     * setIsSecondEnabled rebuilds it.
     */
    private void init(Date low, Date high, boolean required, int type) {
        m_required = required;
        m_type = type;
        setRange(low, high);
        getFormatter();
    }

    /**
     * Uses the day start in the form manager's time zone, so a time typed later can be placed on
     * the same day as the bounds.
     */
    private void setRelativeDate() {
        if (m_type == TIME_ONLY) {
            if (m_lowerRange != null) {
                m_relativeDate = DateTimeUtil.getDayStart((Date)m_lowerRange, m_formManager.getTimeZone());
            } else if (m_upperRange != null) {
                m_relativeDate = DateTimeUtil.getDayStart((Date)m_upperRange, m_formManager.getTimeZone());
            }
        }
    }

    private void getFormatter() {
        switch (m_type) {
            case DATE_ONLY:
                m_formatter = m_localizer.getDateInputFormatter(m_formManager.getTimeZone());
                break;
            case TIME_ONLY:
                m_formatter = m_localizer.getTimeInputFormatter(m_formManager.getTimeZone(), m_isSecondEnabled);
                break;
            case BOTH:
                m_formatter = m_localizer.getDateTimeInputFormatter(m_formManager.getTimeZone(), m_isSecondEnabled);
                break;
        }
    }

    /**
     * Recomputes the relative day after the base class call, so that it follows the range fields
     * as they stand once the new bounds are applied.
     */
    public void setRange(Object low, Object high) {
        super.setRange(low, high);
        setRelativeDate();
    }

    /**
     * Ignored unless the type is TIME_ONLY, so validate's next-day retry can only happen for
     * time-only fields.
     */
    public void setNextDayOkay(boolean bSwitch) {
        if (m_type == TIME_ONLY) {
            m_nextDayOkay = bSwitch;
        }
    }

    /**
     * The formatter is rebuilt only on a real change, because the time and date-time formatters
     * take the seconds flag as an argument.
     */
    public void setIsSecondEnabled(boolean bSwitch) {
        if (m_isSecondEnabled != bSwitch) {
            m_isSecondEnabled = bSwitch;
            getFormatter();
        }
    }

    public boolean isSecondEnabled() {
        return m_isSecondEnabled;
    }

    /**
      * This method converts object to string.
      */
    public String convertToString(Object value) {
        if (value != null) {
            return m_formatter.format((Date)value);
        } else {
            return "";
        }
    }

    /**
      * This method converts string to object using the format pattern.
      */
    public Object convertToObject(String value) throws ValidatorException {
        // Strict parsing is switched on before each parse, so an out-of-range field such as minute
        // 75 fails with ValidatorException instead of rolling over. An empty string maps to null,
        // meaning no value.
        if (!value.equals("")) {
            try {
                m_formatter.setLenient(false);
                Date date = m_formatter.parse(value);
                return mergeWithRelativeDate(date);
            } catch (ParseException ex) {
                throw new ValidatorException();
            }
        } else {
            return null;
        }
    }

    /**
     * Tells whether a parsed value kept the 1970 date that a pattern without date fields leaves
     * behind, which marks it as a bare time.
     */
    private boolean isDefaultDate(Date date) {
        Calendar cal = m_formManager.getCalendar();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == 1970;
    }

    /**
     * For TIME_ONLY input, copies the hour, minute, second and millisecond of the parsed time onto
     * the relative day. For example, with a lower bound on some day D, input 14:30 parses to 14:30
     * in 1970 and becomes 14:30 on D, so it can be compared with the bounds. Other dates pass
     * through unchanged.
     */
    private Date mergeWithRelativeDate(Date originalDate) {
        if (m_type == TIME_ONLY && m_relativeDate != null &&
                isDefaultDate(originalDate))
        {
            Calendar cal = m_formManager.getCalendar();
            cal.setTime(originalDate);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            int millisec = cal.get(Calendar.MILLISECOND);

            cal.setTime(m_relativeDate);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, sec);
            cal.set(Calendar.MILLISECOND, millisec);

            return cal.getTime();
        } else {
            return originalDate;
        }
    }

    /**
     * Null counts as unambiguous; otherwise the decision is left to TimeUtil.isAmbiguous with the
     * form manager's time zone.
     */
    private boolean isAmbiguous(Date date) {
        if (date == null) return false;
        Calendar cal = m_formManager.getCalendar();
        cal.setTime(date);
        return TimeUtil.isAmbiguous(cal, m_formManager.getTimeZone(), m_localizer, null);
    }

    /**
      * Prompts the user with a dialog to resolve ambiguity for an ambiguous date.
      *
      * @param value date object
      *
      * @return date object if there is no ambiguity, otherwise the date object with corrected offset
      */
    public Object resolveAmbiguity(Object value) {
        // With resolution switched off the input is returned untouched, so callers may get a
        // String back rather than a Date.
        if (!m_resolveAmbiguity) {
            return value;
        }

        Date dateValue = null;

        // Unparseable text is handed back as is. The empty string and values that are neither
        // String nor Date leave dateValue null, so null is returned.
        if (value instanceof String) {
            if (!value.equals("")) {
                try {
                    dateValue = (Date)convertToObject((String)value);
                } catch (ValidatorException ex) {
                    return value;
                }
            }
        } else if (value instanceof Date) {
            dateValue = mergeWithRelativeDate((Date)value);
        }

        if (isAmbiguous(dateValue)) {
            Object[] params = {m_formatter.format(dateValue)};
            String question = m_localizer.i18n(m_bundle, "USE_DST_TIME_MF", params);
            // An answer of 0 from askQuestion is taken as choosing daylight time, and
            // TimeUtil.convertToDate builds the resulting Date from the calendar using that
            // choice.
            boolean useDST = m_formManager.askQuestion(question) == 0;

            Calendar cal = m_formManager.getCalendar();
            cal.setTime(dateValue);
            dateValue = TimeUtil.convertToDate(cal, m_formManager.getTimeZone(), useDST);
        }

        return dateValue;
    }

    /**
      * Checks to see if supplied date is after beginning of valid date range and before end of valid date range.
      * If value is empty, then check for required flag.
      *
      * @param value String or Date object
      *
      *
      * @return true if value is between valid date range.
      */
    public boolean validate(Object value) {
        return validate(value, true);
    }

    /**
      * Checks to see if supplied date is after beginning of valid date range and before end of valid date range.
      * If value is empty, then check for required flag.
      *
      * @param value String or Date object
      * @param showAlerts show alert if true
      *
      * @return true if value is between valid date range.
      */
    public boolean validate(Object value, boolean showAlerts) {
        Date dateValue = null;

        // Strings go through convertToObject and Dates through mergeWithRelativeDate, so both
        // forms reach the checks on the same day. Any other type is treated as empty.
        if (value instanceof String) {
            if (!value.equals("")) {
                try {
                    dateValue = (Date)convertToObject((String)value);
                } catch (ValidatorException ex) {
                    m_formManager.printStackTraceToConsole(ex);
                    if (m_formManager != null && showAlerts) {
                        String error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_IN_RIGHT_FORMAT_MF");
                        m_formManager.showError(error);
                    }
                    return false;
                }
            }
        } else if (value instanceof Date) {
            dateValue = mergeWithRelativeDate((Date)value);
        }

        // An empty value fails only when the field is required; otherwise it is valid without any
        // range check.
        if (dateValue == null && m_required) {
            if (m_formManager != null && showAlerts) {
                m_formManager.showError(m_localizer.i18n(m_bundle, "REQUIRED_FIELD"));
            }
            return false;
        } else if (dateValue == null) {
            return true;
        } else {
            Calendar cal = m_formManager.getCalendar();
            cal.setTime(dateValue);
            // Rejects minutes off the interval grid. With an interval of 15, 14:45 passes and
            // 14:40 fails because 40 % 15 is 10.
            if ((cal.get(Calendar.MINUTE) % m_timeInterval) != 0) {
                if (showAlerts) {
                    Object[] params = {
                        m_localizer.i18n(m_bundle, "TIME"),
                        String.valueOf(m_timeInterval)};
                    String error =
                        m_localizer.i18n(m_bundle,
                                         "INVALID_TIME_INTERVAL",
                                         params);
                    m_formManager.showError(error);
            }
            return false;
            } else {
                boolean valid = validateRange(dateValue, showAlerts);
                // The retry happens only when next-day input is allowed and the value equals the
                // relative day's start, which is midnight on that day. In that case a failed range
                // check is repeated one day later, so midnight may be accepted as the following
                // day's midnight. cal still holds dateValue from the interval check.
                if (!valid && m_nextDayOkay && dateValue.equals(m_relativeDate)) {
                    cal.add(Calendar.DATE, 1);
                    dateValue = cal.getTime();
                    return validateRange(dateValue, showAlerts);
                } else {
                    return valid;
                }
            }
        }
    }

    /**
     * Clamps the interval to 1..30 minutes, so 0 becomes 1 and 45 becomes 30.
     */
    public void setTimeInterval(int minute) {
        if (minute < 1) {
            minute = 1;
        } else if (minute > 30) {
            minute = 30;
        }

        m_timeInterval = minute;
    }

    public int getTimeInterval() {
        return m_timeInterval;
    }

    /**
     * Bounds are inclusive, since only values strictly outside them fail. The message names both
     * bounds when both exist, and otherwise only the one crossed. A null value counts as valid.
     */
    private boolean validateRange(Date dateValue, boolean showAlerts) {
        if (dateValue != null) {
            Date low = (Date)m_lowerRange;
            Date high = (Date)m_upperRange;
            String error = null;
            if (low != null && low.after(dateValue)) {
                if (high != null) {
                    Object[] params = {m_formatter.format(low), m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                } else {
                    Object[] params = {m_formatter.format(low)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_AFTER_ERROR_MF", params);
                }
                if (m_formManager != null && showAlerts) {
                    m_formManager.showError(error);
                }
                return false;
            } else if (high != null && high.before(dateValue)) {
                if (low != null) {
                    Object[] params = {m_formatter.format(low), m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                } else {
                    Object[] params = {m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BEFORE_ERROR_MF", params);
                }
                if (m_formManager != null && showAlerts) {
                    m_formManager.showError(error);
                }
                return false;
            }
        }
        return true;
    }

    public Date getMinimumDate() {
        return (Date)m_lowerRange;
    }

    public Date getMaximumDate() {
        return (Date)m_upperRange;
    }

    /**
     * Get the sample format for the validator
     *
     * @return the sample format with specific date and time
     */
    public String getSampleText() {
        // Clearing the calendar first zeroes the milliseconds and other fields, so the sample
        // shows only the formatter's layout for a fixed instant.
        Calendar cal = m_formManager.getCalendar();
        cal.clear();
        cal.set(2002, Calendar.DECEMBER, 31, 0, 0, 0);
        return convertToString(cal.getTime());
    }
}
