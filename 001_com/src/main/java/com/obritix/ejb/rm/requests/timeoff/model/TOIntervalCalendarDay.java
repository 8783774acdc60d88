/*
 * Holds one day's span and the time off intervals that fall within it, plus an optional blackout
 * day. TOIntervalCalendar.splitIntoDays creates each day, adds the intervals it has clipped to the
 * day's bounds through add, and addBlackoutDays attaches a blackout day when its start matches.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A time range that holds all of the time off intervals between {@link #startTime} and {@link #endTime}.
 */
public class TOIntervalCalendarDay {

	private BlackoutDay blackoutDay;
	private Date startTime;
	private Date endTime;
	private List<TOIntervalCalendarInterval> intervals = new ArrayList<>();

	public TOIntervalCalendarDay(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Copies the varargs array's elements into the list, so later changes to the array don't reach
	 * this day.
	 */
	public TOIntervalCalendarDay(Date startTime, Date endTime, TOIntervalCalendarInterval... intervals) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.intervals.addAll(Arrays.asList(intervals));
	}

	public void add(TOIntervalCalendarInterval interval) {
		intervals.add(interval);
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public List<TOIntervalCalendarInterval> getIntervals() {
		return intervals;
	}

	/**
	 * Length in milliseconds, end minus start; the calendar compares it with 86400000 (24 hours)
	 * to spot a day changed by DST and uses it to pick its longest day.
	 */
	public long getLength() {
		return endTime.getTime() - startTime.getTime();
	}
	
	public BlackoutDay getBlackoutDay() {
		return blackoutDay;
	}
	
	public void setBlackoutDay(BlackoutDay blackoutDay) {
		this.blackoutDay = blackoutDay;
	}
	
	public boolean isBlackoutDay() {
		return blackoutDay != null;
	}

	@Override
	public String toString() {
		return String.format("%s - %s, Intervals: %s", startTime, endTime, intervals.size());
	}
}
