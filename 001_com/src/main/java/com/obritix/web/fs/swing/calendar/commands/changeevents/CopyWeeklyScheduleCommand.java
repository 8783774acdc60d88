/*
 * Copies the given events through the supplied cache with the same copyEvents call as the plain
 * copy command, and differs only in the name shown to the user. execute always returns true, and
 * undo is disabled.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Collection;

public class CopyWeeklyScheduleCommand extends ChangeEventsCommand {

    CalendarViewCache m_cache;
    /**
     * Events to copy, passed unchanged to copyEvents.
     */
    Collection<Event> m_events;

    public CopyWeeklyScheduleCommand(CommandFactorySupport commandFactorySupport,CalendarViewCache cache, Collection<Event> events) {
        super(commandFactorySupport);
        this.m_cache = cache;
        this.m_events = events;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_COPY_WEEKLY");
    }

    public boolean execute() {
        m_cache.copyEvents(m_events);
        return true;
    }

    public boolean canUndo() { return false; }

}
