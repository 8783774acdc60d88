package com.obritix.web.fs.swing.calendar.selection;

import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.textcalendar.Cell;

import java.util.List;

/**
 * A view of the calendar in which events can be selected; listeners hear of every change of the
 * selection.
 */
public interface EventSelectionManager
{
    /**
     * Listeners get selectionChanged with this manager as source. The getters below give the
     * selection split several ways: all events, shift assignments, events inside shifts, calendar
     * events, and events paired with their cells.
     */
    public void addEventSelectionListener(EventSelectionListener l);

    public void removeEventSelectionListener(EventSelectionListener l);

    /** All selected events. */
    public List<Event> getSelectedEvents();

    /** The selected shift assignments. */
    public List<ShiftAssignment> getSelectedShifts();

    /** The selected events inside shifts. */
    public List<ShiftEventAssignment> getSelectedShiftEvents();

    /** The selected calendar events. */
    public List<Event> getSelectedCalendarEvents();

    /** The selected events with the cells they were selected in. */
    public List<Pair<Event, Cell>> getSelectedEventCells();
}
