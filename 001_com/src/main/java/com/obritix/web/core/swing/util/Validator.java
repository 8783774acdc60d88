package com.obritix.web.core.swing.util;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ResourceBundle;

/**
 * Base for converting and validating field values. The FormManager must be set before any code
 * uses the localizer or bundle.
 */
public abstract class Validator
    {
    protected Object m_lowerRange;
    protected Object m_upperRange;
    protected boolean m_required = false;
    protected FormManager m_formManager;
    protected Localizer m_localizer;
    protected ResourceBundle m_bundle;
    protected boolean m_resolveAmbiguity = false;

    /**
     * Leaves the form manager, localizer and bundle null until setFormManager is called.
     */
    public Validator()
        {
        }

    //
    // Constructors
    //
    public Validator(FormManager mgr)
        {
        setFormManager(mgr);
        }

    //
    // Set value range
    //
    public void setRange(Object low, Object high)
        {
        m_lowerRange = low;
        m_upperRange = high;
        }

    //
    // Set resolve ambiguity flag
    //
    public void setResolveAmbiguity(boolean bSwitch)
        {
        m_resolveAmbiguity = bSwitch;
        }
    
    
    //
    // Resolve ambiguity
    //
    public Object resolveAmbiguity(Object value)
        {
        return value;
        }

    //
    // Format the data
    //
    public abstract String convertToString(Object value);

    public abstract Object convertToObject(String text) throws ValidatorException;

    //
    // Data validation
    //
    public abstract boolean validate(Object value);

    //
    // Data validation
    //
    public boolean validate(Object value, boolean showAlerts)
        {
        return validate(value);
        }
    
    //
    // Set whether this field is required
    //
    public void setRequired(boolean bSwtch)
        {
        m_required = bSwtch;
        }

    //
    // Is this field required?
    //
    public boolean isRequired()
        {
        return m_required;
        }

    //
    // Set the form manager
    //
    public void setFormManager(FormManager mgr)
        {
        m_formManager = mgr;
        m_localizer = m_formManager.getLocalizer();
        m_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        }

    //
    // Get the form manager
    //
    public FormManager getFormManager()
        {
        return m_formManager;
        }

    //
    // Get any sample text related to this type
    //
    public String getSampleText()
        {
        return null;
        }
    }
