/*
 * Turns each non-phantom employee who has at least one shift assignment in the date range into a
 * phantom. execute asks for confirmation when there are more than 25 such employees, collects each
 * employee's events in the range and records an EVENT_DELETED change for each shift assignment.
 * The affected employees then go to createPhantom in one call. The command cannot be undone.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConvertAllEmployeesToPhantomsCommand extends ChangeEventsCommand{
    Date m_startDate;
    Date m_endDate;
    /**
     * Stored but not read by execute, which works on all non-phantom employees from the cache.
     */
    Collection<ID> m_employeeIDs;

    public ConvertAllEmployeesToPhantomsCommand(CommandFactorySupport commandFactorySupport, Date startDate, Date endDate, Collection<ID> empIDs) {
        super(commandFactorySupport);
        this.m_startDate=startDate;
        this.m_endDate=endDate;
        this.m_employeeIDs=empIDs;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CONVERT_ALL_EMPLOYEES_TO_PHANTOMS");
    }

    public boolean execute() {
        m_eventChanges = new ArrayList<EventChange>();

        // Get all employees not a phantom..
        List<ID> employeeIDs = m_cache.getAllEmployeeIDs(false);

        // If more than 25 employees, double check with user
        if (employeeIDs.size() > 25) {
            // With 26 or more employees the user is asked first; 25 or fewer skip the prompt.
            String q = m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_PROMPT_CONVERT_ALL_EMPLOYEES_TO_PHANTOMS");
            int reply = JOptionPane.showConfirmDialog(null,q,getPresentationName(),JOptionPane.YES_NO_OPTION);
            // Closing the dialog returns a value other than YES_OPTION and so cancels the
            // conversion.
            if (reply != JOptionPane.YES_OPTION) {
                // Declining still returns true, with an empty change list and no employee
                // converted.
                return true;
            }
        }

        // Get all the events for all employees, during a given time frame.
        Map<com.obritix.common.datatypes.ID, java.util.Collection<com.obritix.ejb.bbm.activity.model.Event>> eventMap = m_cache.getEventModel().getEvents(m_cache.getAllEmployeeIDs(false), m_startDate, m_endDate);
        Map.Entry<ID, Collection<Event>> entry = null;
        Event event = null;

        List<ID> employeesToConvert = new ArrayList<ID>();

        boolean isConvert=false;

        ID employeeID = null;

        // Each map entry is one employee. Only entries that include a ShiftAssignment are
        // converted, so an employee with only other event types is left alone.
        for(Iterator<Map.Entry<ID, Collection<Event>>> i=eventMap.entrySet().iterator();i.hasNext();)
        {
            entry=i.next();

            // Store the employee's ID
            employeeID=entry.getKey();

            // Always assume the employee does not contain a shift
            isConvert=false;

            for(Iterator<Event> iEvents=entry.getValue().iterator();iEvents.hasNext();)
            {
                event=iEvents.next();

                if(event instanceof ShiftAssignment)
                {
                    //init ec
                    EventChange eventChange = new EventChange(event, EventChange.EVENT_DELETED, event.getStartTime(), event.getEndTime());
                    m_eventChanges.add(eventChange);

                    // One shift is enough to select the employee, but every shift is still
                    // recorded.
                    isConvert=true;
                }
            }

            if (isConvert)
            {
                employeesToConvert.add(employeeID);
            }
        }

        // Skipped when no employee had a shift, so createPhantom never gets an empty list.
        if (!employeesToConvert.isEmpty())
            m_cache.createPhantom(employeesToConvert);

        return true;
    }

    public boolean canUndo() {
        return false;
    }
}
