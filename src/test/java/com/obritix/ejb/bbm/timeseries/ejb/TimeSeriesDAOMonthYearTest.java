package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/**
 * The months and days with history of a queue (the /qhts/monthyear and /qhts/daymonthyear lists), whose
 * SQL is SQL Server's: STR, DATEPART and DATEADD with a bare date part, [TIME] and "0AND" (the schema's
 * functions and the driver's rewrites, sql-server-forms.md §1, 4, 8, 23).
 */
public class TimeSeriesDAOMonthYearTest
{
	private static final String QUEUE = "TSDAOMONTHYEARTEST-Q";

	@After
	public void deleteHistory() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID = ?", new Object[] { QUEUE });
		} finally {
			jdmo.cleanUp();
		}
	}

	private static Date at(int month, int dayOfMonth, int hour, int minute)
	{
		// The default time zone applies, as in the queries' date parts.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2026, month, dayOfMonth, hour, minute);
		return cal.getTime();
	}

	private static void history(Date time, Double callVolume) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME) VALUES (?,?,?)",
				new Object[] { QUEUE, new Timestamp(time.getTime()), callVolume });
		} finally {
			jdmo.cleanUp();
		}
	}

	@Test
	public void monthsAndDaysWithCallVolumeAsSqlServerWritesThem() throws Exception
	{
		history(at(Calendar.JANUARY, 31, 10, 0), 1.0);
		history(at(Calendar.JANUARY, 31, 23, 30), 4.0);
		history(at(Calendar.MARCH, 2, 10, 0), 2.0);
		// Listed with no range, dropped from a range.
		history(at(Calendar.MARCH, 5, 8, 0), -1.0); // no data: left out of a range
		// A null volume is never listed.
		history(at(Calendar.APRIL, 1, 8, 0), null); // no volume: left out

		// STR writes the number right-justified in 10 characters; 60 minutes on, 31 January 23:30 is in February
		ID queue = new ID(QUEUE);
		// No February without the offset, and no April, whose only row has no volume.
		assertEquals(Arrays.asList("    202601", "    202603"), TimeSeriesDAO.getMonthYearListInActualTimeSeries(queue, 0));
		assertEquals(Arrays.asList("    202601", "    202602", "    202603"), TimeSeriesDAO.getMonthYearListInActualTimeSeries(queue, 60));
		assertEquals(Arrays.asList("  20260131", "  20260302", "  20260305"),
			TimeSeriesDAO.getDayMonthYearListInActualTimeSeries(queue, null, null));
		// Only day 2 remains; day 5 holds only -1.
		assertEquals(Arrays.asList("  20260302"),
			TimeSeriesDAO.getDayMonthYearListInActualTimeSeries(queue, at(Calendar.MARCH, 1, 0, 0), at(Calendar.APRIL, 30, 0, 0)));
	}
}
