package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.ui.timeunitpicker.TimeUnitPicker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class represents the default editor for cells
 * in JTable whose values are of type 
 * <code>TimeUnit</code>.
 *
 */
public class TimeUnitTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = 1L;
    private static final String EDIT_COMMAND = "EDIT_COMMAND";

    private final TimeUnitPicker m_timeUnitPicker;
    private TimeUnit m_currentUnit;

    public TimeUnitTableCellEditor(FormManager formManager) {
        m_timeUnitPicker = new TimeUnitPicker(formManager);
        // The command string lets actionPerformed ignore events from the picker that carry any
        // other command.
        m_timeUnitPicker.setActionCommand(EDIT_COMMAND);
        // This editor listens to its own picker, so a selection ends editing without a separate
        // commit step.
        m_timeUnitPicker.addStateChangeListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table, 
            Object value, 
            boolean isSelected, 
            int rowIndex, 
            int columnIndex )
    {

        // Only TimeUnit values get the picker; for any other value null is returned, so such a
        // cell has no editor component.
        if (value instanceof TimeUnit) {
            // Remembered so getCellEditorValue still returns the cell's original unit if editing
            // stops before the user picks anything.
            m_currentUnit = (TimeUnit) value;
            m_timeUnitPicker.setSelectedTimeUnit(m_currentUnit);
            return m_timeUnitPicker;
        } else {
            return null;
        }
    }

    @Override
    public Object getCellEditorValue() {
        return m_currentUnit;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (EDIT_COMMAND.equals(e.getActionCommand()))
        {
            // when the user made a selection, the action command is fired. 
            // Keep track of the state and stop editing so that the 
            // cell editor listeners are notified.
            m_currentUnit = m_timeUnitPicker.getSelectedTimeUnit();
            // Must come after m_currentUnit is updated, because listeners read getCellEditorValue
            // as soon as they are notified.
            fireEditingStopped(); 
        }
    }

}
