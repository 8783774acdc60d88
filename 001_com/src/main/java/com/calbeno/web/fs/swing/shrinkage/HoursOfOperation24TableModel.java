/*
 * Holds an editable grid with one column per day from the start date up to, but not including, the
 * end date, and one or 24 rows per day by granularity. The constructor steps a calendar one day at
 * a time in the time context's zone to build the column headers and to pick, for each day, the
 * hours-of-operation assignment covering that day's start. isCellEditable compares a cell's minute
 * span with that day's open and close minutes, and getValueAt reports null for closed cells.
 * getValues and setValues exchange the grid day by day.
 */
package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.HOOAssignment;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * 
 * Table model for Hours Of Operation.
 * 
 */
public class HoursOfOperation24TableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * After construction this holds exactly one assignment per day column, indexed by column.
	 */
	private List<HOOAssignment> m_hoursOfOperationByDay = new ArrayList<HOOAssignment>();
	private TimeContext m_timeContext;
	private final Date m_startDate;
	private final Date m_endDate;
	private int m_numDays;
	private final int m_rowCount;
	private final Localizer m_localizer;
	/**
	 * Indexed [row][day column] and sized once the day count is known.
	 */
	private Object[][] m_data;

	private String[] m_colHeaders;

	public enum Granularity
	{
		Daily(1), Hourly(24);
		private final int rows;

		Granularity(int rows)
		{
			this.rows = rows;
		}

		public int getRowCount()
		{
			return rows;
		}
	}

	public HoursOfOperation24TableModel(Granularity granularity, Collection<? extends HOOAssignment> hoursOfOperation,
			TimeContext timeContext, Date startDate, Date endDate, Localizer localizer)
	{
		this(granularity, hoursOfOperation, timeContext, startDate, endDate, localizer, null);
	}

	public HoursOfOperation24TableModel(Granularity granularity, Collection<? extends HOOAssignment> hoursOfOperation,
			TimeContext timeContext, Date startDate, Date endDate, Localizer localizer, Format columnHeaderDisplayFormat)
	{
		this.m_hoursOfOperationByDay.addAll(hoursOfOperation);
		this.m_timeContext = timeContext;
		this.m_startDate = startDate;
		this.m_endDate = endDate;
		this.m_localizer = localizer;
		this.m_rowCount = granularity.rows;

		this.m_numDays = 0;
		Calendar tempCal = Calendar.getInstance(timeContext.getTimeZone());
		tempCal.setTime(startDate);
		if (columnHeaderDisplayFormat == null)
		{
			columnHeaderDisplayFormat = getDefaultColumnHeaderFormat(m_timeContext.getTimeZone());
		}
		LinkedList<String> colHeaderList = new LinkedList<String>();
		// Counts the day steps that begin before the end date: a Monday 00:00 start with a
		// Thursday 00:00 end gives three columns, and an end not after the start gives none.
		while (tempCal.getTime().before(endDate))
		{
			colHeaderList.add(columnHeaderDisplayFormat.format(tempCal.getTime()));
			tempCal.add(Calendar.DAY_OF_YEAR, 1);
			m_numDays++;
		}
		m_colHeaders = colHeaderList.toArray(new String[colHeaderList.size()]);
		m_data = new Object[m_rowCount][m_numDays];
		initHOOByCol(hoursOfOperation);
	}

	private void initHOOByCol(Collection<? extends HOOAssignment> uniqueHOOAssignments)
	{
		// Drops the copy added by the constructor so that list positions line up with day columns.
		m_hoursOfOperationByDay.clear();
		Calendar tempCal = Calendar.getInstance(m_timeContext.getTimeZone());
		tempCal.setTime(m_startDate);
		HOOAssignment currentHOO = null;
		while (tempCal.getTime().before(m_endDate))
		{
			Date timeCursor = tempCal.getTime();
			// Keeps the previous assignment while the cursor lies in its half-open span [start,
			// end); otherwise the first covering assignment in iteration order is taken.
			if (currentHOO == null || (currentHOO.getStartTime().after(timeCursor) || !currentHOO.getEndTime().after(timeCursor)))
			{
				boolean found = false;
				for (HOOAssignment hoo : uniqueHOOAssignments)
				{
					if (!timeCursor.before(hoo.getStartTime()) && (timeCursor.before(hoo.getEndTime())))
					{
						currentHOO = hoo;
						found = true;
						break;
					}
				}
				// A day with no covering assignment aborts construction with
				// IllegalArgumentException.
				if (!found)
					throw new IllegalArgumentException("HOO not specified for date: " + timeCursor);
			}
			m_hoursOfOperationByDay.add(currentHOO);
			tempCal.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	@Override
	public int getColumnCount()
	{
		return m_numDays;
	}

	@Override
	public int getRowCount()
	{
		return m_rowCount;
	}

	protected Format getDefaultColumnHeaderFormat()
	{
		return new SimpleDateFormat(m_localizer.i18n("com.obritix.common.l10n.RegionalFormatBundle",
				"DATE_NOYEAR_DAYINWEEKFULL_FORMAT"));
	}

	protected Format getDefaultColumnHeaderFormat(TimeZone tZ)
	{
		if (tZ == null)
			tZ = TimeZoneUtil.DEFAULT_TIMEZONE;
		SimpleDateFormat spDateFormat = new SimpleDateFormat(m_localizer.i18n("com.obritix.common.l10n.RegionalFormatBundle",
				"DATE_NOYEAR_DAYINWEEKFULL_FORMAT"));
		spDateFormat.setTimeZone(tZ);
		return spDateFormat;
	}

	@Override
	public String getColumnName(int column)
	{
		return m_colHeaders[column];
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// a cell is editable only if its time span overlaps the open hours of its day
		Calendar c = Calendar.getInstance(m_timeContext.getTimeZone());
		c.setTime(m_startDate);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). From a Friday start (6), column 1
		// gives 7 % 7 = 0, which is mapped back to 7, and column 2 gives 1, which is Sunday.
		int dow = (c.get(Calendar.DAY_OF_WEEK) + column) % 7;
		if (dow == 0)
			dow = 7;
		HOOAssignment currentHOO = m_hoursOfOperationByDay.get(column);
		int hooStartMins = currentHOO.getDayOpen((short)dow);
		int hooEndMins = currentHOO.getDayClose((short)dow);
		// With a zero day boundary, hourly row 9 spans 540 to 600 minutes, so it overlaps an
		// opening of 540 to 1020. Row 8 (480 to 540) does not overlap, because the test uses
		// strict comparisons.
		int cellMinsStart = m_timeContext.getDayBoundary() + row * 24 * 60 / m_rowCount;
		int cellMinsEnd = m_timeContext.getDayBoundary() + (row + 1) * 24 * 60 / m_rowCount;
		return cellMinsStart < hooEndMins && cellMinsEnd > hooStartMins;
	}


	@Override
	public Object getValueAt(int row, int col)
	{
		if (!isCellEditable(row, col))
			return null;
		return m_data[row][col];
	}

	@Override
	public void setValueAt(Object object, int row, int col)
	{
		// Null input is ignored, so this method never clears a cell.
		if (object == null)
			return;
		if (object instanceof String)
		{
			object = translateStringToDataType((String) object);
		}
		Object oldValue = m_data[row][col];
		// An update event is fired only when the stored value actually changes.
		if (object != oldValue && (object == null || !object.equals(oldValue)))
		{
			m_data[row][col] = object;
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * Returns the string unchanged; a subclass can override this to convert typed text.
	 */
	public Object translateStringToDataType(String object)
	{
		return object;
	}

	/**
	 * Keys are each day's start instant, stepped as in the constructor, and each array gathers
	 * that day's column across all rows.
	 */
	public SortedMap<Date, Object[]> getValues()
	{
		TreeMap<Date, Object[]> map = new TreeMap<Date, Object[]>();
		Calendar c = Calendar.getInstance(m_timeContext.getTimeZone());
		c.setTime(m_startDate);
		int dayCounter = 0;
		while (c.getTime().before(m_endDate))
		{
			Object[] dayValues = new Object[getRowCount()];
			for (int x = 0; x < getRowCount(); x++)
				dayValues[x] = m_data[x][dayCounter];
			map.put(c.getTime(), dayValues);
			c.add(Calendar.DAY_OF_YEAR, 1);
			dayCounter++;
		}
		return map;
	}

	/**
	 * Each list entry fills the next day column from row 0. Values beyond the row count are
	 * dropped, shorter arrays leave the lower rows unchanged, and editability is not checked. One
	 * data-changed event is fired after all writes.
	 */
	public void setValues(List<Object[]> values)
	{
		int dayCounter = 0;
		for (Object[] oa : values)
		{
			int rowCounter = 0;
			for (Object o : oa)
			{
				m_data[rowCounter][dayCounter] = o;
				rowCounter++;
				if (rowCounter >= m_rowCount)
					break;
			}
			dayCounter++;
		}
		fireTableDataChanged();
	}
}
