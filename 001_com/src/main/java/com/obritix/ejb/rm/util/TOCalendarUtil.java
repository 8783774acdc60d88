package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the time off calendar: which time off pool and which org an
 * employee belongs to on a date.
 */
public class TOCalendarUtil {

	private static final Category m_cat = Log.initCategory(TOCalendarUtil.class.getName());

	/** The activity of an employee's default time off pool assignment. */
	private static final int DEFAULT_POOL_ACTIVITY = -4001;

	private TOCalendarUtil() {
	}

	/**
	 * The ID of the time off pool the employee is assigned to on the date: the assignment for the
	 * activity if there is one that covers the date, else the default assignment.
	 *
	 * @param date the date
	 * @param assignments the employee's time off pool assignments, may be null
	 * @param activityID the time off activity, null for the default assignment
	 * @return the pool ID, or null when no assignment covers the date
	 */
	public static ID getTOPoolIDforDate(Date date, List<EmpTOPoolAssignment> assignments, ID activityID) {
		if (assignments == null || assignments.isEmpty())
			return null;
		EmpTOPoolAssignment assignment = null;
		if (activityID != null)
			assignment = getAssignmentForDate(date, assignments, activityID);
		if (assignment == null)
			assignment = getAssignmentForDate(date, assignments, null);
		return assignment == null ? null : assignment.getTOPoolID();
	}

	/**
	 * The assignment for the activity (null: the default assignment) covering the date.
	 */
	private static EmpTOPoolAssignment getAssignmentForDate(Date date, List<EmpTOPoolAssignment> assignments, ID activityID) {
		List<EmpTOPoolAssignment> forActivity = new ArrayList<EmpTOPoolAssignment>();
		for (EmpTOPoolAssignment assignment : assignments) {
			ID assignmentActivityID = assignment.getActivityID();
			boolean isDefault = assignmentActivityID == null || assignmentActivityID.toInt() == DEFAULT_POOL_ACTIVITY;
			if (activityID == null ? isDefault : activityID.equals(assignmentActivityID))
				forActivity.add(assignment);
		}
		if (forActivity.isEmpty())
			return null;
		Collections.sort(forActivity);
		return EmpTOPoolAssignment.getRelatedTOPoolAssignment(forActivity, date);
	}

	/**
	 * Pools are kept per time off activity only with the advanced license; otherwise every
	 * activity uses the employee's default pool.
	 *
	 * @return the activity to look the pool up by, or null for the default pool
	 */
	public static ID adjustForPoolByActivity(ID activityID) {
		return LicenseUtil.isAdvancedRMLicense() ? activityID : null;
	}

	/**
	 * The org of the work resource assignment that covers the date.
	 *
	 * @param date the date
	 * @param workResourceAssignments the employee's org assignments (WorkResourceAssignment), may
	 *            be null
	 * @return the org, or null when no assignment covers the date
	 */
	public static Organization getOrgforDate(Date date, Collection workResourceAssignments) throws Exception {
		if (workResourceAssignments == null)
			return null;
		Iterator it = workResourceAssignments.iterator();
		while (it.hasNext()) {
			WorkResourceAssignment wra = (WorkResourceAssignment) it.next();
			Date start = wra.getStartTime();
			Date end = wra.getEndTime();
			if ((start == null || !date.before(start)) && (end == null || date.before(end)))
				return RequestUtil.getOrganizationByID(wra.getOrganizationID(), null);
		}
		m_cat.debug("no org assignment on " + date);
		return null;
	}

	/**
	 * @return the same time one year earlier
	 */
	public static Date getBackAyearforDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, -1);
		return cal.getTime();
	}
}
