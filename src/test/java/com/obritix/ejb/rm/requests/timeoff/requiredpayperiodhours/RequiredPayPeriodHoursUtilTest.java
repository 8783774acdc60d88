/*
 * Tests RequiredPayPeriodHoursUtil with an OrganizationSetting built from a map of setting keys.
 * getPayPeriodRange finds the period around a date from the period kind and the start date, and at
 * parses times in a fixed zone so the expected boundaries are exact instants. The last test checks
 * that periods compare by their dates alone and that the selected period is found by date.
 */
package com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class RequiredPayPeriodHoursUtilTest {

	/**
	 * A fixed zone keeps the midnight boundaries the same on any machine.
	 */
	private static final TimeZone TZ = TimeZone.getTimeZone("America/New_York");

	/**
	 * Builds settings that turn tracking on and give the period kind and the first period's start
	 * date.
	 */
	private static OrganizationSetting setting(String period, String start) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("obritix/rm/settings/RequiredPayPeriodTrack", "true");
		map.put("obritix/rm/settings/RequiredPayPeriodPeriod", period);
		map.put("obritix/rm/settings/RequiredPayPeriodStartDate", start);
		return new OrganizationSetting(map);
	}

	private static Date at(String when) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TZ);
		return f.parse(when);
	}

	@Test
	public void biweeklyPeriodsCountFromTheStartDate() throws Exception {
		// Biweekly from 1 January: 20 January falls in the second period, 15 to 29 January. The
		// end is one millisecond before the next period starts. The last argument 0 keeps the
		// period that holds the date.
		Date[] range = RequiredPayPeriodHoursUtil.getPayPeriodRange(setting("period-biweekly", "2024-01-01"), TZ,
				at("2024-01-20 10:00"), 0);
		assertEquals(at("2024-01-15 00:00"), range[0]);
		assertEquals(at("2024-01-29 00:00").getTime() - 1, range[1].getTime());
		// A date before the start date still lands on a period counted backward in 14-day steps:
		// 18 December 2023 to 1 January 2024.
		Date[] before = RequiredPayPeriodHoursUtil.getPayPeriodRange(setting("period-biweekly", "2024-01-01"), TZ,
				at("2023-12-31 23:00"), 0);
		assertEquals(at("2023-12-18 00:00"), before[0]);
	}

	@Test
	public void monthlyPeriodsKeepTheStartDay() throws Exception {
		// 5 March lies in the monthly period from 10 February to 10 March. With a last argument of
		// 1, the result is the period after that one, 10 March to one millisecond before 10 April.
		Date[] range = RequiredPayPeriodHoursUtil.getPayPeriodRange(setting("period-monthly", "2024-01-10"), TZ,
				at("2024-03-05 08:00"), 1);
		assertEquals(at("2024-03-10 00:00"), range[0]);
		assertEquals(at("2024-04-10 00:00").getTime() - 1, range[1].getTime());
	}

	@Test
	public void periodsAreSameOnlyWithSameDatesAndSelectionFindsThePeriod() throws Exception {
		ID emp = new ID(7);
		// p1 and p1b differ only in their two int values, so isPeriodDatesSame looks at the dates
		// alone.
		RequiredPayPeriodHours p1 = new RequiredPayPeriodHours(emp, 600, 480, at("2024-01-01 00:00"), at("2024-01-07 23:59"));
		RequiredPayPeriodHours p1b = new RequiredPayPeriodHours(emp, 0, 0, at("2024-01-01 00:00"), at("2024-01-07 23:59"));
		RequiredPayPeriodHours p2 = new RequiredPayPeriodHours(emp, 0, 0, at("2024-01-08 00:00"), at("2024-01-14 23:59"));
		assertTrue(RequiredPayPeriodHoursUtil.isPeriodDatesSame(p1, p1b));
		assertFalse(RequiredPayPeriodHoursUtil.isPeriodDatesSame(p1, p2));
		// The selected period is given as its start date: 10 January lies in p2, so the result is
		// 8 January. A date outside every period gives null.
		assertEquals(at("2024-01-08 00:00"),
				RequiredPayPeriodHoursUtil.getSelectedPayPeriod(Arrays.asList(p1, p2), at("2024-01-10 12:00")));
		assertNull(RequiredPayPeriodHoursUtil.getSelectedPayPeriod(Arrays.asList(p1, p2), at("2024-02-01 00:00")));
	}
}
