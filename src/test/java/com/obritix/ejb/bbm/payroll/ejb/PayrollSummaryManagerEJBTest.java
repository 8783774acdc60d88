/*
 * Checks PayrollSummaryManagerEJB.summarize, which turns a period and a list of worked start/end
 * pairs into summaries: first one for the whole period, then one per day. A day without worked
 * time is marked not-in. The last test changes the JVM-wide default time zone and restores it in
 * finally so later tests are not affected.
 */
package com.obritix.ejb.bbm.payroll.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.payroll.model.PayrollSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class PayrollSummaryManagerEJBTest
{
	private static final long DAY = 24L * 60L * 60L * 1000L;

	@Test
	public void periodAndEachDayAreNotInWithoutTime()
	{
		Date start = new Date(10 * DAY);
		Date end = new Date(13 * DAY);
		ArrayList summaries = PayrollSummaryManagerEJB.summarize(new ID(4), new ID(9), start, end,
			Collections.singletonList(new Date[] { new Date(11 * DAY + 1000), new Date(11 * DAY + 5000) }), true);

		// Days 10 to 13 give three day summaries after the period one; only day 11 holds the
		// worked pair, so days 10 and 12 are not-in.
		assertEquals(4, summaries.size());
		PayrollSummary period = (PayrollSummary) summaries.get(0);
		assertFalse(period.isNotIn());
		// The period summary is posted here because the last argument was true.
		assertTrue(period.isPosted());
		assertEquals(end, period.getEndTime());
		assertTrue(((PayrollSummary) summaries.get(1)).isNotIn());
		assertFalse(((PayrollSummary) summaries.get(2)).isNotIn());
		assertTrue(((PayrollSummary) summaries.get(3)).isNotIn());
	}

	@Test
	public void openTimeCountsUpToTheEnd()
	{
		// A pair with a null end counts as open up to the period end, so the second day (index 2)
		// is not not-in though the pair starts on the first.
		ArrayList summaries = PayrollSummaryManagerEJB.summarize(new ID(4), new ID(9), new Date(0), new Date(2 * DAY),
			Collections.singletonList(new Date[] { new Date(1000), null }), false);
		assertFalse(((PayrollSummary) summaries.get(2)).isNotIn());
	}

	/** Across the start of summer time each day's summary still runs from local midnight to local midnight. */
	@Test
	public void daysStartAtLocalMidnightAcrossSummerTime()
	{
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			// local midnights of 2021-03-27 to 2021-03-30; summer time starts on 2021-03-28
			long[] midnights = { 1616799600000L, 1616886000000L, 1616968800000L, 1617055200000L };
			ArrayList summaries = PayrollSummaryManagerEJB.summarize(new ID(4), new ID(9), new Date(midnights[0]), new Date(midnights[3]),
				new ArrayList<Date[]>(), false);

			// Three local days give three day summaries plus the period one; the second day lasts
			// only 23 hours (82,800,000 ms) because the clocks go forward.
			assertEquals(4, summaries.size());
			for (int d = 0; d < 3; d++)
			{
				assertEquals(new Date(midnights[d]), ((PayrollSummary) summaries.get(d + 1)).getStartTime());
				assertEquals(new Date(midnights[d + 1]), ((PayrollSummary) summaries.get(d + 1)).getEndTime());
			}
		}
		finally
		{
			TimeZone.setDefault(saved);
		}
	}
}
