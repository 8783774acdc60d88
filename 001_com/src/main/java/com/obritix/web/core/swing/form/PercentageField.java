package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.IntegerValidator;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * This is a TextField that forces numerical input, followed by a "%" label.
 */
public class PercentageField extends SimpleComponentPanel
{
    //======================================================
    //  member variables
    //======================================================
    protected static final String FIELD_TEXT = "_TEXTFIELD";
    String m_name;
    
    /** The text field */
    protected TextField m_textField;
    
    
    /** Constructor that takes a composite name and creates the
     *  graphics and text components.
     */
    public PercentageField(
        String name,
        FormManager formManager,
        boolean isTitleComponent,
        Integer low,
        Integer high,
        boolean required,
        int maxLen,
        Color background)
    {      
        // The validator enforces the given low and high bounds; a null bound leaves that side
        // open.
        this(name, formManager, isTitleComponent, 
            new IntegerValidator(low, high, required), maxLen, background);
    }

    
    public PercentageField(
        String name,
        FormManager formManager,
        boolean isTitleComponent,
        IntegerValidator validator, 
        int maxLen,
        Color background)
    {      
        super(name);

        if (isTitleComponent)
        {
            // Title must always maintain a white background:
            background = 
                ColorFactory.getStandardColor("0xFFFFFF");

            // The four trailing numbers are margins: title fields use 5 and 2, non-title fields
            // use 2 and 9, then 3 and 9.
            m_textField =
                new TextField(
                    formManager,
                    name + FIELD_TEXT,
                    null,
                    null,
                    validator,
                    maxLen,
                    maxLen,
                    2,
                    background,
                    5,
                    2,
                    5,
                    2);
        }
        else
        {        
            // Non-title fields keep the given background and use wider margins:
            m_textField =
            	new TextField(
            		formManager,
            		name + FIELD_TEXT,
            		null,
            		null,
            		validator,
            		maxLen,
            		maxLen,
            		2,
            		background,
            		2, 9, 3, 9);
        }

        add(m_textField);

        // The percent sign is a fixed label added after the field and is not part of the value.
        JLabel label = new JLabel("%");
        add(label);
    }
    
} // end of PercentageField class
