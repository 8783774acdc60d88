/*
 * Supplies the locking direction to the shared lock/unlock command, whose execute locks the
 * selected shift assignments, shift events and calendar events, and whose undo reverses that
 * through the current event model.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.List;

public class LockEventsCommand extends LockUnlockEventsCommand {

    private static final long serialVersionUID = 1L;

    public LockEventsCommand(CommandFactorySupport commandFactorySupport, List<Event> eventsToBeDeleted) {
        super(commandFactorySupport, eventsToBeDeleted);
    }

    /**
     * Returning true makes execute call lockEvents(true) and makes undo call
     * UndolockEvents(false), which unlocks again.
     */
    protected boolean shouldLock() {
        return true;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_LOCK_EVENTS");
    }

}
