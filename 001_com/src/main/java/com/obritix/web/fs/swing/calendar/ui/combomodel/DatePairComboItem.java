/*
 * Holds a start and end date for a combo box, displaying only the start date through the supplied
 * formatter. Equality and hashing use both dates and ignore the formatter.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePairComboItem {
	private Date m_startDate = null;
	private Date m_endDate = null;
	
	protected SimpleDateFormat m_dtd = null;

	public DatePairComboItem(Date startDate, Date endDate, SimpleDateFormat dtd) {
		m_startDate = startDate;
		m_endDate = endDate;
		m_dtd = dtd;
	}
	
	public Date getStartDate() {
		return m_startDate;
	}

	public Date getEndDate() {
		return m_endDate;
	}

	/**
	 * Only the start date is shown; the formatter must be non-null when the item is displayed.
	 */
	public String toString() {
		return m_dtd.format(m_startDate);
	}
	
	/**
	 * Null-safe match on both dates; items with the same start but different ends are unequal.
	 */
	public boolean equals(DatePairComboItem timePeriodComboItem) {
		return (timePeriodComboItem == null ? false : 
			(m_startDate == null ? timePeriodComboItem.m_startDate == null : m_startDate.equals(timePeriodComboItem.m_startDate)) &&
			(m_endDate == null ? timePeriodComboItem.m_endDate == null : m_endDate.equals(timePeriodComboItem.m_endDate)));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DatePairComboItem)
			return equals((DatePairComboItem) obj);
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (m_startDate == null ? 0 : m_startDate.hashCode());
		result = 31 * result + (m_endDate == null ? 0 : m_endDate.hashCode());
		return  result;
	}
}
