/*
 * Builds the labels for the one-column row header beside the hours-of-operation grid, computing
 * them once at construction. Daily granularity gets a single localized label, and hourly
 * granularity gets one time-of-day label per row, shifted by the time context's day boundary.
 */
package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.calbeno.web.fs.swing.shrinkage.HoursOfOperation24TableModel.Granularity;

import java.util.Calendar;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Row Header model for Hours of Operation. Handles daily and hourly granularity.
 */
public class HoursOfOperation24RowHeaderModel extends AbstractTableModel
{
	private int m_rowCount;
	private Localizer m_localizer;
	private String[] m_rowHeaders;

	public HoursOfOperation24RowHeaderModel(Granularity granularity, Date startDate, TimeContext timeContext, Localizer localizer)
	{
		this.m_localizer = localizer;
		// Must be set before initRowHeaders, which sizes the label array from getRowCount.
		this.m_rowCount = granularity.getRowCount();
		initRowHeaders(granularity, startDate, timeContext);
	}

	protected void initRowHeaders(Granularity granularity, Date startDate, TimeContext timeContext)
	{
		m_rowHeaders = new String[getRowCount()];
		if (granularity == Granularity.Daily)
		{
			m_rowHeaders[0] = m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "DAILY_VALUES");
		}
		else
		{
			Calendar c = Calendar.getInstance(timeContext.getTimeZone());
			c.setTime(startDate);
			// For 24 hourly rows the step is 60 minutes, so minutes 0, 60, …, 1380 fill rows 0 to
			// 23; with a 360-minute day boundary, row 0 is labelled 360 minutes.
			int increment = 1440 / (getRowCount());
			for (int minutes = 0; minutes < 1440; minutes += increment)
			{
				int index = minutes / increment;
				m_rowHeaders[index] = m_localizer.formatTimeInMins(minutes + timeContext.getDayBoundary());
				c.add(Calendar.HOUR_OF_DAY, 1);
			}
		}
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public int getRowCount()
	{
		return m_rowCount;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return m_rowHeaders[rowIndex];
	}
}
