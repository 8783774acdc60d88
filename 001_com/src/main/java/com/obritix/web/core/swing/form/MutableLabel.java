package com.obritix.web.core.swing.form;

import javax.swing.JLabel;

/**
 * Interface that allows you to update a label.
 *
 */
public interface MutableLabel
{
	/**
	 * Returns the name of the Label.
	 * 
	 * @return The name of the label.
	 */
    String getName();
    
	
    /**
     * Returns the JLabel that contains the MutableLabel.
     * 
     * @return JLabel containing the MutableLabel.
     */
    JLabel getLabel();
    
    
    /**
     * Update the label with the passed in value.
     * 
     * @param value New display value for the label.
     */
    void setValue( Object value );
}
