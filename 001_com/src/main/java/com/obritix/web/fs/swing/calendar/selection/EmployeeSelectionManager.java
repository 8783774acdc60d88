package com.obritix.web.fs.swing.calendar.selection;

import com.obritix.common.datatypes.ID;

import java.util.Collection;

/**
 * A view of the calendar in which employees can be selected; listeners hear of every change of
 * the selection.
 */
public interface EmployeeSelectionManager
{
    /**
     * Registered listeners get selectionChanged, with this manager as source, on every change of
     * the selection.
     */
    public void addEmployeeSelectionListener(EmployeeSelectionListener l);

    public void removeEmployeeSelectionListener(EmployeeSelectionListener l);

    /** The employees currently selected. */
    public Collection<ID> getSelectedEmployees();

    /** All employees the view shows. */
    public Collection<ID> getAllEmployees();
}
