/*
 * Copies yearly time-off data between the EmployeeTimeOffYearly model and this public-field,
 * serializable form, one field at a time in each direction. Both convert overloads map null to
 * null, so an absent record crosses the boundary as null rather than as an empty object.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;

/**
 * VO of EmployeeTimeOffYearly.
 * 
 */
public class CFEmployeeTimeOffYearly implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public ID id;

    public ID employeeId;

    public ID activityId;

    public ID activityCategoryId;

    public String activityName;

    public double hoursPerYear;

    public int calendarYear;

    public double accrualRateForYear;

    /**
     * Builds the serializable copy from the model's getters; IDs and the activity name are
     * assigned by reference, and the numeric fields by value.
     */
    public static CFEmployeeTimeOffYearly convert(EmployeeTimeOffYearly from)
    {
        if (from == null) return null;

        CFEmployeeTimeOffYearly to = new CFEmployeeTimeOffYearly();

        to.id = from.getID();
        to.employeeId = from.getEmployeeID();
        to.activityId = from.getActivityID();
        to.activityCategoryId = from.getActivityCategoryID();
        to.activityName = from.getActivityName();
        to.hoursPerYear = from.getHoursPerYear();
        to.calendarYear = from.getCalendarYear();
        to.accrualRateForYear = from.getAccrualRateForYear();

        return to;
    }

    /**
     * Reverse mapping; every field the other overload reads is set here, so both directions cover
     * the same eight fields.
     */
    public static EmployeeTimeOffYearly convert(CFEmployeeTimeOffYearly from)
    {
        if (from == null) return null;

        EmployeeTimeOffYearly to = new EmployeeTimeOffYearly();

        to.setID(from.id);
        to.setEmployeeID(from.employeeId);
        to.setActivityID(from.activityId);
        to.setActivityCategoryID(from.activityCategoryId);
        to.setActivityName(from.activityName);
        to.setHoursPerYear(from.hoursPerYear);
        to.setAccrualRateForYear(from.accrualRateForYear);
        to.setCalendarYear(from.calendarYear);

        return to;
    }
}
