/*
 * Records, for one employee and one kind of change, the time ranges that changed, merging
 * overlapping ranges as they are added. The type is one of the four negative constants, and the
 * events collection can be attached separately.
 */
package com.obritix.web.am.swing.adherence.datamanagement;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Data class to hold an employee's changes
 */
public class EmployeeAdherenceChanges {
	/**
	 * The four change kinds use negative values from -1 to -4.
	 */
	public static final int SCHEDULEDEVENT_CHANGES = -1;
	public static final int ACTUALEVENT_CHANGES = -2;
	public static final int ADHERENCEEXCEPTION_CHANGES = -3;
	public static final int TRACKINGEVENT_CHANGES = -4;
	
	private ID m_employeeID;
	private int m_type;
	private ArrayList m_listTimeRanges;
	/**
	 * Starts as an empty list, so getEvents returns null only after setEvents(null).
	 */
	private Collection m_events = Collections.emptyList();

	public EmployeeAdherenceChanges(ID employeeID, int type) {
		m_employeeID = employeeID;
		m_type = type;
		m_listTimeRanges = new ArrayList();
	}

	/**
	 * Removes every stored range that joinWithOverlap can merge with the growing range and then
	 * adds the merged result. If it returns the union, stored ranges 9–10 and 11–12 plus a new
	 * 9:30–11:30 leave one range, 9–12.
	 */
	public void addChange(TimeRange range) {
		TimeRange rangeToAdd = range;
		for (Iterator itRanges = m_listTimeRanges.iterator(); itRanges.hasNext();) {
			TimeRange nextRange = (TimeRange) itRanges.next();
			TimeRange attemptedJoin = rangeToAdd.joinWithOverlap(nextRange);
			if (attemptedJoin != null) {
				itRanges.remove();
				rangeToAdd = attemptedJoin;
			}
		}
		m_listTimeRanges.add(rangeToAdd);
	}
	
	public boolean hasChanges() {
		return m_listTimeRanges != null && m_listTimeRanges.size() > 0;
	}
	
	public ID getEmployeeID() {
		return m_employeeID;
	}

	public int getType() {
		return m_type;
	}
	
	/**
	 * Returns the live list, so changes a caller makes alter this object's ranges.
	 */
	public ArrayList getTimeRanges() {
		return m_listTimeRanges;
	}

	public Collection getEvents() {
		return m_events;
	}

	public void setEvents(Collection events) {
		m_events = events;
	}
}
