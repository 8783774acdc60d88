/*
 * Reuses every assignment field and child index, changing only the table it maps to.
 */
package com.obritix.ejb.bbm.schedule.model;

public class CalendarEventAssignmentPubFields extends CalendarEventAssignmentFields {
	private static final long serialVersionUID = 1L;

	public String getTableName() {
        return "CALENDAREVENTASSIGNMENTPUB";
    }
}
