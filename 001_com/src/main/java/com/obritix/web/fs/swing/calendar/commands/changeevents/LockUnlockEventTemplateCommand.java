/*
 * Locks or unlocks a single occurrence of an event template by asking the calendar cache to create
 * a template exception for it. The exception is built from the template and the occurrence, and
 * the occurrence records the requested lock state. execute records one lock-toggled EventChange
 * and reports success from the cache result. Undo and redo are both refused.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;

public class LockUnlockEventTemplateCommand extends ChangeEventsCommand {

    protected boolean m_lock = false;
    protected CalendarEventTemplate m_template = null;
    protected CalendarEventAssignment m_templateExceptionToBeCreatedAndLocked = null;

    /**
     * The occurrence passed in must be non-null, because execute reads its times and sets its lock
     * flag.
     */
    public LockUnlockEventTemplateCommand(boolean lock, CommandFactorySupport commandFactorySupport, CalendarEventTemplate template, CalendarEventAssignment templateExceptionToBeCreatedAndLocked) {
        super(commandFactorySupport);
        m_lock = lock;
        m_template = template;
        m_templateExceptionToBeCreatedAndLocked = templateExceptionToBeCreatedAndLocked;
    }

    public boolean canRedo() {
        return false;
    }

    /**
     * Undo is not offered, so execute's result is never rolled back by this command.
     */
    public boolean canUndo() {
        return false;
    }

    public boolean execute() {

        // The change list starts fresh on each run. The single change uses the occurrence's
        // current times as both original and new times, because a lock change does not move it.
        m_eventChanges = new ArrayList<EventChange>();
        EventChange nextEventChange = new EventChange(m_templateExceptionToBeCreatedAndLocked, EventChange.EVENT_LOCK_TOGGLED,
                m_templateExceptionToBeCreatedAndLocked.getStartTime(),
                m_templateExceptionToBeCreatedAndLocked.getEndTime());
        m_eventChanges.add(nextEventChange);

        m_templateExceptionToBeCreatedAndLocked.setLocked(m_lock);

        // The exception is keyed by the template and the occurrence's start time. It is then
        // marked as created through locking.
        EventTemplateExceptionCreateData exceptionCreateData = new EventTemplateExceptionCreateData(m_template, m_templateExceptionToBeCreatedAndLocked.getStartTime(), m_templateExceptionToBeCreatedAndLocked);
        exceptionCreateData.setCreateExceptionByLock(true);
        // The create data asks for the lock state held in m_lock, as does the occurrence
        // object itself.
        exceptionCreateData.setLock(m_lock);

        // Success means the cache returned a non-null exception; a null result is reported as
        // failure.
        return (null != m_cache.createEventTemplateException(exceptionCreateData));
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_LOCK_UNLOCK_EVENT_TEMPLATE");
    }

}
