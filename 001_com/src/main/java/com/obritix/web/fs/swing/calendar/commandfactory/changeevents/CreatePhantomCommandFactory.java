/*
 * Builds a CreatePhantomCommand for the right-clicked work resource over the cache's viewing
 * range. isCommandEnabled allows it only with edit privileges and outside org mode. The clicked
 * resource must be a non-phantom that has at least one shift assignment in the event model. The
 * result then rests on the all-events privilege test over the viewing range.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CreatePhantomCommand;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CreatePhantomCommandFactory
        extends ChangeEventsCommandFactory {
    public CreatePhantomCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand() {

        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();
        ID
                workresourceid = m_commandFactorySupport.
                                 getRightClickStateManager().
                                 getClickedWorkResourceID();

        // This method does not check the clicked ID; isCommandEnabled returns false for a null or
        // phantom ID.
        CreatePhantomCommand command =
                new CreatePhantomCommand(this.m_commandFactorySupport,
                                         cache.getViewingStartDate(),
                                         cache.getViewingEndDate(),
                                         workresourceid);

        return command;
    }

    public boolean isCommandEnabled() {
        if (!m_commandFactorySupport.getCalendarCache().
            hasCalendarEditPrivileges()) {
            return false;
        }

        if (m_commandFactorySupport.getCalendarCache().isInOrgMode()) {
            return false;
        }

        ID
                workresourceid = m_commandFactorySupport.
                                 getRightClickStateManager().
                                 getClickedWorkResourceID();
        if (workresourceid == null) {
            return false;
        }
        if (m_commandFactorySupport.getCalendarCache().isPhantom(
                workresourceid)) {
            return false;
        }

        // A single-element list, because the event model and the privilege test both take a
        // collection; the events are then read from the returned map under the same ID.
        final List<ID> list = Collections.singletonList(workresourceid);

        final Collection<Event> events =
                (Collection) m_commandFactorySupport.
                 getCalendarCache().getEventModel().getEvents(list).get(
                workresourceid);

        // A missing map entry leaves events null and disables the command.
        if (events != null) {
            for (final Event event : events) {
                // The first shift assignment found settles the result and other event types are
                // skipped, so a resource with no shift assignment returns false.
                if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                    //if we have one activity, return right here.
                    return (m_commandFactorySupport.getCalendarCache().
                            hasPrivilegeTouchAllEvents(list,
                            m_commandFactorySupport.getCalendarCache().
                            getViewingStartDate(),
                            m_commandFactorySupport.getCalendarCache().
                            getViewingEndDate()));
                }
            }
        }

        return false;
    }
}
