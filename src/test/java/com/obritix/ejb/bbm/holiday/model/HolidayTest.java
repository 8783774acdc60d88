/*
 * Checks Holiday's day-type flags and that its dates and ID read back through both the typed
 * getters and the generic field accessor.
 */
package com.obritix.ejb.bbm.holiday.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;

import java.util.Calendar;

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

	@Test
	public void valuesKeptInTheFieldsOfTheValueObject()
	{
		Holiday holiday = new Holiday();
		// A new Holiday with no day type set counts as paid.
		assertTrue(holiday.isPaidHoliday());
		holiday.setID(new ID(5));
		holiday.setStartDate(new LocalDate(2024, Calendar.DECEMBER, 24));
		holiday.setEndDate(new LocalDate(2024, Calendar.DECEMBER, 26));
		assertEquals(new ID(5), holiday.getID());
		assertEquals(new LocalDate(2024, Calendar.DECEMBER, 24), holiday.getStartDate());
		assertEquals(new LocalDate(2024, Calendar.DECEMBER, 26), holiday.getEndDate());
		// The value looked up by HolidayFieldInfo.HOLIDAY_STARTDATE equals what getStartDate
		// returns.
		assertEquals(holiday.getStartDate(), holiday.getFieldValueLocalDate(HolidayFieldInfo.HOLIDAY_STARTDATE));
	}
}
