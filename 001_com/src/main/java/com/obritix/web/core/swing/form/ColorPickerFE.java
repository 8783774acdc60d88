/*
 * A picker form element whose value is a hex color string without the "0x" prefix. Setting the
 * value also sets the text cell background.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;

/**
 * Color picker form element.
 *
 */
public class ColorPickerFE extends CheckBoxPickerFE {
    protected ColorPickerFE(String name) {
    	super(name, ImageFactory.getIcon("uif/images/buttons/blue2_colorpicker.gif"),
                "colorpicker");
    	setMaxTextSize(4);
    }
    
    public Object setValue(Object value) { 
        // A null value is stored as "FFFFFF". Any other value is decoded from its toString with
        // "0x" in front, so "00FF00" becomes Color.decode("0x00FF00").
        if (value == null) {
        	m_pickerValue = "FFFFFF";
        } else {
        	m_pickerValue = (value);
        }
    	m_textCellBackground =  Color.decode("0x" + m_pickerValue.toString()); 
    	return m_pickerValue;
    }
}
