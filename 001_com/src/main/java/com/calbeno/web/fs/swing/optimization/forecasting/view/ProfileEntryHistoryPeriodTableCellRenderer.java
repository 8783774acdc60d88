package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import javax.swing.table.DefaultTableCellRenderer;

public class ProfileEntryHistoryPeriodTableCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    private final FormManager m_formManager;

    public ProfileEntryHistoryPeriodTableCellRenderer(FormManager formManager)
    {
        m_formManager = formManager;
    }

    @Override
    public void setValue(Object value)
    {
        // if there is no value, set the value to empty string
        if (value == null)
            setText("");

        // if there is a value, show the localized description of the profile period
        else
        {
            // Any non-null value must be a ProfileEntryHistoryPeriod, or this cast throws.
            ProfileEntryHistoryPeriod pehp = (ProfileEntryHistoryPeriod) value;
            setText(pehp.getLocalizedDescription(m_formManager.getLocalizer()));
        }
    }
}
