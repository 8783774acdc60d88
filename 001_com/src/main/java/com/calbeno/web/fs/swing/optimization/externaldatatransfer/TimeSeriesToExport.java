/*
 * Pairs a time series with a caption, the unit its values are in and a second target unit. All
 * four are fixed at construction and only read afterwards.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;

class TimeSeriesToExport {

	private String m_caption;
	private ITimeSeries m_timeSeries;
	private TimeUnit m_timeUnit;
	private TimeUnit m_targetTimeUnit;

	public TimeSeriesToExport(String caption, ITimeSeries timeSeries, TimeUnit timeUnit, TimeUnit targetTimeUnit)
	{
		m_timeSeries = timeSeries;
		m_timeUnit = timeUnit;
		m_caption = caption;
		m_targetTimeUnit = targetTimeUnit;
	}

	public String getCaption()
	{
		return m_caption;
	}

	public TimeUnit getTargetTimeUnit()
	{
		return m_targetTimeUnit;
	}

	public ITimeSeries getTimeSeries()
	{
		return m_timeSeries;
	}

	public TimeUnit getTimeUnit()
	{
		return m_timeUnit;
	}

}
