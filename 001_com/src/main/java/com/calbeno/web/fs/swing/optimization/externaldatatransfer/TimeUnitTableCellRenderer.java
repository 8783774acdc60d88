/*
 * Renders TimeUnit table cells as text by loading the value into a private TimeUnitPicker and
 * asking the picker for that unit's display string. getTableCellRendererComponent stores the unit
 * in m_currentUnit before it calls setValue, and setValue reads that field, so the two steps must
 * stay in that order.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.ui.timeunitpicker.TimeUnitPicker;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class represents the default renderer for cells
 * in JTable whose values are of type 
 * <code>TimeUnit</code>.
 *
 */
public class TimeUnitTableCellRenderer extends DefaultTableCellRenderer
{

    private static final long serialVersionUID = 1L;

    private TimeUnit m_currentUnit;
    private TimeUnitPicker m_timeUnitPicker;

    public TimeUnitTableCellRenderer(FormManager formManager) {
        m_timeUnitPicker = new TimeUnitPicker(formManager);
    }


    @Override
    public Component getTableCellRendererComponent(
            JTable table, 
            Object value, 
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column)
    {
        // Only TimeUnit values are rendered; any other value, null included, gets null instead of
        // a component.
        if (value instanceof TimeUnit) {
            m_currentUnit = (TimeUnit) value;
            m_timeUnitPicker.setSelectedTimeUnit(m_currentUnit);
            setValue(m_timeUnitPicker);
            return this;
        } else {
            return null;
        }

    }

    @Override
    public void setValue(Object value)
    {
        // The argument serves only as the picker to query, and the unit shown comes from
        // m_currentUnit; a null argument gives empty text.
        setText((value == null) ? "" : ((TimeUnitPicker) value).getTimeUnitListItemDisplayString(m_currentUnit)); //$NON-NLS-1$
    }

}
