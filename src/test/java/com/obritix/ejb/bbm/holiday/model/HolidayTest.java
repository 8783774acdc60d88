package com.obritix.ejb.bbm.holiday.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HolidayTest
{
	@Test
	public void dayTypeDecidesPaidUnpaidOrBlackout()
	{
		Holiday holiday = new Holiday();
		holiday.setDayType(Holiday.DAY_TYPE_BLACKOUT);
		assertTrue(holiday.isBlackOutDay());
		assertFalse(holiday.isPaidHoliday());
		assertFalse(holiday.isUnPaidHoliday());
		holiday.setDayType(Holiday.DAY_TYPE_UNPAID);
		assertTrue(holiday.isUnPaidHoliday());
	}
}
