package com.obritix.web.ireport.framework;

import java.io.Serializable;

/**
 * One named parameter of a report request and the values currently chosen for it. A parameter
 * holds one value, or several for a multi-select control.
 */
public class RffParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;

    /**
     * This is null until a value is set, and it holds several entries for a multi-select control.
     */
    private Object[] m_currentValues;

    public RffParameter(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * @return the first current value, or null when none is set
     */
    public Object getCurrentValue() {
        // A null array and an empty array both read as "no value".
        if (m_currentValues == null || m_currentValues.length == 0) {
            return null;
        }
        return m_currentValues[0];
    }

    /**
     * Replaces the current values by this single value.
     */
    public void setCurrentValue(Object value) {
        // A null value is stored as a one-element array, so getCurrentValues is non-empty while
        // getCurrentValue returns null.
        m_currentValues = new Object[] { value };
    }

    public Object[] getCurrentValues() {
        // This returns the array itself, so changing its elements changes the parameter.
        return m_currentValues;
    }

    public void setCurrentValues(Object[] values) {
        m_currentValues = values;
    }
}
