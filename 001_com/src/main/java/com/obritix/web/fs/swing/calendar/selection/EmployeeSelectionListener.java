package com.obritix.web.fs.swing.calendar.selection;

import java.util.EventListener;

/**
 * Told when the employee selection of a view changes.
 */
public interface EmployeeSelectionListener extends EventListener
{
    /**
     * The source is the manager whose selection changed, so the listener can query the new
     * selection from it.
     */
    public void selectionChanged(EmployeeSelectionManager source);
}
