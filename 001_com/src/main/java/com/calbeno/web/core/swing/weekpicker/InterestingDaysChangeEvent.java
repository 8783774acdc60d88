package com.calbeno.web.core.swing.weekpicker;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

/**
 * The days to highlight changed; the view start and end dates tell the span they were looked up
 * for.
 */
public class InterestingDaysChangeEvent extends EventObject
{
	private final List<Date> m_interestingDays;
	private final Date m_viewStartDate;
	private final Date m_viewEndDate;

	public InterestingDaysChangeEvent(Object source, List<Date> interestingDays, Date viewStartDate, Date viewEndDate)
	{
		super(source);
		// The list is kept as given, not copied, so later changes made by the sender show through.
		m_interestingDays = interestingDays;
		m_viewStartDate = viewStartDate;
		m_viewEndDate = viewEndDate;
	}

	public List<Date> getInterestingDays()
	{
		return m_interestingDays;
	}

	public Date getViewStartDate()
	{
		return m_viewStartDate;
	}

	public Date getViewEndDate()
	{
		return m_viewEndDate;
	}
}
