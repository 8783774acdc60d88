package com.obritix.web.bbm.hoo;

import java.io.Serializable;

/**
 * Hours of operation of one week as the HOO form shows them: for each day (0 to 6, in the order
 * of the form's rows) whether it is active and its start and end, in minutes of the day.
 */
public class Hoo implements Serializable {

	private static final int DAYS = 7;

	/**
	 * Days never set read as inactive with start and end 0.
	 */
	private final boolean[] m_isActive = new boolean[DAYS];
	private final short[] m_start = new short[DAYS];
	private final short[] m_end = new short[DAYS];

	/**
	 * Sets one day of the week.
	 * @param day 0 to 6
	 * @param isActive whether the day is active
	 * @param start start in minutes of the day
	 * @param end end in minutes of the day
	 */
	public void setDayHoo(int day, boolean isActive, short start, short end) {
		// A day outside 0 to 6 throws ArrayIndexOutOfBoundsException. Start and end are stored as
		// given, without checking their order.
		m_isActive[day] = isActive;
		m_start[day] = start;
		m_end[day] = end;
	}

	public boolean isDayActive(int day) {
		return m_isActive[day];
	}

	public short getDayHooStart(int day) {
		return m_start[day];
	}

	public short getDayHooEnd(int day) {
		return m_end[day];
	}
}
