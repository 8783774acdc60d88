/*
 * Reuses every attendee field index, mapping them to a separate table.
 */
package com.obritix.ejb.bbm.schedule.model;

public class CalendarEventAttendeePubFields extends CalendarEventAttendeeFields {
	private static final long serialVersionUID = 1L;

	public String getTableName() {
        return "CALENDAREVENTATTENDEEPUB";
    }
}
