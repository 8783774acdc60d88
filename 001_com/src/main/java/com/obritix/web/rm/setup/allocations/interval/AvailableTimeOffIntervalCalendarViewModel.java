/*
 * Converts an interval calendar between its model form and a string form for the web layer. One
 * constructor formats a TOIntervalCalendar's range and wraps each of its intervals.
 * getIntervalAllocations turns the string intervals back into TOIntervalAllocations for a pool.
 * getTOIntervalCalendar rebuilds a calendar model from the stored range and a caller-supplied list
 * of database allocations, not from the string intervals. All date strings must match the format
 * passed to each method.
 */
package com.obritix.web.rm.setup.allocations.interval;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocationFactory;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * String-based view of a TOIntervalCalendar: formatted start and end times
 * plus a list of string-based intervals, convertible back into
 * TOIntervalAllocation and TOIntervalCalendar model objects.
 */
public class AvailableTimeOffIntervalCalendarViewModel {

	private String startTime, endTime;
	private List<AvailableTimeOffIntervalCalendarInterval> intervals;

	public AvailableTimeOffIntervalCalendarViewModel() {
		intervals = new ArrayList<AvailableTimeOffIntervalCalendarInterval>();
	}

	/**
	 * Intervals are wrapped in the order the calendar returns them.
	 */
	public AvailableTimeOffIntervalCalendarViewModel(TOIntervalCalendar toic, SimpleDateFormat dateTimeAttributeFormat, NumberFormat numberFormat) {
		this.intervals = new ArrayList<AvailableTimeOffIntervalCalendarInterval>();

		startTime = dateTimeAttributeFormat.format(toic.getStartTime());
		endTime = dateTimeAttributeFormat.format(toic.getEndTime());

		for (TOIntervalCalendarInterval interval : toic.getIntervals()) {
			intervals.add(new AvailableTimeOffIntervalCalendarInterval(interval, dateTimeAttributeFormat, numberFormat));
		}
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<AvailableTimeOffIntervalCalendarInterval> getIntervals() {
		return intervals;
	}

	public void setIntervals(List<AvailableTimeOffIntervalCalendarInterval> intervals) {
		this.intervals = intervals;
	}

	/**
	 * The result keeps the order and size of the list. The first interval that fails to parse
	 * aborts the whole conversion with ParseException.
	 */
	public List<TOIntervalAllocation> getIntervalAllocations(ID poolID, SimpleDateFormat dateTimeAttributeFormat, NumberFormat numberFormat) throws ParseException {
		List<TOIntervalAllocation> toIntervals = new ArrayList<TOIntervalAllocation>(intervals.size());

		for (AvailableTimeOffIntervalCalendarInterval interval : this.intervals) {
			toIntervals.add(interval.toIntervalAllocation(poolID, dateTimeAttributeFormat, numberFormat));
		}

		return toIntervals;
	}

	/**
	 * Steps: parse the stored range, then create a calendar in the organization's time zone. Next,
	 * derive the intervals for that range from dbIntervals, wrap them against the range and pool,
	 * and add them. Finally, split the calendar into days and add the blackout days. A malformed
	 * startTime or endTime throws ParseException before anything is built.
	 */
	public TOIntervalCalendar getTOIntervalCalendar(ID toPoolID, Organization org,
			List<TOIntervalAllocation> dbIntervals, Collection<BlackoutDay> blackoutDays,
			SimpleDateFormat dateTimeAttributeFormat)
			throws ParseException {

		Date startDateTime = dateTimeAttributeFormat.parse(startTime);
		Date endDateTime = dateTimeAttributeFormat.parse(endTime);

		TOIntervalCalendar intervalCalendar = new TOIntervalCalendar(
			startDateTime,
			endDateTime,
			org.getTimeZone());

		// The database allocations are combined with the organization's time zone and day-boundary
		// offset. A new TOIntervalAllocationFactory is passed on each call.
		List<TOIntervalAllocation> continuousIntervals =
			TOIntervalCalendarUtil.getIntervals(
				startDateTime,
				endDateTime,
				dbIntervals,
				org.getTimeZone(),
				org.getDayBoundaryOffset(),
				new TOIntervalAllocationFactory());

		// The calendar's own range, passed with the pool ID when the intervals are wrapped.
		TimeRange toCalRange = new TimeRange(startDateTime, endDateTime);

		intervalCalendar.addIntervals(
			TOIntervalCalendarUtil.wrapIntervals(continuousIntervals, toCalRange, toPoolID));

		// Split the intervals into days, then add the blackout days
		intervalCalendar.splitIntoDays();

		intervalCalendar.addBlackoutDays(
			blackoutDays,
			org.getTimeZone(),
			org.getDayBoundaryOffset());

		return intervalCalendar;
	}

	@Override
	public String toString() {
		return String.format("Intervals: %s", intervals);
	}
}
