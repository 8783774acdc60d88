/*
 * Mutable record of a calendar entry: a key, a start and end date, display and tooltip text, and
 * an editable flag. Sorting with compareTo orders entries by start date, then end date, then text.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.util.Date;

public class EventTextCell implements Comparable {
	Object m_id;
	Date m_startDate;
	Date m_endDate;
	String m_text;
	String m_tooltip;
	boolean m_isEditable;

	public EventTextCell(Object id, Date startDate, Date endDate,
			String text, String tooltip, boolean isEditable) {
		m_id = id;
		m_startDate = startDate;
		m_endDate = endDate;
		m_text = text;
		m_tooltip = tooltip;
		m_isEditable = isEditable;
	}

	public Object getId() {
		return m_id;
	}
	public void setId(Object id) {
		m_id = id;
	}
	public Date getStartDate() {
		return m_startDate;
	}
	public void setStartDate(Date startDate) {
		m_startDate = startDate;
	}
	public Date getEndDate() {
		return m_endDate;
	}
	public void setEndDate(Date endDate) {
		m_endDate = endDate;
	}
	public String getText() {
		return m_text;
	}
	public void setText(String text) {
		m_text = text;
	}
	public String getTooltip() {
		return m_tooltip;
	}
	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}
	public boolean isEditable() {
		return m_isEditable;
	}
	public void setIsEditable(boolean isEditable) {
		m_isEditable = isEditable;
	}
	/**
	 * Example: two entries both start at 09:00 and end at 10:00 and 11:00, so they are ordered by
	 * end date and the 10:00 one sorts first; a null date or text in either cell throws
	 * NullPointerException.
	 */
	public int compareTo(EventTextCell obj) {
		int startComp = m_startDate.compareTo(obj.m_startDate);
		if (startComp == 0) {
			int endComp = m_endDate.compareTo(obj.m_endDate);
			if (endComp == 0) {
				return m_text.compareTo(obj.m_text);
			}
			return endComp;
		}
		return startComp;
	}
	/**
	 * Raw Comparable entry point; passing anything other than an EventTextCell throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj) {
		return compareTo((EventTextCell)obj);
	}
}
