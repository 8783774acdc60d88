/*
 * Pastes the copied events onto the single employee whose cell was right-clicked, starting at the
 * clicked date. Each event keeps its own start time. The action is enabled whenever the cache
 * holds at least one copied event, with no privilege check in this class.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.PasteEventsCommand;
import com.obritix.web.fs.swing.calendar.selection.RightClickStateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Command factory for pasting copied events to the one employee whose
 * calendar cell was right-clicked, at the clicked date.
 */
public class PasteCellCommandFactory extends ChangeEventsCommandFactory
{
    public PasteCellCommandFactory(CommandFactorySupport commandFactorySupport)
    {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand()
    {
        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();

        RightClickStateManager rkManager = m_commandFactorySupport
                .getRightClickStateManager();
        ID id = rkManager.getClickedWorkResourceID();
        Date startDate = rkManager.getClickedDate();
        // A one-element list, so the paste targets only the clicked work resource even if other
        // events are selected.
        Collection selectedEmpIDs = new ArrayList();
        selectedEmpIDs.add(id);

        PasteEventsCommand command = new PasteEventsCommand(
                m_commandFactorySupport, cache, selectedEmpIDs, startDate);

        // these events are pasted to the one clicked employee
        // keeping each event's original start time.
        command.setIsKeepEventStartTime(true);

        return command;
    }

    public boolean isCommandEnabled()
    {
        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();

        Collection<Event> events = cache.getCopiedEvents();
        // A null copy list counts the same as an empty one and disables the action.
        if (events != null && events.size() >= 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
