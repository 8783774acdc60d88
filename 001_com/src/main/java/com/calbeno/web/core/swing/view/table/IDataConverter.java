package com.calbeno.web.core.swing.view.table;

/**
 * A data converter. See <code>TabularView</code> table.
 * 
 */
public interface IDataConverter<T> {

    /**
     * Converts the string back to object.
     * 
     * @param stringValue the new string representation of the cell contents
     * @return the new object type for the cell
     */

    public T getObjectFromString(String stringValue);

    /**
     * Converts the object to the UI-appropriate string representation.
     * 
     * @param value the object value to be converted
     * @return the string representation
     */
    public String getStringFromObject(T value);
}
