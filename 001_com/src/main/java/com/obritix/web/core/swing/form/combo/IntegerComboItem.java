package com.obritix.web.core.swing.form.combo;

/**
 * File: IntegerComboItem.java
 * Description: an integer item that can be inserted in IntegerComboFE
 */

public class IntegerComboItem {
    protected int m_intValue;
    protected String m_displayString;

    /**
     * ComboItem Constructor
     * @param     String to be displayed
     */
    public IntegerComboItem(int intValue, String displayString) {
        m_intValue = intValue;
        m_displayString = displayString;
    }

    /**
     * Returns the value of integer the combo item is representing
     * @return     int value
     */
    public int getIntValue() {
        return m_intValue;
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
     * Returns wheter one item has the same integer value or not
     * @param someItem an item to be compared with
     * @return true if items have the same integer value<br>false otherwise
     */
    public boolean equals(IntegerComboItem someItem) {
        // Equality depends only on the integer value; display strings are ignored, and a null
        // argument throws NullPointerException.
        return someItem.m_intValue == m_intValue;
    }


    /**
     * Returns wheter one object is an IntegerComboItem and if it is equal to this object
     * @param anObject the object to compare with
     * @return true if the objects are IntegerComboItems and they are equal<br>false otherwise
     */
    public boolean equals(Object anObject) {
        if (anObject instanceof IntegerComboItem) {
            return this.equals((IntegerComboItem)anObject);
        } else {
            // Falls back to identity comparison, which cannot match because the argument is not an
            // IntegerComboItem.
            return super.equals(anObject);
        }
    }
    
    /**
     * Returns the hash code of the object, according to the integer value
     * @return hash code of the object
     */
    public int hashCode() {
        int hashCode = 17;
        // For example, value 5 hashes to 31*17+5 = 532; overflow of large values wraps silently.
        hashCode = 31*hashCode + (m_intValue);
        return hashCode;
    }
}
