/*
 * Locks or unlocks many events at once by handing a date range, a set of employee IDs and an
 * options value to the calendar cache in one call. When it finishes it fires a refresh rather than
 * tracking individual event changes. Undo is refused.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Collection;
import java.util.Date;

public class LockUnlockMultipleCommand extends RefreshEventsCommand {


    protected CommandFactorySupport m_commandFactorySupport;
    protected CalendarViewCache m_cache;

	/**
	 * These values are only stored and passed unchanged to the cache. The meaning of m_options is
	 * left to the cache.
	 */
	boolean m_shouldLock;
	int m_options;
	Date m_startDate;
	Date m_endDate;
	Collection m_employeeIDs;


    public LockUnlockMultipleCommand(CommandFactorySupport commandFactorySupport, boolean shouldLock, int options, 
	Date startDate, Date endDate, Collection employeeIDs) {
	
		m_commandFactorySupport = commandFactorySupport;
        m_cache = commandFactorySupport.getCalendarCache();

		m_shouldLock = shouldLock;
		m_options = options;
		m_startDate = startDate;
		m_endDate = endDate;
		m_employeeIDs = employeeIDs;

	}

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_LOCK_UNLOCK_MULTIPLE");
    }
    

    public boolean execute() {
  		
		// The direction flag picks lockMultiple or unlockMultiple. Both get the same arguments,
		// and their boolean result becomes the command's result.
		if (m_shouldLock) {
			return m_cache.lockMultiple(m_options, m_startDate, m_endDate, m_employeeIDs);
		} else {
			return m_cache.unlockMultiple(m_options, m_startDate, m_endDate, m_employeeIDs);
		}

    }

    /**
     * Because no per-event changes are recorded, a full refresh is fired instead.
     */
    public void finishUp() {
        // fire a refresh
        fireRefresh();
    }

    public boolean canUndo() {
        // this command simply cannot be undone
        return false;
    }

}
