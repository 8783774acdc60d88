package com.obritix.ejb.bbm.payroll.model;

import com.obritix.common.datatypes.ID;
import java.io.Serializable;
import java.util.Date;

/**
 * The payroll summary of an employee for a pay period or one day of it: whether it was already posted and whether the employee was not in (had no time) in it.
 */
public class PayrollSummary implements Serializable
{
	static final private long serialVersionUID = 1L;

	/**
	 * Null until PayrollSummarySyncEJB stores the summary.
	 */
	private ID m_id;
	private ID m_idEmployee;
	private ID m_idPayPeriod;
	private Date m_dateStart;
	/**
	 * Exclusive: the first instant after the span, as set by PayrollSummaryManagerEJB.
	 */
	private Date m_dateEnd;
	private boolean m_bPosted;
	/**
	 * True when no time of the employee overlaps the span from start to end.
	 */
	private boolean m_bNotIn;

	public PayrollSummary()
	{
	}

	public ID getID()
	{
		return m_id;
	}

	public void setID(ID value)
	{
		m_id = value;
	}

	public ID getEmployeeID()
	{
		return m_idEmployee;
	}

	public void setEmployeeID(ID value)
	{
		m_idEmployee = value;
	}

	public ID getPayPeriodID()
	{
		return m_idPayPeriod;
	}

	public void setPayPeriodID(ID value)
	{
		m_idPayPeriod = value;
	}

	public Date getStartTime()
	{
		return m_dateStart;
	}

	public void setStartTime(Date value)
	{
		m_dateStart = value;
	}

	public Date getEndTime()
	{
		return m_dateEnd;
	}

	public void setEndTime(Date value)
	{
		m_dateEnd = value;
	}

	public boolean isPosted()
	{
		return m_bPosted;
	}

	public void setPosted(boolean value)
	{
		m_bPosted = value;
	}

	public boolean isNotIn()
	{
		return m_bNotIn;
	}

	public void setNotIn(boolean value)
	{
		m_bNotIn = value;
	}

}
