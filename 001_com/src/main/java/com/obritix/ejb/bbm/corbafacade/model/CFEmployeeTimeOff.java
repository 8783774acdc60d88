/*
 * Converts an employee's time-off entitlement for one activity both ways between the
 * EmployeeTimeOff model and a Serializable carrier. The model exposes hours and accrual rates
 * through year-indexed accessors, and the carrier flattens each into five fixed fields for years 1
 * to 5. Both converters return null when given null.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOff;

import java.io.Serializable;

/**
 * Employee Time Off Entitlements - CORBA Facade
 */
public class CFEmployeeTimeOff implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id;
	public ID employeeId;
	public ID activityId;
	public ID activityCategoryId;
	/**
	 * Per-year hours: hoursYearN holds getHoursByYear(N), so hoursYear3 receives the value for
	 * year 3.
	 */
	public double hoursYear1;
	public double hoursYear2;
	public double hoursYear3;
	public double hoursYear4;
	public double hoursYear5;
	public double hoursPerDay;
	public double hoursPerWeek;
	public String activityName;
	/**
	 * Accrual rates use the same scheme, with accrualRateYearN holding getAccrualRateByYear(N).
	 * Years beyond the fifth have no field and are not carried.
	 */
	public double accrualRateYear1;
	public double accrualRateYear2;
	public double accrualRateYear3;
	public double accrualRateYear4;
	public double accrualRateYear5;
	
	public static CFEmployeeTimeOff convert(EmployeeTimeOff from) {
		if (from == null) return null;
		
		CFEmployeeTimeOff to = new CFEmployeeTimeOff();
		to.id = from.getID();
		to.employeeId = from.getEmployeeID();
		to.activityId = from.getActivityID();
		to.activityCategoryId = from.getActivityCategoryID();
		to.hoursYear1 = from.getHoursByYear(1);
		to.hoursYear2 = from.getHoursByYear(2);
		to.hoursYear3 = from.getHoursByYear(3);
		to.hoursYear4 = from.getHoursByYear(4);
		to.hoursYear5 = from.getHoursByYear(5);
		to.hoursPerDay = from.getHoursPerDay();
		to.hoursPerWeek = from.getHoursPerWeek();
		to.activityName = from.getActivityName();
		to.accrualRateYear1 = from.getAccrualRateByYear(1);
		to.accrualRateYear2 = from.getAccrualRateByYear(2);
		to.accrualRateYear3 = from.getAccrualRateByYear(3);
		to.accrualRateYear4 = from.getAccrualRateByYear(4);
		to.accrualRateYear5 = from.getAccrualRateByYear(5);
		return to;
	}
	
	public static EmployeeTimeOff convert(CFEmployeeTimeOff from) {
		if (from == null) return null;
		
		EmployeeTimeOff to = new EmployeeTimeOff();
		to.setID(from.id);
		to.setEmployeeID(from.employeeId);
		to.setActivityID(from.activityId);
		to.setActivityCategoryID(from.activityCategoryId);
		// Each year index must stay paired with its field. Swapping 2 and 3 here would silently
		// exchange those years' hours on the way back to the model.
		to.setHoursByYear(1, from.hoursYear1);
		to.setHoursByYear(2,from.hoursYear2);
		to.setHoursByYear(3,from.hoursYear3);
		to.setHoursByYear(4,from.hoursYear4);
		to.setHoursByYear(5,from.hoursYear5);
		to.setHoursPerDay (from.hoursPerDay);
		to.setHoursPerWeek (from.hoursPerWeek);
		to.setActivityName(from.activityName);
		// The accrual-rate indexes follow the same pairing as the hours above, with years 1 to 5
		// in order.
		to.setAccrualRateByYear(1, from.accrualRateYear1);
		to.setAccrualRateByYear(2, from.accrualRateYear2);
		to.setAccrualRateByYear(3, from.accrualRateYear3);
		to.setAccrualRateByYear(4, from.accrualRateYear4);
		to.setAccrualRateByYear(5, from.accrualRateYear5);
		return to;
	}

}
