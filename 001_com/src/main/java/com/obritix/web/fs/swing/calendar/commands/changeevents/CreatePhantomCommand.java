/*
 * Creates a phantom from one employee's schedule. execute gathers the employee's events in the
 * date range and records an EVENT_DELETED change for each shift assignment, then asks the cache to
 * create the phantom for that employee. The command cannot be undone.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CreatePhantomCommand extends ChangeEventsCommand {
    Date m_startDate;
    Date m_endDate;
    ID m_employeeID;

    public CreatePhantomCommand(CommandFactorySupport commandFactorySupport, Date startDate, Date endDate,ID empID)
    {
        super(commandFactorySupport);
        this.m_startDate=startDate;
        this.m_endDate=endDate;
        this.m_employeeID=empID;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_CREATE_PHANTOM_BASED_ON_EMPLOYEE");
    }

    public boolean execute() {
        // One-element list used both for the event query and for createPhantom.
        List<ID> list = Collections.singletonList(m_employeeID);

        m_eventChanges = new ArrayList<EventChange>();

        Map<ID, Collection<Event>> eventMap = m_cache.getEventModel().getEvents(list, m_startDate, m_endDate);

        Collection<Event> events = eventMap.get(m_employeeID);

        for (Event e : events)
        {
            if (e instanceof ShiftAssignment)
            {
                //init eventChange
                EventChange eventChange = new EventChange(e, EventChange.EVENT_DELETED, e.getStartTime(), e.getEndTime());
                m_eventChanges.add(eventChange);
            }
        }

        // Called even when the employee has no shift in the range, in which case the change list
        // stays empty.
        m_cache.createPhantom(list);
        return true;
    }

    public boolean canUndo() {
        return false;
    }
}
