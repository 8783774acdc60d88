/*
 * Copies a collection of events through the supplied calendar cache; execute always returns true
 * and the command cannot be undone.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Collection;

public class CopyEventsCommand extends ChangeEventsCommand {
    /**
     * Cache passed to the constructor; execute uses it for the copy.
     */
    CalendarViewCache m_cache;
    Collection<Event> m_events;

    public CopyEventsCommand(CommandFactorySupport commandFactorySupport,CalendarViewCache cache, Collection<Event> events) {
        super(commandFactorySupport);
        this.m_cache = cache;
        this.m_events = events;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_COPY");
    }

    public boolean execute() {
        m_cache.copyEvents(m_events);
        // Returns true whatever copyEvents does.
        return true;
    }

    public boolean canUndo() { return false; }
}
