package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayDAO;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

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
		// An assignment for the specific activity wins. The default assignment is used only when
		// none covers the date or no activity is given.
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
			// An assignment counts as the default when it has no activity or has the default pool
			// activity.
			boolean isDefault = assignmentActivityID == null || assignmentActivityID.toInt() == DEFAULT_POOL_ACTIVITY;
			// With a null activityID only default assignments are gathered; otherwise only those
			// with exactly that activity, so default ones are never mixed in.
			if (activityID == null ? isDefault : activityID.equals(assignmentActivityID))
				forActivity.add(assignment);
		}
		if (forActivity.isEmpty())
			return null;
		// The list is a fresh copy, so sorting it by EmpTOPoolAssignment's own ordering leaves the
		// caller's list untouched before the covering one is picked.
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
		// Null makes getTOPoolIDforDate fall back to the default assignment.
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
			// The start is inclusive and the end exclusive, and a null bound is open. An
			// assignment ending at midnight does not cover that midnight. The first match in
			// iteration order wins.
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
		// This uses the default time zone, and 29 February becomes 28 February.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, -1);
		return cal.getTime();
	}

	// ------------------------------------------------------------------
	// Allotment activities
	// ------------------------------------------------------------------

	/**
	 * The time off activities that have a daily allotment (they draw on the daily time off pools).
	 */
	public static List<ID> getListOfDailyPoolAllotmentActivities() throws Exception {
		// The result is copied into a new list so callers may change it; the one-argument overload
		// calls retainAll on it.
		return new ArrayList<ID>(WfmManagerFactory.getActivityManager().getDailyPoolAllotmentActivityIDs(true));
	}

	/**
	 * The daily allotment activities that draw on the pool of the activity: with pools kept per
	 * activity (see adjustForPoolByActivity) only the activity itself, else all of them.
	 *
	 * @param activityID the activity, null for all
	 */
	public static List<ID> getListOfDailyPoolAllotmentActivities(ID activityID) throws Exception {
		List<ID> activities = getListOfDailyPoolAllotmentActivities();
		// This keeps only the activity itself, and the list ends up empty when that activity has
		// no daily allotment.
		if (adjustForPoolByActivity(activityID) != null)
			activities.retainAll(Collections.singleton(activityID));
		return activities;
	}

	/**
	 * All the activities the daily pool allotment uses.
	 */
	public static List<ID> getListOfAllAllotmentActivities() throws Exception {
		return new ArrayList<ID>(WfmManagerFactory.getActivityManager().getDailyPoolAllotmentActivityIDs(false));
	}

	// ------------------------------------------------------------------
	// Scheduled and allocated hours per org day
	// ------------------------------------------------------------------

	/**
	 * The hours of scheduled time off per org day of the employees of the pool in the range.
	 */
	public static DailyHoursBuckets getTOScheduledData(ID toPoolID, Organization org, TimeRange range, Collection activityIDs)
			throws Exception {
		return getTOScheduledData(toPoolID, org, range, activityIDs, null);
	}

	/**
	 * The hours of scheduled time off of the activities (null: all) per org day of the employees of
	 * the pool in the range; with activityID only the time off of that activity counts.
	 */
	public static DailyHoursBuckets getTOScheduledData(ID toPoolID, Organization org, TimeRange range, Collection activityIDs,
			ID activityID) throws Exception {
		return getTOScheduledData(toPoolID, org, null, null, range, activityIDs, false, activityID);
	}

	/**
	 * The hours of scheduled time off per org day of the org. The employees are the given ones, or
	 * (when null) the employees of the pool in the range.
	 *
	 * @param toPoolID the pool
	 * @param org the org whose day boundary and time zone make the days
	 * @param childOrgs not used to select the employees; they come from the pool
	 * @param empIDs the employees, null for the employees of the pool
	 * @param range the range
	 * @param activityIDs the time off activities, null for all
	 * @param inclDetails whether each day keeps its TOHoursPerDay entries
	 * @param activityID if not null, only the time off of this activity counts
	 */
	public static DailyHoursBuckets getTOScheduledData(ID toPoolID, Organization org, Collection childOrgs, Collection empIDs,
			TimeRange range, Collection activityIDs, boolean inclDetails, ID activityID) throws Exception {
		DailyHoursBuckets buckets = new DailyHoursBuckets(org.getDayBoundaryOffset(), org.getTimeZone(),
				new TimeRange(range.getStartDate(), range.getEndDate()), inclDetails);
		if (empIDs == null)
			empIDs = getTimeOffDayFacade().getEmployeeIDsForTOPool(toPoolID, range.getStartDate(), range.getEndDate());
		// With no employees the empty buckets are returned and no query is run.
		if (empIDs == null || empIDs.isEmpty())
			return buckets;
		// A single activity replaces the activity list.
		Collection activities = activityID != null ? Collections.singleton(activityID) : activityIDs;
		TOHoursPerDayDAO dao = new TOHoursPerDayDAO();
		try {
			// The query spans whole org days, from the start of the first org day to the end of
			// the last. addToBuckets then drops entries outside the bucket range.
			Collection hrsPerDays = dao.getHoursPerDayForTOevents(empIDs, activities,
					new TimeRange(buckets.getDHBRangeStartAsOrgDayStart(), buckets.getDHBRangeEndAsOrgDayEnd()));
			addToBuckets(buckets, hrsPerDays, inclDetails);
		} finally {
			// The DAO is cleaned up even when the query throws.
			dao.cleanUp();
		}
		return buckets;
	}

	/**
	 * The hours the pool allocates per org day of the org in the range (its calendar time off days).
	 */
	public static DailyHoursBuckets getTOAllocatedData(ID toPoolID, Organization org, TimeRange range) throws Exception {
		DailyHoursBuckets buckets = new DailyHoursBuckets(org.getDayBoundaryOffset(), org.getTimeZone(),
				new TimeRange(range.getStartDate(), range.getEndDate()));
		// Local dates are taken in the org's zone so the pool's calendar days line up with the org
		// days of the buckets.
		TimeZone tz = org.getTimeZone();
		Collection days = getTimeOffDayFacade().getCalendarTimeOffDays(toPoolID,
				new LocalDate(buckets.getDHBRangeStartAsOrgDayStart(), tz), new LocalDate(buckets.getDHBRangeEndAsOrgDayEnd(), tz), false);
		if (days != null) {
			for (Object o : days) {
				CalendarTimeOffDay day = (CalendarTimeOffDay) o;
				// Each calendar day counts on the start of its org day. Days outside the bucket
				// range are skipped.
				Date date = getOrgDayStart(day.getTimeOffLocalDate(), org);
				if (buckets.isDateInRange(date))
					buckets.addToBucket(date, (float) day.getAllocatedHours());
			}
		}
		return buckets;
	}

	private static void addToBuckets(DailyHoursBuckets buckets, Collection hrsPerDays, boolean inclDetails) {
		if (hrsPerDays == null)
			return;
		for (Object o : hrsPerDays) {
			TOHoursPerDay hrsPerDay = (TOHoursPerDay) o;
			Date day = hrsPerDay.getStartTime();
			// Entries with no start or with a start outside the range are skipped. Each entry
			// counts wholly on the org day of its start time.
			if (day == null || !buckets.isDateInRange(day))
				continue;
			// Minutes are converted to hours; for example, 90 minutes gives 1.5.
			float hours = hrsPerDay.getTotalMinutes() / 60f;
			if (inclDetails)
				buckets.addToBucket(day, hours, hrsPerDay);
			else
				buckets.addToBucket(day, hours);
		}
	}

	/** The start of the org day of the date (the day boundary offset after its midnight). */
	private static Date getOrgDayStart(LocalDate date, Organization org) {
		Calendar cal = Calendar.getInstance(org.getTimeZone());
		// This is midnight of the local date in the org's zone plus the day boundary offset in
		// minutes. For example, an offset of 360 gives 06:00.
		cal.setTime(date.getTime(org.getTimeZone()));
		cal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
		return cal.getTime();
	}

	private static CalendarTimeOffDayFacade getTimeOffDayFacade() throws Exception {
		return RmManagerFactory.getInstance().getTimeOffDayFacade();
	}

	// ------------------------------------------------------------------
	// Hours per day
	// ------------------------------------------------------------------

	/**
	 * The hours per day of the employees' time off of the activities in the range: the scheduled
	 * time off and, with inclPending, the pending choices too.
	 */
	public static Collection<TOHoursPerDay> getHoursPerDayForRange(Collection<ID> empIDs, TimeRange range, Collection<ID> activityIDs,
			boolean inclPending) throws Exception {
		// Null pending employees make getHoursPerDayForCalendar skip the pending query.
		Collection[] cols = getHoursPerDayForCalendar(inclPending ? empIDs : null, empIDs, range, activityIDs);
		// Scheduled entries come first, followed by pending ones.
		List<TOHoursPerDay> result = new ArrayList<TOHoursPerDay>(cols[1]);
		result.addAll(cols[0]);
		return result;
	}

	/**
	 * The hours per day for a time off calendar: [0] the pending choices of the first employees,
	 * [1] the scheduled time off of the second ones (an empty collection for null employees).
	 */
	public static Collection[] getHoursPerDayForCalendar(Collection pendEmpIDs, Collection schedEmpIDs, TimeRange range,
			Collection activityIDs) throws Exception {
		// Both slots start as empty lists, so callers can read them without a null check when an
		// employee collection is null or empty.
		Collection[] result = new Collection[] { new ArrayList(), new ArrayList() };
		TOHoursPerDayDAO dao = new TOHoursPerDayDAO();
		try {
			if (pendEmpIDs != null && !pendEmpIDs.isEmpty())
				result[0] = flatten(dao.getHoursPerDayForCalendar(pendEmpIDs, activityIDs, range, false));
			if (schedEmpIDs != null && !schedEmpIDs.isEmpty())
				result[1] = flatten(dao.getHoursPerDayForCalendar(schedEmpIDs, activityIDs, range, true));
		} finally {
			dao.cleanUp();
		}
		return result;
	}

	/** The items of a map of groups (collections) as one list. */
	private static Collection flatten(Map groups) {
		List result = new ArrayList();
		if (groups != null) {
			for (Object group : groups.values()) {
				// A group that is not a collection is taken as a single item, and null groups are
				// skipped.
				if (group instanceof Collection)
					result.addAll((Collection) group);
				else if (group != null)
					result.add(group);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------
	// Calendars
	// ------------------------------------------------------------------

	/**
	 * A text calendar for the audit of a waitlist scan: per org day the allocated hours and the
	 * scheduled hours before and after the scan.
	 */
	public static String getTOCalendar(DailyHoursBuckets allocated, DailyHoursBuckets scheduledBefore,
			DailyHoursBuckets scheduledAfter) {
		StringBuilder buf = new StringBuilder();
		// A new format is made on each call, as SimpleDateFormat is not thread safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < allocated.getSize(); i++) {
			Date day = allocated.getDateFromIndex(i);
			// Days are printed in the time zone of the allocated buckets' first day.
			format.setTimeZone(allocated.getFirstDay().getTimeZone());
			// Each line reads "day: allocated / scheduled before / scheduled after". A day missing
			// from a scheduled set shows 0.
			buf.append(format.format(day)).append(": ").append(allocated.getBucketHours(i))
					.append(" / ").append(getHours(scheduledBefore, day))
					.append(" / ").append(getHours(scheduledAfter, day)).append('\n');
		}
		return buf.toString();
	}

	/**
	 * A text calendar of the changed time off days of the pool for its audit: per day the allocated
	 * and the scheduled hours.
	 */
	public static String getTOAllocationCalendarForTimeOffDays(ID toPoolID, Organization org, CalendarTimeOffDay[] changedDays,
			TimeRange range) throws Exception {
		// This covers the scheduled time off of all activities of the pool.
		DailyHoursBuckets scheduled = getTOScheduledData(toPoolID, org, range, null);
		StringBuilder buf = new StringBuilder();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(org.getTimeZone());
		if (changedDays != null) {
			for (CalendarTimeOffDay day : changedDays) {
				Date date = getOrgDayStart(day.getTimeOffLocalDate(), org);
				buf.append(format.format(date)).append(": ").append((float) day.getAllocatedHours())
						.append(" / ").append(getHours(scheduled, date)).append('\n');
			}
		}
		return buf.toString();
	}

	private static float getHours(DailyHoursBuckets buckets, Date day) {
		// Null buckets, or a day outside their range, count as 0 hours.
		return buckets != null && buckets.isDateInRange(day) ? buckets.getBucketHours(day) : 0f;
	}

	/**
	 * The time off calendar of an employee: per org day the hours his pool allocates, those left,
	 * and his own pending and scheduled time off.
	 *
	 * @param isTOPoolView whether the pool's figures are shown (else only the employee's)
	 * @param currentEmpOrg the org the days are made of
	 * @param toPoolID the pool, null for the employee's pool for the activity at the start
	 * @param activityID the activity, null for all
	 */
	public static TOCalendarDayData[] getTOCalendarForEmp(ID empID, Date startDate, Date endDate, boolean isTOPoolView,
			Organization currentEmpOrg, ID toPoolID, ID activityID) throws BbmFinderException {
		try {
			TimeRange range = new TimeRange(startDate, endDate);
			if (toPoolID == null) {
				Map pools = getTimeOffDayFacade().getTOPoolsForWorkResources(Collections.singleton(empID), startDate, endDate);
				// The pool is the one assigned on startDate. Without the advanced license the
				// default pool is used whatever the activity.
				toPoolID = getTOPoolIDforDate(startDate, pools == null ? null : (List<EmpTOPoolAssignment>) pools.get(empID),
						adjustForPoolByActivity(activityID));
			}
			Collection activities = activityID != null ? Collections.singleton(activityID) : null;
			// The employee is both the pending and the scheduled set.
			Collection[] hrsPerDay = getHoursPerDayForCalendar(Collections.singleton(empID), Collections.singleton(empID), range, activities);
			return buildCalendar(currentEmpOrg, toPoolID, range, isTOPoolView, activities, hrsPerDay);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		}
	}

	/**
	 * The time off calendar of a pool (or of the org when the pool is null) for a manager: per org
	 * day the allocated, remaining, pending and scheduled hours of the employees.
	 *
	 * @param empIds the employees, null for the employees of the pool
	 */
	public static TOCalendarDayData[] getTOCalendarForManager(ID orgID, ID toPoolID, Collection empIds, Date startDate,
			Date endDate) throws Exception {
		Organization org = RequestUtil.getOrganizationByID(orgID, null);
		TimeRange range = new TimeRange(startDate, endDate);
		// With no employees given, the pool's employees are used, or the org's employees when
		// there is no pool.
		if (empIds == null)
			empIds = toPoolID != null ? getTimeOffDayFacade().getEmployeeIDsForTOPool(toPoolID, startDate, endDate)
					: RequestUtil.getEmployeeIDsInOrganization(orgID, false, startDate, endDate);
		Collection[] hrsPerDay = getHoursPerDayForCalendar(empIds, empIds, range, null);
		return buildCalendar(org, toPoolID, range, true, null, hrsPerDay);
	}

	private static TOCalendarDayData[] buildCalendar(Organization org, ID toPoolID, TimeRange range, boolean isTOPoolView,
			Collection activities, Collection[] hrsPerDay) throws Exception {
		DailyHoursBuckets pending = new DailyHoursBuckets(org.getDayBoundaryOffset(), org.getTimeZone(),
				new TimeRange(range.getStartDate(), range.getEndDate()));
		// This copies pending's days and is reset before filling, so both sets index the same
		// days.
		DailyHoursBuckets scheduled = new DailyHoursBuckets(pending);
		scheduled.resetBuckets();
		addToBuckets(pending, hrsPerDay[0], false);
		addToBuckets(scheduled, hrsPerDay[1], false);
		DailyHoursBuckets allocated = null;
		DailyHoursBuckets poolScheduled = null;
		// Without a pool the available and remaining hours stay unset, and the day type comes only
		// from pending and scheduled hours.
		if (toPoolID != null) {
			allocated = getTOAllocatedData(toPoolID, org, range);
			// In the pool view, remaining hours subtract the whole pool's scheduled time off;
			// otherwise only this employee's.
			poolScheduled = isTOPoolView ? getTOScheduledData(toPoolID, org, range, activities) : scheduled;
		}
		TOCalendarDayData[] days = new TOCalendarDayData[pending.getSize()];
		for (int i = 0; i < days.length; i++) {
			Date day = pending.getDateFromIndex(i);
			TOCalendarDayData data = new TOCalendarDayData(day, org, toPoolID);
			data.setHourPending(pending.getBucketHours(i)).setScheduledTO(scheduled.getBucketHours(i));
			if (allocated != null) {
				float avail = getHours(allocated, day);
				// For example, 8 available and 6 scheduled leave 2, which is an available day.
				// Remaining may go negative.
				float remaining = avail - getHours(poolScheduled, day);
				data.setHourAvail(avail).setHourRemaining(remaining);
				data.setDayType(remaining > 0 ? TOCalendarDayData.TO_HOURS_AVAILABLE_DAY_TYPE
						: TOCalendarDayData.NO_TO_HOURS_AVAILABLE_DAY_TYPE);
			}
			// Later types override earlier ones: scheduled wins over pending, and pending over
			// availability.
			if (data.getHourPending() > 0)
				data.setDayType(TOCalendarDayData.PENDING_DAY_TYPE);
			if (data.getScheduledTO() > 0)
				data.setDayType(TOCalendarDayData.SCHEDULED_DAY_TYPE);
			days[i] = data;
		}
		return days;
	}

	// ------------------------------------------------------------------
	// Work resource assignments on a calendar
	// ------------------------------------------------------------------

	/**
	 * Where an org assignment of an employee starts on a calendar shown in the time zone of
	 * currentOrg: the first assignment covers the calendar from its start; a later one from the
	 * start of its first day (a day of its own org) but not before the calendar start.
	 */
	public static Date getStartDateForWorkResourceOnCalendar(Date startDateRange, Date assignmentStart, Organization assignmentOrg,
			Organization currentOrg, boolean firstAssignment) {
		// The first assignment, or one with no start, covers the calendar from its start.
		if (firstAssignment || assignmentStart == null)
			return startDateRange;
		Date start = toDayStartInOrg(assignmentStart, assignmentOrg, currentOrg);
		// A later assignment never starts before the calendar start.
		return start.after(startDateRange) ? start : startDateRange;
	}

	/**
	 * Where an org assignment of an employee ends on a calendar shown in the time zone of
	 * currentOrg: the start of its end day (a day of its own org), but not after the calendar end.
	 */
	public static Date getEndDateForWorkResourceOnCalendar(Date endDateRange, Date assignmentEnd, Organization assignmentOrg,
			Organization currentOrg) {
		if (assignmentEnd == null)
			return endDateRange;
		Date end = toDayStartInOrg(assignmentEnd, assignmentOrg, currentOrg);
		// The end never falls after the calendar end.
		return end.before(endDateRange) ? end : endDateRange;
	}

	/** The start, in the time zone of toOrg, of the day the date falls on in fromOrg. */
	private static Date toDayStartInOrg(Date date, Organization fromOrg, Organization toOrg) {
		// A null fromOrg falls back to the default zone, and a null toOrg keeps the from zone.
		TimeZone from = fromOrg != null ? fromOrg.getTimeZone() : TimeZone.getDefault();
		TimeZone to = toOrg != null ? toOrg.getTimeZone() : from;
		// For example, a date on the 5th in fromOrg's zone gives 00:00 of the 5th in toOrg's zone.
		return new LocalDate(date, from).getTime(to);
	}
}
