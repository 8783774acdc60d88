/*
 * Renders table cells as text with empty borders and the table's grid and header colors. Date
 * values become display strings scaled to the table's time scope and per-cell duration, and any
 * other value becomes its toString text.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.table.BPSITableCellRenderer;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.Component;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Renderer for date-like object data.
 *
 * 
 */
@SuppressWarnings("serial")
public class DateCellRenderer extends BPSITableCellRenderer {
    
    private final FormManager m_formManager;
    private final TimeInterval m_tableScope;
    private final TimeInterval m_cellDuration;
    
    /**
     * @param mgr the form manager to use for formatting
     */
    public DateCellRenderer(FormManager mgr, TimeInterval tableScope, TimeInterval cellDuration) {
        super(BorderFactory.createEmptyBorder(),
                BorderFactory.createEmptyBorder(),
                UIFColors.TableMajorGridLines,
                UIFColors.TableHeaderBackground);
        
        m_formManager = mgr;
        m_tableScope = tableScope;
        m_cellDuration = cellDuration;
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The superclass call runs first to set up the component for this cell; the setValue calls
        // below then replace its text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        if (value != null) {
            if (value instanceof Date) {
                // Formatting uses the form manager's localizer and time zone, so the same Date can
                // read differently for different users.
                setValue(ViewUtils.getDisplayString((Date)value, 
                        m_tableScope, m_cellDuration, 
                        m_formManager.getLocalizer(),
                        m_formManager.getTimeZone()));
            } else {
                setValue(value.toString());
            }
        } else {
            // A null value shows as an empty cell rather than the text null.
            setValue("");
        }

        return this;
    }
}
