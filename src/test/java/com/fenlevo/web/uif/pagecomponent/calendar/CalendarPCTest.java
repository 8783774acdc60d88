/*
 * Tests CalendarPC in two modes. In display mode it reads the posted month and year into the first
 * day of that month, or null when none were posted. In input mode it writes one input field per
 * day of the shown month and applies per-day properties such as the checkbox state and the input
 * value.
 */
package com.fenlevo.web.uif.pagecomponent.calendar;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CalendarPCTest
{
	@Test
	public void postedMonthAndYearGiveTheFirstDayOfThatMonth() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		CalendarPC pc = new CalendarPC(web.context(), "cal", CalendarPC.DISPLAY_TYPE);
		// No cal_month or cal_year parameter has been posted yet, so no date is expected.
		assertNull(pc.extractNavigationControlDate());
		web.params.put("cal_month", "1");
		web.params.put("cal_year", "2027");
		pc = new CalendarPC(web.context(), "cal", CalendarPC.DISPLAY_TYPE);
		Calendar cal = pc.extractNavigationControlDate();
		// Calendar.MONTH is zero-based, so the posted month 1 means February.
		assertEquals(1, cal.get(Calendar.MONTH));
		assertEquals(2027, cal.get(Calendar.YEAR));
		assertEquals(1, cal.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void inputCalendarWritesADayCheckBoxAndAFieldForEveryDay() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		CalendarPC pc = new CalendarPC(web.context(), "cal", CalendarPC.INPUT_TYPE);
		pc.setDate(new GregorianCalendar(2027, Calendar.FEBRUARY, 10).getTime());
		Map prop = new HashMap();
		prop.put(InputCalendarDayRenderer.DAY_PROP_INPUT_VALUE, "7.5");
		prop.put(InputCalendarDayRenderer.DAY_PROP_CHKBOX_CHECKED, "true");
		pc.setCalendarDayProp(3, prop);
		InputCalendarDayRenderer renderer = (InputCalendarDayRenderer) pc.getCalendarDayRenderer();
		String html = pc.getHtmlDisplay();
		// February 2027 has 28 days, so splitting on the field name with limit -1 gives 29 pieces,
		// which is 28 occurrences.
		assertEquals(28, html.split("name=\"" + renderer.getDefaultInputName() + "\"", -1).length - 1);
		// Day 3's checkbox name is the default checkbox name with the day number appended, and its
		// checked flag comes from the properties set above.
		assertTrue(html.contains("name=\"" + renderer.getDefaultChkboxName() + "3\" value=\"true\" checked"));
		assertTrue(html.contains("value=\"7.5\""));
	}
}
