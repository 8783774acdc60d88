/*
 * Runs on rows stored in QUEUEHISTORYTIMESERIES and removed after the test. The asserts fix these
 * rules: a day has history when a queue asked for has a row in the range whose call volume is not
 * -1. Zero counts as history. The range end is excluded. Weeks are listed as ISO-8601 strings of
 * week starts counted from the range start, not from calendar weeks.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.calbeno.web.rest.util.FormatUtils;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The days and weeks with history of queues, through the stored procedures GET_DAYS_WITH_HISTORY
 * and GETWEEKSWITHDATAINACTUALTIMESERIES of the set-up schema (wfm-schema.sql).
 */
public class TimeSeriesDAOHistoryDaysTest
{
	private static final String Q1 = "TSDAOHISTTEST-Q1";
	private static final String Q2 = "TSDAOHISTTEST-Q2";
	private static final String Q3 = "TSDAOHISTTEST-Q3";

	@After
	public void deleteHistory() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID IN (?,?,?)", new Object[] { Q1, Q2, Q3 });
		} finally {
			jdmo.cleanUp();
		}
	}

	private static Date day(int dayOfMonth, int hour, int minute)
	{
		// Uses the JVM's default zone, both for the times stored and for the values expected.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2026, Calendar.MARCH, dayOfMonth, hour, minute);
		return cal.getTime();
	}

	private static void history(String queue, Date time, double callVolume) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME) VALUES (?,?,?)",
				new Object[] { queue, new Timestamp(time.getTime()), Double.valueOf(callVolume) });
		} finally {
			jdmo.cleanUp();
		}
	}

	@Test
	public void daysAndWeeksWithCallVolumeOfTheQueuesInTheRange() throws Exception
	{
		history(Q1, day(2, 10, 0), 5);
		history(Q1, day(2, 11, 15), 3);
		// A call volume of -1 does not count, so day 4 is never listed.
		history(Q1, day(4, 9, 0), -1); // no data
		history(Q1, day(9, 0, 0), 2);
		history(Q1, day(16, 0, 0), 4); // at the end: outside
		// Zero is still data, so Q2 brings in day 5.
		history(Q2, day(5, 23, 45), 0);
		history(Q3, day(3, 12, 0), 7); // a queue not asked for

		List<Date> days = TimeSeriesDAO.getDaysWithHistoryForQueues(Arrays.asList(new ID(Q1), new ID(Q2)), day(2, 0, 0), day(16, 0, 0));
		// Day 2 appears once for its two rows. Day 3 is left out because Q3 was not asked for, and
		// day 16 because it equals the range end.
		assertEquals(Arrays.asList(day(2, 0, 0), day(5, 0, 0), day(9, 0, 0)), days);

		List<String> weeks = TimeSeriesDAO.getWeekListInActualTimeSeries(new ID(Q2), day(2, 0, 0), day(16, 0, 0));
		// Q2's only row, on day 5, lies in the week counted from day 2.
		assertEquals(Arrays.asList(FormatUtils.dateToISO8601SecPrecisionString(day(2, 0, 0))), weeks);
		// From day 3, day 9 is in the week starting day 3 and day 16 in the week starting day 10.
		// Day 16 is inside now that the range ends on day 17.
		weeks = TimeSeriesDAO.getWeekListInActualTimeSeries(new ID(Q1), day(3, 0, 0), day(17, 0, 0));
		assertEquals(Arrays.asList(FormatUtils.dateToISO8601SecPrecisionString(day(3, 0, 0)),
			FormatUtils.dateToISO8601SecPrecisionString(day(10, 0, 0))), weeks);
	}
}
