/*
 * Builds unsaved ShiftAssignment objects for one employee with a given start and duration. The
 * shift, work pattern and overtime-extension references are cleared, and the activity defaults to
 * BLENDED when it is not given.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.systemtest.constants.db.Activity;

import java.util.Date;

public class ShiftAssignmentFactory {

	public static ShiftAssignment createShiftAssignment(ID schedulingPeriodId, ID employeeId, Date startTime, Integer duration) {
		return createShiftAssignment(schedulingPeriodId, employeeId, startTime, duration, Activity.BLENDED);
	}

	/**
	 * The scheduling period ID is stored through setCampaignID. The result is always locked, with
	 * overlay precedence 1.
	 */
	public static ShiftAssignment createShiftAssignment(ID schedulingPeriodId, ID employeeId, Date startTime, Integer duration, Activity activity) {
		ShiftAssignment assignment = new ShiftAssignment();
		assignment.setCampaignID(schedulingPeriodId);
		assignment.addWorkResourceID(employeeId);
		assignment.setStartTime(startTime);
		assignment.setDuration(duration);

		assignment.setShiftID(null);
		assignment.setWorkPatternID(null);
		assignment.setOTExtensionAfterID(null);
		assignment.setOTExtensionAfterActivityID(null);
		assignment.setOTExtensionBeforeID(null);
		assignment.setOTExtensionBeforeActivityID(null);
		assignment.setOverlayPrecedence(1);

		// A null activity throws NullPointerException here.
		assignment.setActivityID(activity.getID());
		assignment.setLocked(true);
		return assignment;
	}
}
