/*
 * Clears scheduled events for a set of employees, or, when both dates are null, deletes their
 * phantom schedules instead. execute first checks that the user may touch every event in the
 * range, then hands the work to the calendar cache. The command cannot be undone, and finishUp
 * resets statistics and refreshes the view.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.Collection;
import java.util.Date;

public class ClearScheduleCommand extends RefreshEventsCommand {
    protected CommandFactorySupport m_commandFactorySupport;
    protected CalendarViewCache m_cache;

    Date m_startDate;
    Date m_endDate;
    Collection<ID> m_employeeIDs;
    /**
     * Event type passed to clearSchedules; phantom removal does not use it.
     */
    int m_eventType=0;

    public ClearScheduleCommand(CommandFactorySupport commandFactorySupport,Date startDate,Date endDate,Collection<ID> employeeIDs, int eventType) {
        m_commandFactorySupport=commandFactorySupport;
        m_cache = commandFactorySupport.getCalendarCache();
        m_startDate=startDate;
        m_endDate=endDate;
        m_employeeIDs=employeeIDs;
        m_eventType = eventType;
    }

    public String getPresentationName() {
        if (isRemoveProfileSchedules()) {
            return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_REMOVE_PHANTOM_SCHEDULES");
        } else {
            return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CLEAR_SCHEDULES");
        }
    }



    /**
     * Phantom removal is chosen only when both dates are null; a single null date still clears
     * schedules.
     */
    private boolean isRemoveProfileSchedules() {
        if (m_startDate==null && m_endDate==null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean execute() {
        // A null date is replaced by the cache's viewing bound for this check only, and
        // clearSchedules still receives the original values.
        if (m_commandFactorySupport.getCalendarCache().hasPrivilegeTouchAllEvents(m_employeeIDs,
            (m_startDate==null)?m_cache.getViewingStartDate():m_startDate,
            (m_endDate==null)?m_cache.getViewingEndDate():m_endDate) == false) {
            m_commandFactorySupport.getFormManager().showMessage(m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENTDLG_READONLY_DELETE"),"",1);
            // On denial a read-only message is shown and true is returned without changing
            // anything.
            return true;
        }
        if (isRemoveProfileSchedules()) {
            return m_cache.deletePhantoms(m_employeeIDs);
        } else {
            return m_cache.clearSchedules(m_startDate,m_endDate,m_employeeIDs,m_eventType);
        }
    }

    public boolean canUndo() { return false; }

    public void finishUp() { //finish: always refreshEvents
        // Ribbon statistics are reset before the refresh is fired.
        m_cache.getStatisticsModel().resetCalculatedRibbonArrays();
        fireRefresh();
    }
}
