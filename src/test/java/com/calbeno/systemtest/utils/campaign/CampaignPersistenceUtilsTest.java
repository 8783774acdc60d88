/*
 * Checks that getFullWeeks counts two whole weeks across the calendars' own daylight saving
 * change.
 */
package com.calbeno.systemtest.utils.campaign;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class CampaignPersistenceUtilsTest {

	@Test
	public void twoWeeksAcrossADaylightSavingChangeOfTheCalendarsZoneAreTwoFullWeeks() {
		TimeZone defaultZone = TimeZone.getDefault();
		// With a UTC default the JVM zone adds no daylight saving change of its own.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			TimeZone newYork = TimeZone.getTimeZone("America/New_York");
			Calendar start = Calendar.getInstance(newYork);
			start.clear();
			start.set(2024, Calendar.MARCH, 3);
			Calendar end = Calendar.getInstance(newYork);
			end.clear();
			// Two weeks apart by the calendar, but an hour short in elapsed time because New York
			// moves its clocks forward in between.
			end.set(2024, Calendar.MARCH, 17);

			assertEquals(2, CampaignPersistenceUtils.getFullWeeks(start, end));
		} finally {
			TimeZone.setDefault(defaultZone);
		}
	}
}
