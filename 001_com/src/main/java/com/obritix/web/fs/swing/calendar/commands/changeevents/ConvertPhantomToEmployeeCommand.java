/*
 * Moves a phantom's shift assignments to a real employee and then deletes the phantom. execute
 * loads shift assignments for both IDs and marks the employee's shifts linked to the current shift
 * pattern for deletion. Each phantom shift is cloned, with its work resource and those of its
 * children switched from phantom to employee, and deleted and created EventChanges are recorded.
 * One updateAndDeleteEvents call writes the clones and removes the replaced shifts, then
 * deletePhantoms removes the phantom. The command cannot be undone.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvertPhantomToEmployeeCommand extends ChangeEventsCommand {
    Date m_startDate;
    Date m_endDate;
    ID m_phantomID;
    ID m_employeeID;

    public ConvertPhantomToEmployeeCommand(CommandFactorySupport commandFactorySupport, Date startDate, Date endDate,ID phantomID,ID empID)
    {
        super(commandFactorySupport);
        this.m_startDate=startDate;
        this.m_endDate=endDate;
        this.m_phantomID=phantomID;
        this.m_employeeID=empID;
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_ASSIGN_SCHEDULE_TO_EMPLOYEE");
    }

    public boolean execute() {
        List<ID> list = new ArrayList<ID>(1);

        list.add(m_phantomID);
        list.add(m_employeeID);

        m_eventChanges = new ArrayList<EventChange>();

        // The casts below rely on this map holding only ShiftAssignment values for both IDs.
        Map<ID,Collection<Event>> eventMap = m_cache.getShiftAssignment(list);

        Collection<Event> deleteShifts = eventMap.get(m_employeeID);

        Collection<Event> phantomShifts = null;
        Collection<Event> updatedShifts = new ArrayList<Event>();

        ShiftAssignment shift = null;
        ShiftAssignment origShift = null;

        EventChange eventChange = null;

        // Want to only delete the shifts we know we are replacing.. Remove all shifts
        // that are not part of the current shift pattern..
        Iterator<Event> iDeleteShifts = deleteShifts.iterator();

        // Shifts not linked to the current shift pattern are removed from deleteShifts through the
        // iterator, which edits the collection held in eventMap, so those shifts survive. The rest
        // are recorded as deleted.
        while (iDeleteShifts.hasNext())
        {
            shift=(ShiftAssignment)iDeleteShifts.next();

            if (!m_cache.isLinkToCurrentSP(shift))
            {
                iDeleteShifts.remove();
                continue;
            }

            // Initialize the event change
            eventChange = new EventChange(shift, EventChange.EVENT_DELETED, shift.getStartTime(), shift.getEndTime());
            m_eventChanges.add(eventChange);
        }

        phantomShifts = eventMap.get(m_phantomID);

        Iterator<Event> iPhantomShifts = phantomShifts.iterator();

        while (iPhantomShifts.hasNext())
        {
            origShift = (ShiftAssignment)iPhantomShifts.next();

            // Initialize the event change for the phantom employee that's being removed
            eventChange = new EventChange(origShift, EventChange.EVENT_DELETED, origShift.getStartTime(), origShift.getEndTime());
            m_eventChanges.add(eventChange);

            try
            {
                // The clone, not the original, gets the employee as its resource and is recorded
                // as created.
                shift = (ShiftAssignment)origShift.clone();
            }
            catch (Exception e)
            {

            }

            shift.removeWorkResourceID(m_phantomID);
            shift.addWorkResourceID(m_employeeID);

            // Children carry their own work resource IDs, so each one is switched as well and
            // written back into the clone with updateShiftEventAssignment.
            Collection<ShiftEventAssignment> children = shift.getChildren();

            ShiftEventAssignment event = null;

            if (children != null && !children.isEmpty())
            {
                Iterator<ShiftEventAssignment> iChildren = children.iterator();

                while (iChildren.hasNext())
                {
                    event = iChildren.next();

                    event.removeWorkResourceID(m_phantomID);
                    event.addWorkResourceID(m_employeeID);

                    shift.updateShiftEventAssignment(event);
                }
            }
            updatedShifts.add(shift);

            eventChange = new EventChange(shift, EventChange.EVENT_CREATED, shift.getStartTime(), shift.getEndTime());
            m_eventChanges.add(eventChange);
        }

        // Clones are written and the remaining employee shifts are deleted in one call; the false
        // flag is passed as it stands.
        m_cache.updateAndDeleteEvents(updatedShifts,deleteShifts,false);

        List<ID> pList = new ArrayList<ID>(1);
        pList.add(m_phantomID);
        // The phantom is deleted only after its shifts have been moved.
        m_cache.deletePhantoms(pList);

        return true;
    }

    public boolean canUndo() {
        return false;
    }
}
