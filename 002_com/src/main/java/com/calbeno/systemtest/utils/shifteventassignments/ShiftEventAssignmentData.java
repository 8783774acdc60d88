package com.calbeno.systemtest.utils.shifteventassignments;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsPersistenceUtils;

import java.util.Date;

/**
 * Row of a Cucumber shift event assignment table: the shift event (by name), the user it goes to,
 * its start, its duration in minutes and its activity.
 */
public class ShiftEventAssignmentData {

    private String shiftEvent;
    private String username;
    private Date startTime;
    /**
     * Minutes; as an int, an unset duration is 0.
     */
    private int duration;
    private Activity activity;

    public String getShiftEvent() {
        return shiftEvent;
    }

    public String getUsername() {
        return username;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Builds the assignment of this row for the given work resource inside the given shift
     * assignment; the shift event is looked up by name in the organization.
     */
    public ShiftEventAssignment convertToShiftEventAssignment(Organization organization, ID workResourceID, ID shiftAssignmentID) throws Exception {
        ShiftEventAssignment shiftEventAssignment = new ShiftEventAssignment();
        // The shift event is looked up on every call, so the organization must be the one the
        // event belongs to.
        shiftEventAssignment.setShiftEventID(ShiftEventsPersistenceUtils.getShiftEvent(shiftEvent, organization.getID()).getID());
        shiftEventAssignment.setStartTime(startTime);
        shiftEventAssignment.setDuration(duration);
        // activity must be set, or this throws a NullPointerException.
        shiftEventAssignment.setActivityID(activity.getID());
        // Exactly one work resource is added, the one passed in.
        shiftEventAssignment.addWorkResourceID(workResourceID);
        // Ties the event to the given shift assignment, so that assignment's ID must be known
        // before this is called.
        shiftEventAssignment.setParentID(shiftAssignmentID);
        return shiftEventAssignment;
    }
}
