/*
 * Converts an employee's default time-off settings for an activity both ways between the
 * EmployeeTimeOffDefault model and a Serializable carrier. The settings are the record, employee
 * and activity IDs, the activity name, and hours per day and per week. Unlike the entitlement
 * carrier, it has no per-year values. Each converter returns null when given null, so callers need
 * not guard.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;

import java.io.Serializable;

/**
 * Employee Time Off Defaults - CORBA Facade
 */
public class CFEmployeeTimeOffDefault implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id;
	public ID employeeId;
	public ID activityId;
	public double hoursPerDay;
	public double hoursPerWeek;
	public String activityName;
	
	public static CFEmployeeTimeOffDefault convert(EmployeeTimeOffDefault from) {
		if (from == null) return null;
		
		CFEmployeeTimeOffDefault to = new CFEmployeeTimeOffDefault();
		to.id = from.getID();
		to.employeeId = from.getEmployeeID();
		to.activityId = from.getActivityID();
		to.activityName = from.getActivityName();
		to.hoursPerDay = from.getHoursPerDay();
		to.hoursPerWeek = from.getHoursPerWeek();
		
		return to;
	}
	
	public static EmployeeTimeOffDefault convert(CFEmployeeTimeOffDefault from) {
		if (from == null) return null;
		
		EmployeeTimeOffDefault to = new EmployeeTimeOffDefault();
		to.setID(from.id);
		to.setEmployeeID(from.employeeId);
		to.setActivityID(from.activityId);
		to.setActivityName(from.activityName);
		to.setHoursPerDay (from.hoursPerDay);
		to.setHoursPerWeek (from.hoursPerWeek);
		return to;
	}

}
