package com.obritix.web.core.swing.form.combo;

/**
 * File: BooleanComboItem.java
 * Description: a boolean item that can be inserted in BooleanComboFE
 */

public class BooleanComboItem {
    protected boolean m_boolValue;
    protected String m_displayString;

    /**
     * ComboItem Constructor
     * @param     String to be displayed
     */
    public BooleanComboItem(boolean boolValue, String displayString) {
        m_boolValue = boolValue;
        m_displayString = displayString;
    }

    /**
     * Returns the value of boolean the combo item is representing
     * @return     boolean value
     */
    public boolean getBoolValue() {
        return m_boolValue;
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
     * Returns wheter one item is both true or both false
     * @param someItem an item to be compared with
     * @return true if items are both true or both false<br>false otherwise
     */
    public boolean equals(BooleanComboItem someItem) {
        // Items are equal when their boolean values match, whatever their display strings; a null
        // argument throws NullPointerException.
        return someItem.m_boolValue == m_boolValue;
    }


    /**
     * Returns wheter one object is a BooleanComboItem and if it is equal to this object
     * @param anObject the object to compare with
     * @return true if the objects are BooleanComboItems and they are equal<br>false otherwise
     */
    public boolean equals(Object anObject) {
        if (anObject instanceof BooleanComboItem) {
            return this.equals((BooleanComboItem)anObject);
        } else {
            // For non-BooleanComboItem arguments this falls back to identity comparison, which is
            // always false here since this object is a BooleanComboItem.
            return super.equals(anObject);
        }
    }
    
    /**
     * Returns the hash code of the object, according to the boolean value
     * @return hash code of the object
     */
    public int hashCode() {
        int hashCode = 17;
        // Gives 527 for false and 528 for true, consistent with equals comparing only the boolean.
        hashCode = 31*hashCode + (m_boolValue?1:0);
        return hashCode;
    }
}
