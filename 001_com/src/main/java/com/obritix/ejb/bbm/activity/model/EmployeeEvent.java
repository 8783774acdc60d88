package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * An event tied to a single employee, adding a sort time and a time source code.
 */
public interface EmployeeEvent extends Event
{
	/**
	 * Gets the employee ID
	 * 
	 * @return The employee ID
	 */
	public ID getEmployeeID ();
	
	/**
	 * Gets the time record ID
	 * 
	 * @return The time record ID
	 */
	public ID getTimeRecordID ();
	
	/**
	 * Gets the sorting time of the event
	 * 
	 * @return The sorting time of the event
	 */
	public Date getSortTime ();
	
	/**
	 * Returns the time source code
	 */
	public int getTimeSourceCode();
}
