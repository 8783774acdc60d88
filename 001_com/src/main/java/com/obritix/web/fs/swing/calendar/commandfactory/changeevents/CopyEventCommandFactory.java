/*
 * Builds a CopyEventsCommand for the selected events and enables it only when exactly one event is
 * selected and the user may copy it. Enabling requires edit privileges, create authorization when
 * the event's type is one of the five mapped types, and a copyable type. A copyable type is any
 * shift assignment, or a time off, unavailability or calendar event assignment with no parent ID.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.SecurityUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CopyEventsCommand;

import java.util.List;

public class CopyEventCommandFactory
        extends ChangeEventsCommandFactory {
    public CopyEventCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand() {

            CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();
            // All selected events go into the command, although isCommandEnabled allows only the
            // case of exactly one.
            List<Event> listEvents = this.m_eventSelectionManager.getSelectedEvents();

            return new CopyEventsCommand(this.m_commandFactorySupport,cache,listEvents);

    }

    public boolean isCommandEnabled() {
        if(!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges())
            return false ;
        List<Event> listEvents = this.m_eventSelectionManager.getSelectedEvents();

        int numEvents = listEvents.size();

        // Zero or several selected events disable the command.
        if (numEvents == 1) {
            final Event event = listEvents.iterator().next();
            final int type = event.getEventType();
            int undefinedType = -1;
            int constantType = -1;

            // maps the event type to its create-permission type
            switch (type) {
                case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
                    constantType = 2;
                    break;
                case Event.EVENT_TYPE_SHIFT_ASSIGNMENT:
                    constantType = 0;
                    break;
                case Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT:
                    constantType = 1;
                    break;
                case Event.EVENT_TYPE_TIME_OFF:
                    constantType = 4;
                    break;
                case Event.EVENT_TYPE_UNAVAILABILITY:
                    constantType = 5;
                    break;
                default:
                    break;
            }


            // Only whether the type was mapped matters here, not the mapped number. Unmapped types
            // skip the authorization check and then fail the type test below.
            if (constantType != undefinedType) {
                if (!SecurityUtils.isAuthorizedToCreateEvent(
                        m_commandFactorySupport.getCalendarCache(), event)) {
                    return false;
                }
            }
            // A shift assignment is accepted whatever its parent ID. A time off with a non-null
            // parent ID returns false, and a shift event assignment, although mapped above, is
            // never accepted.
            if ( (type == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) || (type == Event.EVENT_TYPE_TIME_OFF && event.getParentID() == null) ||
                    (type == Event.EVENT_TYPE_UNAVAILABILITY && event.getParentID() == null)||
                    (type == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT && event.getParentID() == null))
                return true;
            else
                return false;
        } else
            return false;
    }



}
