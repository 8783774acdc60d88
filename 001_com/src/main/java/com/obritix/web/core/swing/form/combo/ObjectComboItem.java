package com.obritix.web.core.swing.form.combo;

/**
 * File: ObjectComboItem.java
 * Description: an Object item that can be inserted in ObjectComboFE
 * @param <ValueType> The value type of the combo item
 */

public class ObjectComboItem<ValueType> {
    /**
     * This class keeps Object's equals and hashCode, so two items with equal values are still
     * distinct, unlike the other combo items.
     */
    protected ValueType m_Value;
    protected String m_displayString;

    /**
     * ComboItem Constructor
     * @param     String to be displayed
     */
    public ObjectComboItem(ValueType value, String displayString) {
        m_Value = value;
        m_displayString = displayString;
    }

    /**
     * Returns the value of object the combo item is representing
     * @return     Object value
     */
    public ValueType getValue() {
        return m_Value;
    }
    
    /**
     * Returns the display String of the item
     * @return     display String
     */
    public String getDisplayString() {
        return m_displayString;
    }

    /**
     * Returns the string to be displayed of the item
     * @return     display String
     */
    public String toString() {
        return m_displayString;
    }    
}
