/*
 * Package-private attendee facade that copies an attendee's ID, work resource ID, parent
 * assignment ID, and locked and attending flags to and from the local CalendarEventAttendee.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;

import java.io.Serializable;

/**
 * Calendar event attendee corba facade.
 *
 *
 */
class CFCalendarEventAttendee implements Serializable{

	private static final long serialVersionUID = 1L;

	public ID id;
	public ID workResourceId;
	public ID eventAssignmentId;
	public boolean isLocked;
	public boolean isAttending;

    /**
     * There is no null check here, so a null attendee throws NullPointerException and callers must
     * pass non-null attendees.
     */
    public static CFCalendarEventAttendee convertFrom(CalendarEventAttendee cea) {
        CFCalendarEventAttendee cfCEA = new CFCalendarEventAttendee() ;
        cfCEA.id = cea.getID();
        cfCEA.workResourceId = cea.getWorkResourceID();
        cfCEA.eventAssignmentId = cea.getParentID();
        cfCEA.isLocked = cea.isLocked();
        cfCEA.isAttending = cea.isAttending();
        return cfCEA;
    }

    /**
     * The parent ID is taken from eventAssignmentId, and a null argument throws
     * NullPointerException.
     */
    public static CalendarEventAttendee convertTo(CFCalendarEventAttendee cfCEA) {
        CalendarEventAttendee cea = new CalendarEventAttendee();
        cea.setID(cfCEA.id);
        cea.setWorkResourceID(cfCEA.workResourceId);
        cea.setParentID(cfCEA.eventAssignmentId);
        cea.setLocked(cfCEA.isLocked);
        cea.setAttending(cfCEA.isAttending);
        return cea;
    }
}
