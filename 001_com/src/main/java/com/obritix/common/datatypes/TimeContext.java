/*
 * Holds a time zone, a starting day of the week and a day boundary in minutes after midnight as
 * one value with no setters. The zone is cloned on the way in and on the way out, so callers never
 * share it with this object. Equality and hashing cover all three fields. Custom serialization
 * writes the zone as its ID string, followed by the day and the boundary.
 */
package com.obritix.common.datatypes;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TimeZone;

public final class TimeContext implements Serializable {
	private static final int MINUTES_PER_DAY = 60 * 24;
	private static final int DAYS_PER_WEEK = 7;
	
	private TimeZone m_timeZone;
	private DayOfWeek m_startDayOfWeek;
	private int m_dayBoundary;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Splits a week offset in minutes into a day and a time. For example, 1500 gives day count
	 * 1500/1440 = 1 (mod 7 = 1) and boundary 1500 % 1440 = 60. Offsets of 10080 or more wrap back
	 * to day 0.
	 */
	public TimeContext(TimeZone timeZone, int startOfWeekInMinutes) {
		this(
			timeZone,
			DayOfWeek.from0SundayCount((startOfWeekInMinutes / MINUTES_PER_DAY) % DAYS_PER_WEEK),
			startOfWeekInMinutes % MINUTES_PER_DAY);
	}
	
	public TimeContext(TimeZone timeZone, DayOfWeek startDayOfWeek, int dayBoundaryMinsSinceMidnight) {
		m_timeZone = (TimeZone)timeZone.clone();
		m_startDayOfWeek = startDayOfWeek;
		m_dayBoundary = dayBoundaryMinsSinceMidnight;
	}
	
	public TimeZone getTimeZone() {
		return (TimeZone)m_timeZone.clone();
	}
	
	public DayOfWeek getStartDayOfWeek() {
		return m_startDayOfWeek;
	}
	
	public int getDayBoundary() {
		return m_dayBoundary;
	}
	
	public boolean equals(Object o) {
		if (this == o)
			return true;
		else if (!(o instanceof TimeContext))
			return false;
		
		TimeContext other = (TimeContext)o;
		return (m_startDayOfWeek == other.m_startDayOfWeek &&
			m_dayBoundary == other.m_dayBoundary &&
			m_timeZone.equals(other.m_timeZone));
	}
	
	public int hashCode() {
		int result = 17;
		result = 31 * result + m_startDayOfWeek.hashCode();
		result = 31 * result + m_dayBoundary;
		result = 31 * result + m_timeZone.hashCode();
		return result;
	}
	
	public String toString() {
		return "TimeContext[" +
			m_startDayOfWeek +
			", " +
			asTwoDigits(m_dayBoundary / 60) +
			":" +
			asTwoDigits(m_dayBoundary % 60) +
			" (" +
			m_timeZone.getDisplayName() +
			")]";
	}
	
	/**
	 * Yields two characters for 0..99; for example, 7 gives "07", so toString prints a boundary of
	 * 545 as 09:05.
	 */
	private String asTwoDigits(int value) {
		if (value < 0 || value > 100)
			throw new IllegalArgumentException("Tried to format invalid value " + value);
		
		return "" + (value / 10) + (value % 10);
	}
	
	// The time zone is serialized by its ID only
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Readers must read the same three objects in this order. A null zone is written as an
		// empty ID, which readObject leaves as null.
		String timeZoneID = m_timeZone == null ? "" : m_timeZone.getID();
		out.writeObject(timeZoneID);
		out.writeObject(m_startDayOfWeek);
		out.writeObject(m_dayBoundary);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String timeZoneID = (String) in.readObject();
		if (timeZoneID != null && timeZoneID.length() > 0)
			m_timeZone = TimeZone.getTimeZone(timeZoneID);
		
		m_startDayOfWeek = (DayOfWeek) in.readObject();
		m_dayBoundary = ((Integer) in.readObject()).intValue();
	}
}
