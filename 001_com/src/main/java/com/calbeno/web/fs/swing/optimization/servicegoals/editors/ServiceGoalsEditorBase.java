package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base class for service goals editors.
 */
public abstract class ServiceGoalsEditorBase <TModel> extends JPanel 
{
    protected FormManager m_formManager;
    protected TModel m_model;
    protected HierarchicalTimeIntervalNavigationModel m_timeIntervalNavigationModel;
    
    protected ResourceBundle m_defaultResourceBundle;
    
    private boolean m_enabled;
    
    public ServiceGoalsEditorBase(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
    {
        m_model = model;
        m_formManager = formManager;
        m_timeIntervalNavigationModel = timeIntervalNavigationModel;
        
        // The default layout is BorderLayout; subclasses may replace it.
        setLayout(new BorderLayout());
        
        // This bundle is resolved once per editor and used by subclasses as
        // m_defaultResourceBundle.
        m_defaultResourceBundle = m_formManager.getLocalizer().getBundle(
            "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle");
    }

    /**
     * Returns true if the entire interval is selected.
     * We determine this by checking if the parent interval of the selected interval 
     * is null. If it is, then the entire interval is selected.
     * <p>
     * If there is no time interval navigation model, return false.
     * 
     * @return true iff the selected interval has no parent interval; 
     *      false if there is no time interval navigation model
     */
    protected boolean isEntireIntervalSelected() 
    {
        // Without a navigation model, the editor is treated as not on the entire interval, so
        // editing stays disabled.
        if ( m_timeIntervalNavigationModel == null )
        {
            return false;
        }
        
        TimeIntervalAtTime selectedInterval = m_timeIntervalNavigationModel.getSelectedInterval();
        // Only the top-level interval has no parent, so a null parent means the whole range is
        // selected.
        TimeIntervalAtTime parentInterval = m_timeIntervalNavigationModel.getParentInterval(selectedInterval);
        return parentInterval == null;
    }

    /** 
     * Sets the enabled state of the editor
     * @param value set to true to enable the component; otherwise set to false to disable it
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean value) {
        // This only records the flag and does not call JPanel.setEnabled, so subclasses must
        // enable their own controls.
        m_enabled = value;
    }

    /** 
     * @return value true if enabled; otherwise false if disabled
     */
    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Dispose of the editor and cleanup resources as needed.
     */
    public abstract void dispose();
    
    /**
     * Sets the multi-edit indicator element 
     * to visible if the value is a multi-value; otherwise not visible,
     * and sets the text field background color accordingly.
     * 
     * @param multiEditIndicator the multi-edit indicator element
     * @param textField the text field holding the value
     * @param isMultiValue true if the value is a multi-value
     */
    protected static void setMultiEditState(
        LabelFE multiEditIndicator, 
        TextFieldFE textField, 
        boolean isMultiValue)
    {
        // Either element may be null, and each is updated only when present.
        if (multiEditIndicator != null)
        {
            multiEditIndicator.setVisible(isMultiValue);
        }
        
        // A multi-value shows the multi-edit background, and a single value restores the normal
        // color.
        Color textColor = isMultiValue
            ? ColorFactory.MULTI_EDIT_TEXT_BACKGROUND_COLOR 
            : ColorFactory.TEXT_COLOR;
        
        if (textField != null)
        {
            textField.setBackground(textColor);
        }
    }
}
