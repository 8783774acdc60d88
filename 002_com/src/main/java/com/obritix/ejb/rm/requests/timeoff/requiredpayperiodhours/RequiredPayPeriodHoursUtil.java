package com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours;

import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.empworkrule.ejb.WorkResourcePayPeriodHourDAO;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.SecureFieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Pay periods of the required pay period hours feature. An organization tracks them when its
 * settings say so; its periods are weekly, biweekly or monthly, counted from the start date of the
 * settings, in the organization's time zone. For each period an employee has the paid minutes of
 * his published shifts (scheduled) and the minutes his pay period hour assignment requires.
 */
public class RequiredPayPeriodHoursUtil {
	private static final Category LOG = Log.initCategory(RequiredPayPeriodHoursUtil.class.getName());

	public static final String PERIOD_WEEKLY = "period-weekly";
	public static final String PERIOD_BIWEEKLY = "period-biweekly";
	public static final String PERIOD_MONTHLY = "period-monthly";

	private RequiredPayPeriodHoursUtil() {
	}

	/**
	 * @return whether the org the employee belongs to on the date tracks required pay period hours
	 */
	public static boolean isRequiredPayPeriodHoursEnabledForEmployeeOrg(ID empID, Date date) throws Exception {
		Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, date, date);
		// Null when the employee has no org on the date.
		return org != null && isRequiredPayPeriodHoursEnabled(RequestUtil.getOrgSetting(org.getID(), null));
	}

	static boolean isRequiredPayPeriodHoursEnabled(OrganizationSetting setting) {
		return setting != null && setting.getRequiredPayPeriodHoursTrack();
	}

	/**
	 * ID of the org the employee belongs to at the start of the range, null when he belongs to none.
	 */
	public static ID getOrganizationID(ID empID, Date start, Date end) throws Exception {
		Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, start, end);
		return org != null ? org.getID() : null;
	}

	/**
	 * The pay period of the employee that holds the date, with its scheduled and required minutes.
	 * Null when the employee has no org on that date; not valid (see isSettingsValid) when his org
	 * does not track required pay period hours.
	 */
	public static RequiredPayPeriodHours getRequiredPayPeriodHours(ID empID, Date date) {
		try {
			Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, date, date);
			if (org == null)
				return null;
			OrganizationSetting setting = RequestUtil.getOrgSetting(org.getID(), null);
			// An org that does not track still gets an object, carrying only the employee, the org
			// and the time zone. Callers can then tell no org (null) from not tracked.
			if (!isRequiredPayPeriodHoursEnabled(setting)) {
				RequiredPayPeriodHours hours = new RequiredPayPeriodHours();
				hours.setEmployeeID(empID);
				hours.setEmployeeOrgID(org.getID());
				hours.setTimeZone(org.getTimeZone());
				return hours;
			}
			Date[] range = getPayPeriodRange(setting, org.getTimeZone(), date, 0);
			return loadPayPeriod(empID, org, range);
		} catch (Exception e) {
			// Any failure is logged and rethrown unchecked.
			LOG.error(e.getMessage(), e);
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/**
	 * The pay periods of the employee that the range touches, in order; null when the employee's
	 * org does not track required pay period hours.
	 */
	public static List<RequiredPayPeriodHours> getRequiredPayPeriodHours(ID empID, Date start, Date end) {
		try {
			Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, start, end);
			if (org == null)
				return null;
			OrganizationSetting setting = RequestUtil.getOrgSetting(org.getID(), null);
			if (!isRequiredPayPeriodHoursEnabled(setting))
				return null;
			List<RequiredPayPeriodHours> periods = new ArrayList<RequiredPayPeriodHours>();
			// Periods follow one another from the one holding start, until one ends at or after
			// end. A null end gives that one period only.
			Date[] range = getPayPeriodRange(setting, org.getTimeZone(), start, 0);
			while (true) {
				periods.add(loadPayPeriod(empID, org, range));
				if (end == null || !range[1].before(end))
					break;
				// Offsets count from the period holding start, so periods.size() is the offset of
				// the next period.
				range = getPayPeriodRange(setting, org.getTimeZone(), start, periods.size());
			}
			return periods;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/**
	 * The pay periods from count periods before to count periods after the one holding the date,
	 * when the user may see them; empty otherwise.
	 */
	public static List<RequiredPayPeriodHours> getListRequiredPayPeriodHoursTimeRangeFuturePastForDisplay(User user,
			ID empID, Date date, int count) {
		List<RequiredPayPeriodHours> periods = new ArrayList<RequiredPayPeriodHours>();
		try {
			Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(empID, date, date);
			if (org == null || !canView(user, org.getID()))
				return periods;
			OrganizationSetting setting = RequestUtil.getOrgSetting(org.getID(), null);
			if (!isRequiredPayPeriodHoursEnabled(setting))
				return periods;
			// A count of 2 gives 5 periods, with the one holding the date in the middle. A
			// negative count gives an empty list.
			for (int i = -count; i <= count; i++)
				periods.add(loadPayPeriod(empID, org, getPayPeriodRange(setting, org.getTimeZone(), date, i)));
			return periods;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/**
	 * The pay period holding the date of each employee the user may see whose org tracks required
	 * pay period hours.
	 */
	public static Map<ID, RequiredPayPeriodHours> getListRequiredPayPeriodHoursForEmployeeList(User user,
			Collection<ID> empIDs, Date date) {
		Map<ID, RequiredPayPeriodHours> result = new HashMap<ID, RequiredPayPeriodHours>();
		if (empIDs == null)
			return result;
		for (ID empID : empIDs) {
			RequiredPayPeriodHours hours = getRequiredPayPeriodHours(empID, date);
			// Employees are left out when they have no org, when their org does not track, or when
			// the user may not see them.
			if (hours != null && hours.isSettingsValid() && canView(user, hours.getEmployeeOrgID()))
				result.put(empID, hours);
		}
		return result;
	}

	/**
	 * @return the start of the period in the list that holds the date, or null when none does
	 */
	public static Date getSelectedPayPeriod(List<RequiredPayPeriodHours> payPeriods, Date date) {
		if (payPeriods == null || date == null)
			return null;
		for (RequiredPayPeriodHours period : payPeriods) {
			// The first period in the list that includes the date wins.
			if (period.includes(date))
				return period.getStartDate();
		}
		return null;
	}

	/**
	 * Whether the user may see the required pay period hours of the employees of the org.
	 */
	public static boolean canView(User user, ID orgID) {
		if (user == null || orgID == null)
			return false;
		return user.isAuthorizedForSecureField(SecureFieldInfo.SECFLD_EMPLOYEE_REQUIREDPAYPERIODHOURS,
				OrganizationScopeManagerProxy.getScopeID(orgID), PrivilegeKeys.CORE_VIEWPEOPLE_ID);
	}

	/**
	 * Whether both stand for the same period (same start and end).
	 */
	public static boolean isPeriodDatesSame(RequiredPayPeriodHours hours1, RequiredPayPeriodHours hours2) {
		// Two nulls count as the same period, and a null and a non-null as different ones.
		if (hours1 == null || hours2 == null)
			return hours1 == hours2;
		return sameDate(hours1.getStartDate(), hours2.getStartDate()) && sameDate(hours1.getEndDate(), hours2.getEndDate());
	}

	private static boolean sameDate(Date d1, Date d2) {
		return d1 == null ? d2 == null : d1.equals(d2);
	}

	/**
	 * Minutes of paid scheduled time that time off of the activity from start to end takes from the
	 * pay period: its overlap with the employee's published shifts (less their unpaid events) in
	 * the period. Zero for an activity that does not use required pay period hours.
	 */
	public static int getTimeOffEventMinutes(RequiredPayPeriodHours hours, ID activityID, Date start, Date end) {
		// A null activity counts as one that uses required pay period hours.
		if (activityID != null && !TORequestUtil.doesActivityUseRequiredPayPeriodHours(activityID))
			return 0;
		// Only the part from start to end that lies inside the pay period counts. When nothing
		// does, the result is 0.
		Date from = RequestUtil.getLaterDate(start, hours.getStartDate());
		Date to = RequestUtil.getEarlierDate(end, hours.getEndDate());
		if (!from.before(to))
			return 0;
		try {
			ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
			Collection shifts = RequestUtil.getShiftAssignsDuringPeriod(hours.getEmployeeID(), from, to, true, sam);
			long millis = 0;
			if (shifts != null) {
				for (Object o : shifts) {
					ShiftAssignment sa = (ShiftAssignment) o;
					long overlap = RequestUtil.getOverlapLength(sa.getStartTime(), sa.getEndTime(), from, to);
					if (overlap <= 0)
						continue;
					long shiftLength = sa.getEndTime().getTime() - sa.getStartTime().getTime();
					// Paid minutes in ms. For a 9 hour shift with 8 paid hours and 3 hours of
					// overlap: 10,800,000 × 28,800,000 / 32,400,000 = 9,600,000 ms, which is 160
					// minutes.
					long paid = RequestUtil.computePaidShiftLength(sa) * 60000L;
					// unpaid events are spread over the shift in proportion to the overlap
					millis += shiftLength > 0 ? overlap * paid / shiftLength : 0;
				}
			}
			// Truncated to whole minutes only after summing, so the rounding loss happens once.
			return (int) (millis / 60000L);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/**
	 * The minutes of the time off of the activity from start to end that the employee may take
	 * without his pay period falling below its required minutes, as one interval from start to end.
	 * When the activity or the employee's org does not use required pay period hours, the whole
	 * interval is available.
	 */
	public static TimeOffIntervalAllocation getRequiredPayPeriodHoursIntervals(ID empID, ID activityID, Date start,
			Date end) throws Exception {
		// Whole minutes, rounded down: 09:00 to 10:30:30 gives 90.
		int whole = (int) ((end.getTime() - start.getTime()) / 60000L);
		if (!TORequestUtil.doesActivityUseRequiredPayPeriodHours(activityID)
				|| !isRequiredPayPeriodHoursEnabledForEmployeeOrg(empID, start))
			return new TimeOffIntervalAllocation(start, end, whole);
		RequiredPayPeriodHours hours = getRequiredPayPeriodHours(empID, start);
		// Only the pay period holding start is consulted, whatever the length of the interval.
		return new TimeOffIntervalAllocation(start, end, hours == null ? whole : hours.getBalanceMinutes());
	}

	/**
	 * The start (inclusive) and end (inclusive, one ms before the next period) of the pay period
	 * offset periods after the one holding the date.
	 */
	static Date[] getPayPeriodRange(OrganizationSetting setting, TimeZone tz, Date date, int offset) {
		// A null time zone falls back to the JVM default.
		ZoneId zone = (tz != null ? tz : TimeZone.getDefault()).toZoneId();
		// the setting date is kept as a day: its day fields are read as stored
		LocalDate anchor = setting.getRequiredPayPeriodHoursStartDate().toInstant()
				.atZone(TimeZone.getDefault().toZoneId()).toLocalDate();
		LocalDate day = date.toInstant().atZone(zone).toLocalDate();
		String period = setting.getRequiredPayPeriodHoursPeriod();
		LocalDate start;
		LocalDate next;
		if (PERIOD_MONTHLY.equals(period)) {
			// MONTHS.between rounds toward zero, so for a day before the anchor the check moves
			// back one month. An anchor of Jan 15 and a day of Dec 20 give 0, which becomes -1, a
			// period from Dec 15.
			long months = ChronoUnit.MONTHS.between(anchor, day);
			if (anchor.plusMonths(months).isAfter(day))
				months--;
			start = anchor.plusMonths(months + offset);
			// Both bounds count from the anchor, so clamping to a short month does not carry over.
			// An anchor of Jan 31 gives starts of Feb 28 and then Mar 31, not Mar 28.
			next = anchor.plusMonths(months + offset + 1);
		} else {
			// Any period other than monthly or biweekly, null included, is weekly.
			int length = PERIOD_BIWEEKLY.equals(period) ? 14 : 7;
			// floorDiv puts days before the anchor into earlier periods. One day before the anchor
			// gives period -1, where plain division would give 0.
			long periods = Math.floorDiv(ChronoUnit.DAYS.between(anchor, day), (long) length);
			start = anchor.plusDays((periods + offset) * length);
			next = start.plusDays(length);
		}
		// atStartOfDay takes the first valid time of the day, so a day whose midnight is skipped
		// by daylight saving still gets a start.
		Date startDate = Date.from(start.atStartOfDay(zone).toInstant());
		// One ms before the next start, so the end is inclusive and neighbouring periods do not
		// overlap.
		Date endDate = new Date(Date.from(next.atStartOfDay(zone).toInstant()).getTime() - 1);
		return new Date[] { startDate, endDate };
	}

	/**
	 * The pay period of the range with the paid minutes of the employee's published shifts that
	 * start in it and the minutes his pay period hour assignment at the period start requires.
	 */
	static RequiredPayPeriodHours loadPayPeriod(ID empID, Organization org, Date[] range) throws Exception {
		ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
		Collection shifts = RequestUtil.getShiftAssignsDuringPeriod(empID, range[0], range[1], true, sam);
		int scheduled = 0;
		if (shifts != null) {
			for (Object o : shifts) {
				ShiftAssignment sa = (ShiftAssignment) o;
				// Only shifts starting inside the period count, with their full paid length, even
				// when they run past the period end.
				if (!sa.getStartTime().before(range[0]) && !sa.getStartTime().after(range[1]))
					scheduled += RequestUtil.computePaidShiftLength(sa);
			}
		}
		int required = 0;
		Collection<WorkResourcePayPeriodHour> assignments = new WorkResourcePayPeriodHourDAO().getMinMaxHourAssignments(
				empID, range[0], range[1]);
		if (assignments != null) {
			for (WorkResourcePayPeriodHour assignment : assignments) {
				// An assignment in force at the period start gives the requirement. Without one,
				// the largest requirement among the assignments is used.
				if (RequestUtil.isDateBetween(range[0], assignment.getStartTime(), assignment.getEndTime())) {
					required = assignment.getPayPeriodHour();
					break;
				}
				required = Math.max(required, assignment.getPayPeriodHour());
			}
		}
		RequiredPayPeriodHours hours = new RequiredPayPeriodHours(empID, scheduled, required, range[0], range[1]);
		hours.setEmployeeOrgID(org.getID());
		hours.setTimeZone(org.getTimeZone());
		return hours;
	}
}
