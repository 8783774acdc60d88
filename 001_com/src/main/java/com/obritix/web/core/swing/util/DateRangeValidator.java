package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
  * This class validates that the value is a pair of date, and
  * the 2nd date must be equal to or after the first date.
  */

public class DateRangeValidator extends DateValidator {
    // constants
    private static final int UNDEFINED = -1;

    // member variables
    private int m_maxRange;

    /**
     * Extra limits beyond those kept by the superclass: the latest allowed start date and the
     * earliest allowed end date.
     */
    private Date m_startMax = null;
    private Date m_endMin = null;
    public DateRangeValidator(FormManager mgr,  Date low, Date high, boolean required) {
        super(mgr, low, high, required);
        // In this form the start may be no later than high and the end no earlier than low, so
        // both dates share one window.
        m_startMax = high;
        m_endMin = low;
        m_maxRange = UNDEFINED;
    }

    public DateRangeValidator(FormManager mgr, Date startMin, Date startMax, Date endMin, Date endMax, boolean required) {
        super(mgr, startMin, endMax, required);
        m_startMax = startMax;
        m_endMin = endMin;
        m_maxRange = UNDEFINED;
    }

    /**
     * Only the span length is limited here; with null superclass bounds and null start and end
     * limits, the window checks never reject.
     */
    public DateRangeValidator(FormManager mgr, int maxRange, boolean required) {
        super(mgr, null, null, required);
        m_maxRange = maxRange;
    }

    /**
      * This method converts object to string.
      */
    public String convertToString(Object value) {
        if (value instanceof DateRangeValuePair) {
            return ((DateRangeValuePair)value).toString();
        }
        return "";
    }

    /**
      * This method converts string to object. It is used in conjunction with the ValuePair which
      * returns formatted string for it.
      */
    public Object convertToObject(String value) throws ValidatorException {
        // The text is split at the " - " that DateRangeValuePair.toString puts between the dates,
        // so a formatted date that itself contains "-" stays whole; a missing part stays null.
        int sep = value.indexOf(" - ");
        String startDateStr = sep < 0 ? value : value.substring(0, sep);
        String endDateStr = sep < 0 ? null : value.substring(sep + 3);

        Date startDate = null, endDate = null;
        if (startDateStr != null && !"".equals(startDateStr)) {
            try {
                // A part that fails to parse raises ValidatorException, as in DateValidator.
                startDate = m_formatter.parse(startDateStr);
            } catch (ParseException ex) {
                throw new ValidatorException();
            }
        }

        if (endDateStr != null && !"".equals(endDateStr)) {
            try {
                endDate = m_formatter.parse(endDateStr);
            } catch (ParseException ex) {
                throw new ValidatorException();
            }
        }
        return new DateRangeValuePair(m_formManager, startDate, endDate);
    }

    /**
      * This method validates the date pair.
      */
    public boolean validate(Object value) {
        // first check if null
        if (value == null) return true;
        if (value instanceof DateRangeValuePair) {
            DateRangeValuePair valuePair = (DateRangeValuePair)value;
            Date startDate = valuePair.getStartDate();
            Date endDate = valuePair.getEndDate();

            // A pair with a null start or end date is not a valid range.
            if (startDate == null || endDate == null) {
                return false;
            } else if (startDate.after(endDate)) {
                Object[] params = {m_formatter.format(startDate), m_formatter.format(endDate)};
                String error = m_localizer.i18n(m_bundle, "DATERANGE_NOT_ORDER_MF", params);
                if (m_formManager != null) {
                    m_formManager.showError(error);
                }
                return false;
            } else if (m_maxRange != UNDEFINED) {
                Calendar cal = m_formManager.getCalendar();
                cal.setTime(startDate);
                // The span counts both ends; with a maximum of 7, a start on the 1st allows an end
                // up to the 7th and rejects the 8th.
                cal.add(Calendar.DATE, m_maxRange - 1);
                if (cal.getTime().before(endDate)) {
                    Object[] params = {new Integer(m_maxRange)};
                    String error = m_localizer.i18n(m_bundle, "DATERANGE_EXCEED_MAXIMUM_RANGE_MF", params);
                    if (m_formManager != null) {
                        m_formManager.showError(error);
                    }
                    return false;
                }
            } else if((getStartMinimumDate() != null && startDate.before(getStartMinimumDate())) || (m_startMax != null && startDate.after(m_startMax))) {
                // Either bound may be null here while the other caused the failure; a null bound
                // is shown as empty.
                Object[] params = {formatLimit(getStartMinimumDate()), formatLimit(m_startMax)};
                String error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                if (m_formManager != null) {
                    m_formManager.showError(error);
                }
                return false;
            } else if((m_endMin != null && endDate.before(m_endMin)) || (getEndMaximumDate() != null && endDate.after(getEndMaximumDate()))) {
                Object[] params = {formatLimit(m_endMin), formatLimit(getEndMaximumDate())};
                String error = m_localizer.i18n(m_bundle, "DATE_MUST_BE_BETWEEN_ERROR_MF", params);
                if (m_formManager != null) {
                    m_formManager.showError(error);
                }
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private String formatLimit(Date date) {
        return date == null ? "" : m_formatter.format(date);
    }

    public Date getStartMinimumDate() {
        return getMinimumDate();
    }

    public Date getStartMaximumDate() {
        return m_startMax;
    }

    public Date getEndMinimumDate() {
        return m_endMin;
    }

    public Date getEndMaximumDate() {
        return getMaximumDate();
    }

    /**
     * Get the sample format for the validator
     *
     * @return the sample format with specific date and time
     */
    public String getSampleText() {
        // The calendar is cleared first so no leftover time fields leak into the sample date.
        Calendar cal = m_formManager.getCalendar();
        cal.clear();
        cal.set(2002, Calendar.DECEMBER, 31, 0, 0, 0);
        return convertToString(new DateRangeValuePair(m_formManager, cal.getTime(), cal.getTime()));
    }
}
