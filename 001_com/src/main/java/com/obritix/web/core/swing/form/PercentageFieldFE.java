/*
 * Combines an integer text field, limited to 0–100 and required, with a localized percent label in
 * one row. The constructor applies the style, then creates the field, then calls setupComponents
 * to add the field and the label. setValue and getValue pass straight through to the text field.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.NumberFactory;
import com.obritix.web.core.swing.util.IntegerValidator;

import javax.swing.JLabel;

/**
 * This is a TextFieldFE that forces numerical input.
 */
public class PercentageFieldFE extends RowPanelFE
{
    //======================================================
    //  member variables
    //======================================================
    protected static final String FIELD_TEXT = "_TEXTFIELD";

    /**
     * One validator shared by every instance, built in the static block with bounds 0 and 100 and
     * the required flag set.
     */
    protected static final IntegerValidator VALIDATOR;
    
    
    /** The text field */
    protected TextFieldFE m_textField;
    
    static {
        VALIDATOR = new IntegerValidator(
            NumberFactory.newInteger(0),
            NumberFactory.newInteger(100),
            true
        );
    }
    
    /** Constructor that takes a composite name and creates the
     *  graphics and text components.
     */
    public PercentageFieldFE( String name)
    {      
        super(name);
        
        // The style is applied before the child components are created.
        m_defaultStyle = FormElementStyle.PERCENTAGEFIELD_STYLE;
        setStyle(m_defaultStyle);
        
        // Gotta be numeric - and required:
        m_textField = FormElementFactory.createIntegerField(
            name + FIELD_TEXT,
            3,
            VALIDATOR
        );
        
        // This needs m_textField to be assigned already, because it is the first element added.
        setupComponents();
    }
    
    
    public void setupComponents()
    {
  
        // The text field goes through addElement, whereas the label below is a plain JLabel added
        // with add.
        addElement( (String)null, m_textField, null);
       
        FormGroupFE parentFormGroup = getParentFormGroup();
        // The label text comes from the PERCENT key through the parent form group's localizer, so
        // a parent group with a form manager must be reachable when the constructor runs.
        Localizer localizer = parentFormGroup.getFormManager().getLocalizer();
        String percentStr = localizer.i18n(
            localizer.getBundle(
                "com.obritix.web.core.l10n.CoreAppletBundle"
            ),
            "PERCENT"
        );
        
        JLabel label = new JLabel(percentStr);
        add(label, null);
    }

    
    //=======================================================
    //     Family : public CompositeFormElement
    //=======================================================
    public Object setValue(Object value) {
    	// The panel keeps no value of its own; both directions use the text field.
    	return m_textField.setValue(value);
    }
    
    
    public Object getValue() {
    	return m_textField.getValue();
    }
    
} // end of PercentageFieldFE class
