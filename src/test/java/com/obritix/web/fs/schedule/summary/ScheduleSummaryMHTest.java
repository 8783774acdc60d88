/*
 * Checks the pro-rated time bank target: weeks that end by the given time count in full, the week
 * holding that time counts the elapsed share of its days, and later weeks count nothing.
 */
package com.obritix.web.fs.schedule.summary;

import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ScheduleSummaryMHTest
{
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Builds a target for the seven days from startDay, counted in whole days since the epoch,
	 * with the given minutes.
	 */
	private static TimeBankTargetMinutes week(long startDay, int minutes)
	{
		TimeBankTargetMinutes target = new TimeBankTargetMinutes();
		target.setStartDate(new Date(startDay * DAY));
		target.setEndDate(new Date((startDay + 7) * DAY));
		target.setTargetMinutes(minutes);
		return target;
	}

	@Test
	public void targetCountsWholePastWeeksAndTheElapsedShareOfTheCurrentOne()
	{
		// two full weeks of 2400 and 2 of the 7 days of a 2100 week; the week after counts nothing
		int minutes = ScheduleSummaryMH.getProRatedTargetMinutes(
				Arrays.asList(week(0, 2400), week(7, 2400), week(14, 2100), week(21, 1800)), new Date(16 * DAY));
		assertEquals(2400 + 2400 + 600, minutes);
	}
}
