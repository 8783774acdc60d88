/*
 * Wraps the remote schedule access manager calls that create, read and unlock shift assignments.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ShiftAssignmentPersistenceUtils {

	public static ID createShiftAssignment(ShiftAssignment assignment) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().createShiftAssignment(assignment);
	}

	/**
	 * Two remote calls: create, then read back by the new ID, so server-assigned values appear in
	 * the result.
	 */
	public static ShiftAssignment saveShiftAssignment(ShiftAssignment assignment) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().getShiftAssignmentByID(createShiftAssignment(assignment));
	}

	/**
	 * startDate and endDate are passed through unchanged; the step definitions pass null as
	 * endDate.
	 */
	public static Collection<ShiftAssignment> getAllShiftAssignmentsForEmployeesBetweenDates(Collection<ID> employeeIds, Date startDate, Date endDate) throws Exception {
		return WfmRemoteEjbFactory.getScheduleAccessManager().getAllShiftAssignmentsForEmployeesBetweenDates(employeeIds, startDate, endDate);
	}

	/**
	 * The fifth argument is always false, and callers cannot change it.
	 */
	public static void unlockShiftAssignments(List<ID> shiftAssignmentIDs, List<ID> employeeIDs, Date start, Date end) throws Exception {
		WfmRemoteEjbFactory.getScheduleAccessManager().unlockShiftAssignmentsByIDs(shiftAssignmentIDs, employeeIDs, start, end, false);
	}
}
