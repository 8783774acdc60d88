/*
 * Contract for a component that gives access to all three collaborators: the event selection
 * manager, the employee selection manager and the listener for event changes.
 */
package com.obritix.web.fs.swing.calendar;

import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;

public interface EventDisplay {
    public EventSelectionManager getEventSelectionManager();

    public EmployeeSelectionManager getEmployeeSelectionManager();

    public EventsChangeListener getEventsChangeListener();
}
