/*
 * Converts between Double values and text through a NumberFormat held in a static field, with one
 * instance created lazily on the first getInstance call.
 */
package com.calbeno.web.core.swing.view.table;

import java.text.NumberFormat;

/**
* This class is responsible for implementing <code>IDataConverter</code>.
* 
*/
public class LocalizedDoubleDataConverter implements IDataConverter<Double> {
    
    private static LocalizedDoubleDataConverter INSTANCE = null;
    private static NumberFormat numberFormatter = null;
    
    /** Retrieve INSTANCE of LocalizedDoubleDataConverter */
    public static LocalizedDoubleDataConverter getInstance(NumberFormat df) {
	
		// Only the first call's formatter is stored; a later call with another format gets the
		// same instance and the first format.
		if(INSTANCE == null) {
		    INSTANCE = new LocalizedDoubleDataConverter(df);
		}
			
		return INSTANCE;
    }
    
    /* Private constructor */
    private LocalizedDoubleDataConverter(NumberFormat df) {
    	numberFormatter = df;
    }

    @Override
    public Double getObjectFromString(String stringValue) {
        
        try {

        	// NumberFormat.parse reads a leading number and may ignore trailing text; null input
        	// or a parse failure is caught and gives null.
        	return numberFormatter.parse(stringValue).doubleValue();
        	
        } catch (Exception e) {
        	
            return null; 
            
        }
    }

    @Override
    public String getStringFromObject(Double value) {
        	
    	try {
    		return numberFormatter.format(value);
    	} catch (Exception e) {
    		return "";
        }
    }
}
