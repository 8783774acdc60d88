/*
 * Holds the outcome of the clear-schedules and remove-profile prompts. The no-argument constructor
 * marks a cancel and leaves the other fields null and 0; the four-argument constructor records the
 * range, employee IDs and event type as given.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Collection;
import java.util.Date;

public class ClearSchedulesDialogReturn implements CommandDialogReturn {
    protected boolean m_wasCanceled;
    protected Date m_startDate;
    protected Date m_endDate;
    protected Collection m_employeeIDs;
    /**
     * 0 on a canceled result; otherwise 1 to 3 from clearSchedules, or -1 from
     * removeProfileSchedules.
     */
    private int m_clearEventType = 0;

    public ClearSchedulesDialogReturn() {
        m_wasCanceled = true;
    }

    public ClearSchedulesDialogReturn(Date startDate, Date endDate, Collection employeeIDs, int eventType) {
        m_wasCanceled = false;
        m_startDate = startDate;
        m_endDate = endDate;
        m_employeeIDs = employeeIDs;
        m_clearEventType = eventType;
    }

    public boolean wasCanceled() {
        return m_wasCanceled;
    }

    public Date getStartDate() {
        return m_startDate;
    }

    public Date getEndDate() {
        return m_endDate;
    }

    public Collection getEmployeeIDs() {
        return m_employeeIDs;
    }

    public int getClearEventType() {
        return m_clearEventType;
    }


}
