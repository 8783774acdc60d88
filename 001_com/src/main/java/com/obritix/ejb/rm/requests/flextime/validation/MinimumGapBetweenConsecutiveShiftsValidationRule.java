/*
 * Checks that the overtime extensions added by a flex request leave at least the org's minimum
 * number of minutes before and after the employee's other published shifts. validate reads the
 * minimum from the org and, when it is positive, loads the published shift assignments in a window
 * around all makeup and gap durations. It widens each shift by its matching makeup, then measures
 * from the outer edge of every requested extension to those ranges. The shortfalls it collects are
 * turned into one ValidationResult. Every lookup goes through the FTValidationCache attached to
 * the request.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class MinimumGapBetweenConsecutiveShiftsValidationRule implements
		Validator {
	public static final String MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS = "MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS";
	public static final ID RULE_ID = new ID(-194070);
	private static final String CLASS_NAME = MinimumGapBetweenConsecutiveShiftsValidationRule.class
			.getName();
	private static final Category LOG = Log.initCategory(CLASS_NAME);

	public ValidationResult validate(Validatable object) throws Exception {
		LOG.debug(RmUtil.dumpEnterMethod("validate", object));
		TORequest toRequest = (TORequest) object;
		int minTimeBetweenShift = getMinTimeBetweenShift(toRequest);
		ValidationResult result = null;
		// A minimum of zero or less disables the check, and validate then returns null without
		// loading any shifts.
		if (minTimeBetweenShift > 0) {
			Collection<ShiftAssignment> shiftAssignments = getShiftAssignments(toRequest, minTimeBetweenShift);
			Collection<TimeRange> eventTimeRanges = getTimeRangesWithMakeup(shiftAssignments, toRequest);
			result = checkMinimumGap(toRequest, eventTimeRanges, minTimeBetweenShift);
		}
		LOG.debug(RmUtil.dumpExitMethod("validate", result));
		return result;
	}

	//get shift and ot durations. if extension has makeup, update shift and ot durations 
	private Collection<TimeRange> getTimeRangesWithMakeup(Collection<ShiftAssignment> shiftAssignments, TORequest tor) {
		Collection<TimeRange> result = new ArrayList<TimeRange>();
		for (ShiftAssignment sa: shiftAssignments) {
			Date eventStart = sa.getStartTime();
			Date eventEnd = sa.getEndTime();
			TimeRange mainShift = sa.getMainShiftTimeRange();
			//for shifts, adjust original duration according to make ups
			for (FlexRequestMakeup flexMakeup: tor.getFlexRequestMakeupList()) {
				// A makeup belongs to a shift when both its recorded shift start and end equal the
				// shift's main range. Only the first match is merged, taking the earlier start and
				// the later end. For example, shift 09:00-17:00 with makeup 17:30-18:30 becomes
				// 09:00-18:30.
				if (flexMakeup.getShiftStartTime().equals(mainShift.getStartDate())
						&& flexMakeup.getShiftEndTime().equals(mainShift.getEndDate())){
					eventStart = Collections.min(Arrays.asList(eventStart, flexMakeup.getStartTime()));
					eventEnd = Collections.max(Arrays.asList(eventEnd, flexMakeup.getEndTime()));
					break;
				}
			}
			result.add(new TimeRange(eventStart, eventEnd));
		}
		return result;
	}
	
	private ValidationResult checkMinimumGap(TORequest tor, Collection<TimeRange> eventTimeRanges, int minTimeBetweenShift) throws Exception {
		Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();
		// The Calendar uses the org's time zone, so the minute arithmetic below follows that
		// zone's calendar.
		Calendar cal = Calendar.getInstance(getTimeZone(tor));
		for (FlexRequestMakeup flexMakeup: tor.getFlexRequestMakeupList()) {
			// The outer edge of a before-extension lies gap plus duration minutes ahead of the
			// recorded shift start. For example, a start of 09:00 with a 15-minute gap and a
			// 60-minute duration gives 07:45, and earlier events are then measured back from that
			// point.
			if (flexMakeup.getExtBeforeActivityID() != null) {
				cal.setTime(flexMakeup.getShiftStartTime());
				cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
				conflicts.addAll(checkMinimumGapBefore(cal.getTime(), eventTimeRanges, minTimeBetweenShift));
			}
			// The outer edge of an after-extension lies gap plus duration minutes after the
			// recorded shift end. For example, an end of 17:00 with a 15-minute gap and a
			// 60-minute duration gives 18:15.
			if (flexMakeup.getExtAfterActivityID() != null) {
				cal.setTime(flexMakeup.getShiftEndTime());
				cal.add(Calendar.MINUTE, (flexMakeup.getExtAfterGap() + flexMakeup.getExtAfterDuration()));
				conflicts.addAll(checkMinimumGapAfter(cal.getTime(), eventTimeRanges, minTimeBetweenShift));
			}
		}
		ID empID = tor.getEmployeeID();
		String empName = getEmployeeName(tor, empID);
		return RequestUtil.setValidationResult(empID, empName, tor, conflicts, CLASS_NAME);
	}
	
	private ShiftsConflict createConflict(Date date, int gap, int minSpacingMinutes) {
		// The conflict carries the shortfall, minimum minus actual gap, with the minimum as its
		// target. For example, a minimum of 600 and a gap of 585 record 15.
		ShiftsConflict conflict = new ShiftsConflict(113, minSpacingMinutes - gap, date);
		conflict.setDoubleTarget(minSpacingMinutes);
		return conflict;
	}
	
	private Collection<ShiftsConflict> checkMinimumGapBefore(Date time, Collection<TimeRange> timeRanges, int minSpacingMinutes) {
		Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();
		for (TimeRange timeRange: timeRanges) {
			// Any range starting before the point is treated as preceding it. Its gap runs from
			// the range's end to the point in whole minutes, truncated. An overlapping range gives
			// a negative gap, so it always falls short. For example, an end at 22:00 and a point
			// at 07:45 the next day give 585.
			if (timeRange.getStartDate().before(time)) {
				long gap = (time.getTime() - timeRange.getEndDate().getTime()) / (1000 * 60);
				if (gap<minSpacingMinutes) {
					conflicts.add(createConflict(time, (int)gap, minSpacingMinutes));
				}
			}
		}
		return conflicts;
	}
	
	private Collection<ShiftsConflict> checkMinimumGapAfter(Date time, Collection<TimeRange> timeRanges, int minSpacingMinutes) {
		Collection<ShiftsConflict> conflicts = new ArrayList<ShiftsConflict>();
		for (TimeRange timeRange: timeRanges) {
			// This mirrors the before check. Any range ending after the point counts as following
			// it, and the gap runs from the point to the range's start, so an overlap gives a
			// negative gap and is reported.
			if (timeRange.getEndDate().after(time)) {
				long gap = (timeRange.getStartDate().getTime() - time.getTime()) / (1000 * 60);
				if (gap<minSpacingMinutes) {
					conflicts.add(createConflict(time, (int)gap, minSpacingMinutes));
				}
			}
		}
		return conflicts;
	}	
	
	private Collection<ShiftAssignment> getShiftAssignments(TORequest toRequest, int minTimeBetweenShift) throws Exception {
		Collection<TimeRange> makeupDurations = getMakeupAndGapDurations(toRequest);
		// The min and max elements follow TimeRange's natural ordering, and an empty collection
		// throws NoSuchElementException. Padding both ends by the minimum gap ensures that any
		// shift close enough to violate it is loaded.
		Date checkStartDate = addMinutes(Collections.min(makeupDurations).getStartDate(), getTimeZone(toRequest), -minTimeBetweenShift);
		Date checkEndDate = addMinutes(Collections.max(makeupDurations).getEndDate(), getTimeZone(toRequest), minTimeBetweenShift);
		return getPublishedShiftAssignments(toRequest, new TimeRange(checkStartDate, checkEndDate));
	}
	
	private Date addMinutes(Date date, TimeZone tz, int mins) {
        // Adding minutes through a zoned Calendar keeps the shift in step with that zone's
        // calendar.
        Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		cal.add(Calendar.MINUTE, mins);
		return cal.getTime();
	}
	
	private Collection<TimeRange> getMakeupAndGapDurations(TORequest toRequest) throws Exception {
		return getFTValidationCache(toRequest).getMakeupAndGapDurations();
	}
	
	private int getMinTimeBetweenShift(TORequest toRequest) throws Exception {
		return getFTValidationCache(toRequest).getOrg().getMinTimeBetweenShift();
	}
	
	private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor,
			TimeRange from) throws Exception {
		return getFTValidationCache(tor).getPublishedShiftAssignments(from);
	}
	
	private String getEmployeeName(TORequest tor, ID empID) throws Exception {
		return getFTValidationCache(tor).getEmployeeNameByID(empID);
	}	
	
	private TimeZone getTimeZone(TORequest tor) throws Exception {
		return getFTValidationCache(tor).getOrg().getTimeZone();
	}	
	
	/**
	 * This cast throws ClassCastException if the request carries a cache of another type.
	 */
	protected FTValidationCache getFTValidationCache(TORequest toRequest) {		
		return (FTValidationCache)toRequest.getCache();
	}	
}
