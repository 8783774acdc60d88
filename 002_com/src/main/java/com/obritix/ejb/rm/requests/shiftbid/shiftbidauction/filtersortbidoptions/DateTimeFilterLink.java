/*
 * Tests a date against a time-of-day condition in a given time zone and serves as a nested
 * criterion inside other filter links. The last setter called picks the mode. isValidDate converts
 * the date with RmFilterUtil.dateToTime and compares the result with the stored bounds.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.ejb.rm.util.RmFilterUtil;

import java.util.Date;
import java.util.TimeZone;

public class DateTimeFilterLink extends RmFilterChain {
	private static final long serialVersionUID = 1L;
	
	private static final int ANY_TIME = 4;
	private static final int BEFORE_TIME = 5;
	private static final int AFTER_TIME = 6;
	private static final int BETWEEN_TIME = 7;
	
	
	private int timeType;
	private int startTime;
	private int endTime;
	private final TimeZone timeZone;
	

	public DateTimeFilterLink(TimeZone tz) {
		timeType = RmFilterChain.UNDEFINED;
		startTime = 0;
		endTime = 0;
		timeZone = tz;
	}

	/**
	 * The before bound is kept in startTime, and setAfter keeps its bound in endTime; isValidDate
	 * reads them that way.
	 */
	public void setBefore(int sec) {
		timeType = BEFORE_TIME;
		startTime = sec;
	}
	
	public void setAfter(int sec) {
		timeType = AFTER_TIME;
		endTime = sec;
	}
	
	public void setEqual(int sec) {
		timeType = ANY_TIME;
		startTime = sec;
	}
	
	public void setBetween(int before, int after) {
		timeType = BETWEEN_TIME;
		startTime = before;
		endTime = after;
	}
	
	public boolean isValidDate(Date date) {
		int sec = RmFilterUtil.dateToTime(date, 0, timeZone);
		// All bounds are inclusive; for example, after setBetween(100, 200), 200 passes and 201
		// fails. An unset type (UNDEFINED) rejects every date.
		switch (timeType) {
		case ANY_TIME:
			return (sec == startTime);
		case BEFORE_TIME:
			return (sec <= startTime);
		case AFTER_TIME:
			return (sec >= endTime);
		case BETWEEN_TIME:
			return ((sec >= startTime) && (sec <= endTime));
		default:
			return false;
		}
	}

	/**
	 * Always passes, so as a chain link it lets the rest of the chain decide.
	 */
	protected boolean isScheduleValid(FilterableBidOption sched) {
		return true;
	}
}
