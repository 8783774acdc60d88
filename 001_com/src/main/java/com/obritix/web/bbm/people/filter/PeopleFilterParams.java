package com.obritix.web.bbm.people.filter;

import java.io.Serializable;
import java.util.Date;

/**
 * What the people pages filter employees by: the name of the employee filter (a stored filter of
 * the user or one of the built-in "all people" names) and, when the filter's time period is that
 * of a scheduling period, the start and end of that period (null otherwise).
 */
public class PeopleFilterParams implements Serializable {

	private final String m_filterName;
	private final Date m_startDate;
	private final Date m_endDate;

	public PeopleFilterParams(String filterName, Date startDate, Date endDate) {
		m_filterName = filterName;
		m_startDate = startDate;
		m_endDate = endDate;
	}

	public String getFilterName() {
		return m_filterName;
	}

	public Date getStartDate() {
		return m_startDate;
	}

	public Date getEndDate() {
		return m_endDate;
	}
}
