/*
 * Reuses the event layout but stores rows in a separate publishing table.
 */
package com.obritix.ejb.bbm.schedule.model;

public class ShiftEventAssignmentPubFields extends ShiftEventAssignmentFields{
	private static final long serialVersionUID = 1L;
	
	public String getTableName() { return "SHIFTEVENTASSIGNMENTPUB"; }
}
