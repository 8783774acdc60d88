/*
 * Checks that TimeOffRequestUtil.roundToNearestInterval rounds in the given zone: 10:20 in
 * Asia/Kolkata (UTC+5:30) rounds to 10:00 there, whereas rounding 04:50 UTC to the hour would give
 * 10:30 local.
 */
package com.obritix.web.rm.requests.timeoff;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeOffRequestUtilTest
{
	@Test
	public void minutesAreRoundedInTheViewersTimeZone()
	{
		TimeZone india = TimeZone.getTimeZone("Asia/Kolkata");
		Calendar cal = new GregorianCalendar(india);
		cal.clear();
		cal.set(2024, Calendar.MARCH, 9, 10, 20, 0);
		Date tenTwenty = cal.getTime();
		cal.set(Calendar.MINUTE, 0);

		assertEquals(cal.getTime(), TimeOffRequestUtil.roundToNearestInterval(india, tenTwenty, 60));
	}
}
