package com.obritix.web.core.swing.form.combo;

/**
 * File: PercentComboItem.java
 * Description: a percent item that can be inserted in PercentComboFE
 */

public class PercentComboItem {
    private double m_value;
    private String m_displayString;

    /**
     * PercentComboItem Constructor
     * @param     String to be displayed
     */
    public PercentComboItem(double percentValue, String displayString) {
        m_value = percentValue;
        m_displayString = displayString;        
    }

    /**
     * Returns the value of percent the combo item is representing
     * @return     double value
     */
    public double getValue() {
        return m_value;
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
    
    
    /**
     * If the given object is an instance of PercentComboItem,
     * it compares the value of the objects
     * @param obj an object to be compared
     * @return true if the objects are PercentComboItem and have the same value<br>
     * false otherwise
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof PercentComboItem) {
            // Uses primitive ==, so NaN never equals itself unless it is the same instance, and
            // 0.0 equals -0.0.
            return m_value == ((PercentComboItem)obj).getValue();
        } else {
            return false;
        }
    }
    
    /**
     * Returns the hash code of the object
     * @return hash code
     */
    public int hashCode() {
        int hashCode = 17;
        // Only the low 32 bits of the double's bit pattern are kept by the int cast. 0.0 and -0.0
        // compare equal in equals, yet they hash differently.
        hashCode = 31*hashCode + (int)Double.doubleToLongBits(m_value);
        return hashCode;
    }
}
