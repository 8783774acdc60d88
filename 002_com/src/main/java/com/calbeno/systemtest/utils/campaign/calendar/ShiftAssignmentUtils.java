/*
 * Builds a shift assignment with the factory's default activity and saves it remotely in one call,
 * returning the stored copy.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.Date;
import java.util.GregorianCalendar;

public class ShiftAssignmentUtils {

	/**
	 * The month argument of GregorianCalendar is zero-based. The date is midnight in the JVM
	 * default time zone, fixed when the class loads.
	 */
	public static final Date DEFAULT_SHIFT_ASSIGNMENT_START_DATE = new GregorianCalendar(2018, 0, 24).getTime();

	/**
	 * Uses the four-argument factory, so the activity is always BLENDED and the result is locked.
	 */
	public static ShiftAssignment createShiftAssignment(ID spID, ID empId, Date start, Integer dur) throws Exception{

		ShiftAssignment assignment =	ShiftAssignmentFactory.createShiftAssignment(spID, empId, start, dur);
		return ShiftAssignmentPersistenceUtils.saveShiftAssignment(assignment);

	}
}
