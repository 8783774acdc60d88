package com.obritix.ejb.rm.requests.timeoff.model;

import java.util.Date;

/**
 * The particular details of a {@link Date}. The details in this class include the time off intervals that the {@link Date} is part of and the
 * non-standard DST day transition properties of the {@link Date}.
 */
public class TOIntervalCalendarIncrement {

	private final Date date;
	private TOIntervalCalendarInterval interval;
	private boolean isNonDstDayTransition;
	/**
	 * Starts at 0, so only positive types can be set.
	 */
	private int type = 0;

	public TOIntervalCalendarIncrement(Date date) {
		this.date = date;
	}

	public TOIntervalCalendarIncrement(Date date, TOIntervalCalendarInterval interval) {
		this(date);
		this.interval = interval;
	}

	public Date getDate() {
		return date;
	}

	public TOIntervalCalendarInterval getInterval() {
		return interval;
	}

	public void setInterval(TOIntervalCalendarInterval interval) {
		this.interval = interval;
	}

	/**
	 * Set only in fall back mode, on increments at the wall time one hour after the transition on
	 * other days.
	 */
	public boolean isNonDstDayTransition() {
		return isNonDstDayTransition;
	}

	public void setIsNonDstDayTransition(boolean isNonDstDayTransition) {
		this.isNonDstDayTransition = isNonDstDayTransition;
	}

	public int getType() {
		return type;
	}

	/**
	 * Higher values win; an equal or lower type leaves the current one.
	 */
	public void setTypeIfHigherPriority(int type) {
		if (type > this.type) {
			this.type = type;
		}
	}

	@Override
	public String toString() {
		return String.format("\"%s, %s\"", date, interval);
	}
}
