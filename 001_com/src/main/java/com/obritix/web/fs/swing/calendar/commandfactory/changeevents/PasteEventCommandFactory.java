/*
 * Pastes copied events at the date under the mouse. It targets the work resources of all currently
 * selected events, or the right-clicked employee when nothing is selected. Enabling needs edit
 * privileges and at least one copied event. It also needs either a real, non-phantom clicked
 * resource or a shift assignment as the first copied event.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.PasteEventsCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Command factory for pasting copied events.
 */
public class PasteEventCommandFactory extends ChangeEventsCommandFactory
{
    public PasteEventCommandFactory(CommandFactorySupport commandFactorySupport)
    {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand()
    {
        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();

        // Uses the date under the mouse, not the stored clicked date used by the cell paste.
        Date start = m_commandFactorySupport.getRightClickStateManager()
                .getClickedDateUnderMouse();

        PasteEventsCommand command = new PasteEventsCommand(
                m_commandFactorySupport, cache, getSelectedWorkResourceIDs(),
                start);

        return command;
    }

    public boolean isCommandEnabled()
    {
    	if (!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges())
    		return false;
        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();

        Collection events = cache.getCopiedEvents();
        int numEvents = events.size();
        if (numEvents >= 1)
        {
            ID id = m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID();
            // Only the first copied event's type is checked.
            Event event = (Event)events.iterator().next();
            // Since && binds tighter than ||, a shift-assignment first event enables paste even
            // when the clicked ID is null or a phantom.
            return (id != null) && !m_commandFactorySupport.getCalendarCache().isPhantom(id) || event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT;
        }
        else
        {
            return false;
        }
    }

    private Collection getSelectedWorkResourceIDs()
    {
        Collection selectedEmpIDs = new ArrayList();

        // Work resource IDs are gathered from every selected event into an ArrayList, so
        // duplicates stay. Two selected events for the same employee add that ID twice.
        List selectedEvents = m_eventSelectionManager.getSelectedEvents();

        for (Iterator it = selectedEvents.iterator(); it.hasNext();)
        {
            Event event = (Event) it.next();
            selectedEmpIDs.addAll(event.getWorkResourceIDs());
        }

        // No events currently selected, use the right-click employee
        if (selectedEmpIDs.isEmpty())
        {
            // The fallback adds whatever ID the right-click manager holds.
            ID id = m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID();
            selectedEmpIDs.add(id);
        }

        return selectedEmpIDs;
    }
}
