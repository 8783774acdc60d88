/*
 * Validates and converts decimal input for a form field, using a localized NumberFormat built for
 * the given number of fraction digits. parseValue turns text into a Double, and both
 * convertToObject and validate rely on it. convertToString formats a Double back through the
 * localizer with the same digit count. validate applies the required flag and the optional
 * inclusive bounds, and shows a localized message through the form manager when a check fails.
 */
package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.form.FormManager;

import java.text.NumberFormat;

/**
  * This class validates decimal input.
  *
  */
public class DecimalValidator extends Validator {

    /**
     * Maximum fraction digits, used both for the parsing formatter and for formatting output.
     */
    private int m_maxFraction = 0;

    private NumberFormat m_format;

    public DecimalValidator(Double low, Double high, int decimal, boolean required, FormManager mgr) {
        super(mgr);
        init(low, high, decimal, required);
    }

    private void init(Double low, Double high, int decimal, boolean required) {
        setRange(low, high);
        m_maxFraction = decimal;
        m_required = required;
        m_format = m_localizer.getNumberFormatter(m_maxFraction);
    }

    /**
      * This method converts object to string.
      */
    public String convertToString(Object value) {
        if (value != null) {
            return (m_localizer.formatNumber(((Double)value).doubleValue(), m_maxFraction));
        }
        return "";
    }

    /**
      * This method converts string to object.
      */
    public Object convertToObject(String value) throws ValidatorException {
        if (!value.equals("")) {
            try {
                // Any exception from parsing becomes a ValidatorException; empty text gives null.
                return parseValue(value);
            } catch (Exception e) {
                throw new ValidatorException();
             }
        }
        return null;
    }

    /**
     * The value should be a valid decimal.
     */
    public boolean validate(Object value) {
        Double dValue = null;
        // Values that are neither String nor Double, empty text, and parse results that parseValue
        // maps to null all leave dValue null. They then fail only when the field is required.
        if (value instanceof String) {
            if (!value.equals("")) {
                try {
                    dValue = parseValue((String)value);
                } catch (Exception ne) {
                    ne.printStackTrace();
                    if (m_formManager != null) {
                        m_formManager.showError(m_localizer.i18n(m_bundle, "INVALID_NUMBER"));
                    }
                    return false;
                }
            }
        } else if (value instanceof Double) {
            dValue = (Double)value;
        }
        if (dValue == null && m_required) {
            if (m_formManager != null) {
                m_formManager.showError(m_localizer.i18n(m_bundle, "REQUIRED_FIELD"));
            }
            return false;
        } else {
            if (dValue != null) {
                // Bounds are inclusive, since only values strictly outside them fail. The raw
                // Double bounds go into the message parameters, and both are named when both are
                // set.
                if ((m_lowerRange != null && ((Double)m_lowerRange).doubleValue() > dValue.doubleValue())) {
                    String error;
                    if (m_upperRange != null) {
                        Object[] params = {m_lowerRange, m_upperRange};
                        error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_BETWEEN_ERROR_MF", params);
                    } else {
                        Object[] params = {m_lowerRange};
                        error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_GREATER_ERROR_MF", params);
                    }
                    if (m_formManager != null) {
                        m_formManager.showError(error);
                    }
                    return false;
                } else if (m_upperRange != null && ((Double)m_upperRange).doubleValue() < dValue.doubleValue()) {
                    String error;
                    if (m_lowerRange != null) {
                        Object[] params = {m_lowerRange, m_upperRange};
                        error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_BETWEEN_ERROR_MF", params);
                    } else {
                        Object[] params = {m_upperRange};
                        error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_LESSER_ERROR_MF", params);
                    }
                    if (m_formManager != null) {
                        m_formManager.showError(error);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * NumberFormat.parse returns a Long for a whole number such as "12" and typically a Double for
     * "12.5", so both are turned into a Double; any other result gives null. It may stop at the
     * first character it cannot read, so "12abc" yields 12.
     */
    private Double parseValue(String value) throws Exception {
        Object result = m_format.parse(value);
        if (result != null) {
            if (result instanceof Long) {
                return new Double(((Long)result).longValue());
            } else if (result instanceof Double) {
                return (Double)result;
            }
        }
        return null;
    }
}
