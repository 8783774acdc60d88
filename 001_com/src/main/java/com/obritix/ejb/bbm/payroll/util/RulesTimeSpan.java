/*
 * Holds a span's bounds, its organization, time zone name and pay policy. TimeSpanNarrower builds
 * these spans and sorts them by start through compareTo. The constructor is the only place the
 * fields are set.
 */
package com.obritix.ejb.bbm.payroll.util;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * A stretch of time in which one organization assignment and one pay policy of an employee both
 * hold. A null end means open-ended.
 */
public class RulesTimeSpan implements Serializable, Comparable
{
	private static final long serialVersionUID = 1L;

	private Date m_startDate;
	private Date m_endDate;
	private ID m_orgID;
	private String m_orgName;
	private String m_timeZoneName;
	private ID m_payPolicyID;

	public RulesTimeSpan(Date startDate, Date endDate, ID orgID, String orgName, String timeZoneName, ID payPolicyID)
	{
		m_startDate = startDate;
		m_endDate = endDate;
		m_orgID = orgID;
		m_orgName = orgName;
		m_timeZoneName = timeZoneName;
		m_payPolicyID = payPolicyID;
	}

	public Date getStartDate()
	{
		return m_startDate;
	}

	public Date getEndDate()
	{
		return m_endDate;
	}

	public ID getOrgID()
	{
		return m_orgID;
	}

	public String getOrgName()
	{
		return m_orgName;
	}

	public String getTimeZoneName()
	{
		return m_timeZoneName;
	}

	public ID getPayPolicyID()
	{
		return m_payPolicyID;
	}

	/**
	 * Orders by start date.
	 */
	public int compareTo(Object o)
	{
		RulesTimeSpan other = (RulesTimeSpan) o;
		// A null start stands for the open beginning, so it sorts before any dated start, and two
		// null starts compare equal. For example, starts null, 5 and 1 sort as null, 1, 5.
		if (m_startDate == null) {
			return other.m_startDate == null ? 0 : -1;
		}
		// Only the start is compared. Spans with equal starts compare as 0 whatever their end or
		// organization, and the stable Collections.sort keeps them in insertion order.
		return other.m_startDate == null ? 1 : m_startDate.compareTo(other.m_startDate);
	}

	public String toString()
	{
		return "RulesTimeSpan[" + m_startDate + " - " + m_endDate + ", org=" + m_orgID + ", payPolicy=" + m_payPolicyID + "]";
	}
}
