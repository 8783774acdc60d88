/*
 * Parses and formats dates with a localized date-input formatter and checks them against optional
 * inclusive bounds, reporting failures through the form manager. The constructors store the range
 * and the required flag and build the formatter from the form manager's time zone. setTimeZone can
 * later swap that formatter for one in another zone, which changes how both convertToString and
 * convertToObject read and write text. validate accepts text or a Date, turns text into a Date
 * with convertToObject, and then applies the required and range checks.
 */
package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.form.FormManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
  * This class validates date input discarding time of day.
  *
  */

public class DateValidator extends Validator {
    private int[] m_disabledDayOfWeek;
    protected SimpleDateFormat m_formatter;
    protected TimeZone	m_myTimeZone = null;



    public DateValidator(FormManager mgr, Date low, Date high, int[] disabledDayOfWeek, boolean required) {
        super(mgr);
        setRange(low, high);
        setRequired(required);
        m_formatter = m_localizer.getDateInputFormatter(m_formManager.getTimeZone());
        m_disabledDayOfWeek = disabledDayOfWeek;
    }

    public DateValidator(FormManager mgr, Date low, Date high, boolean required) {
        this(mgr, low, high, null, required);
    }

    /**
     * Writes the bounds straight into the base fields, which getMinimumDate and getMaximumDate
     * cast back to Date.
     */
    public void setRange(Date low, Date high) {
        m_lowerRange = low;
        m_upperRange = high;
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
      * This method converts string to object.
      */
    public Object convertToObject(String value) throws ValidatorException {
        // Parsing is strict, so text such as a thirteenth month fails with ValidatorException
        // instead of rolling into the next year. Empty text means no date and yields null.
        if (!value.equals("")) {
            try {
                m_formatter.setLenient(false);
                return m_formatter.parse(value);
            } catch (ParseException ex) {
                throw new ValidatorException();
            }
        } else {
            return null;
        }
    }

    /**
      * This method validates that the date is formatted so long as it is not empty and
      * is between lowerRange and upperRange .
      */
    public boolean validate(Object value) {
        Date dateValue = null;

        // Text is parsed first, and a parse failure reports a format error. A value that is
        // neither String nor Date is treated as empty.
        if (value instanceof String) {
            if (!value.equals("")) {
                try {
                    dateValue = (Date)convertToObject((String)value);
                } catch (ValidatorException ex) {
                    ex.printStackTrace();
                    if (m_formManager != null) {
                        String error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_IN_RIGHT_FORMAT_MF");
                        m_formManager.showError(error);
                    }
                    return false;
                }
            }
        } else if (value instanceof Date) {
            dateValue = (Date)value;
        }

        if (dateValue == null && m_required) {
            if (m_formManager != null) {
                m_formManager.showError(m_localizer.i18n(m_bundle, "REQUIRED_FIELD"));
            }
            return false;
        } else if (dateValue != null) {
            Date low = (Date)m_lowerRange;
            Date high = (Date)m_upperRange;
            String error = null;
            // compareTo makes both bounds inclusive, so a date equal to low or high passes. The
            // message lists both bounds when both exist, and otherwise just the one crossed.
            if (low != null && low.compareTo(dateValue) > 0) {
                if (high != null) {
                    Object[] params = {m_formatter.format(low), m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                } else {
                    Object[] params = {m_formatter.format(low)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_AFTER_ERROR_MF", params);
                }
                if (m_formManager != null) {
                    m_formManager.showError(error);
                }
                return false;
            } else if (high != null && high.compareTo(dateValue) < 0) {
                if (low != null) {
                    Object[] params = {m_formatter.format(low), m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                } else {
                    Object[] params = {m_formatter.format(high)};
                    error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BEFORE_ERROR_MF", params);
                }
                if (m_formManager != null) {
                    m_formManager.showError(error);
                }
                return false;
            }
        }
        return true;
    }

    public void setDisabledDaysOfWeek(int[] disabledDayOfWeek) {
        m_disabledDayOfWeek = disabledDayOfWeek;
    }

    public int[] getDisabledDayOfWeek() {
        return m_disabledDayOfWeek;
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
     * @return the sample format
     */
    public String getSampleText() {
        // The calendar is cleared before the fixed date is set, so no leftover time fields leak
        // into the sample text.
        Calendar cal = m_formManager.getCalendar();
        cal.clear();
        cal.set(2002, Calendar.DECEMBER, 31, 0, 0, 0);
        return convertToString(cal.getTime());
    }

    /**
     * Set the timezone for the date
     *
     * @param tz the specified timezone
     */
    public void setTimeZone(TimeZone tz){
      // The chosen zone is remembered in m_myTimeZone. For the new formatter, null falls back to
      // the form manager's zone.
      m_myTimeZone = tz;
      if (tz != null)
      	m_formatter = m_localizer.getDateInputFormatter(tz);
      else
        m_formatter = m_localizer.getDateInputFormatter(m_formManager.getTimeZone());
    }
}
