/*
 * Converts between plain Java number text and Double values through one shared instance. Blank or
 * unparseable text becomes null, and null becomes an empty string.
 */
package com.calbeno.web.core.swing.view.table;

/**
* This class is responsible for implementing <code>IDataConverter</code>.
* 
*/
public class DoubleDataConverter implements IDataConverter<Double> {
    
    private static final DoubleDataConverter INSTANCE = new DoubleDataConverter();
    
    /** Retrieve INSTANCE of DoubleDataConverter */
    public static DoubleDataConverter getInstance() {
        return INSTANCE;
    }
    
    /* Private constructor */
    private DoubleDataConverter() {}

    @Override
    public Double getObjectFromString(String stringValue) {
        
        if (stringValue == null || stringValue.trim().length() == 0) {
            return null;
        }

        try {
            return Double.valueOf(stringValue);
        } catch (NumberFormatException nfe) {
            // Invalid text returns null just as blank text does, so callers cannot tell the two
            // apart.
            return null;
        }

    }

    @Override
    public String getStringFromObject(Double value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
