/*
 * Builds a CopyEventsCommand from the events of the currently selected event cells, passing the
 * calendar cache along. The command is enabled only when the selection is non-empty and its first
 * event passes create authorization.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.SecurityUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CopyEventsCommand;
import com.obritix.web.fs.swing.calendar.textcalendar.Cell;

import java.util.ArrayList;
import java.util.List;

public class CopyCellsCommandFactory
        extends ChangeEventsCommandFactory {
    public CopyCellsCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand() {

            CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();
            List<Pair<Event,Cell>>  listEvents =null;


            listEvents = this.m_eventSelectionManager.getSelectedEventCells();


            List<Event> events  = new ArrayList<Event>();

            // Each selected pair contributes its event and the cell half is dropped; duplicates
            // and order are kept as the selection manager returns them.
            for (int i=0; i < listEvents.size(); i++){
                events.add(listEvents.get(i).getFirst());

            }

            return new CopyEventsCommand(this.m_commandFactorySupport,cache,events);
    }

    public boolean isCommandEnabled() {
        // Reads getSelectedEvents rather than the cell list used above, and checks authorization
        // only for the first event, not for every selected one.
        List<Event> listEvents = this.m_eventSelectionManager.getSelectedEvents();
        if (!listEvents.isEmpty()){
            Event event = listEvents.iterator().next();
            if (! SecurityUtils.isAuthorizedToCreateEvent (m_commandFactorySupport.getCalendarCache () , event))
                return false;
            else
                return true;
        }
        return false;
    }

}
