package com.obritix.ejb.bbm.schedulepref.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SimpleSchedulePreferenceTest
{
	/** Days off are stored as a rank per weekday and read back in rank order; a new list replaces the old ranks. */
	@Test
	public void dayOffPreferenceIsKeptInRankOrder()
	{
		SimpleSchedulePreference pref = new SimpleSchedulePreference();
		// A new preference gives an empty list, not null.
		assertTrue(pref.getDayOffPreference().isEmpty());

		// Weekdays 7, 1 and 4 are ranked first, second and third.
		pref.setDayOffPreference(Arrays.asList(Integer.valueOf(7), Integer.valueOf(1), Integer.valueOf(4)));
		assertEquals(Arrays.asList(Integer.valueOf(7), Integer.valueOf(1), Integer.valueOf(4)), pref.getDayOffPreference());

		// A shorter list must drop the ranks of 7, 1 and 4 as well.
		pref.setDayOffPreference(Arrays.asList(Integer.valueOf(2)));
		assertEquals(Arrays.asList(Integer.valueOf(2)), pref.getDayOffPreference());
	}
}
