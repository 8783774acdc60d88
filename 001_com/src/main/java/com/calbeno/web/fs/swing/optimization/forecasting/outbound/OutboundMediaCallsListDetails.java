/*
 * Holds one list's start and end times, length and retries as returned by the creation and edit
 * dialogs, read field by field when the view calls the model.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import java.util.Date;

class OutboundMediaCallsListDetails
{
	private Date m_startTime;
	private Date m_endTime;
	private int m_length;
	private int m_retires;
	
	public OutboundMediaCallsListDetails( Date start, Date end, int length, int retries )
	{
		super();
		m_startTime = start;
		m_endTime = end;
		m_length = length;
		m_retires = retries;
	}
	
	public Date getStartTime()
	{
		return m_startTime;
	}
	
	public Date getEndTime()
	{
		return m_endTime;
	}
	
	public int getLength()
	{
		return m_length;
	}
	
	public int getRetries()
	{
		return m_retires;
	}
}
