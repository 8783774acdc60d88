/*
 * Exercises the date pickers on a simulated request. Each test fills WebTestSupport's params map,
 * builds a picker on the support's context, then calls extractParameters before validate, because
 * validate judges the value read from the request. Expected dates are built in GMT, the same zone
 * passed to every picker here, so a posted day maps to midnight of that day. Errors are checked
 * through the page message list of the RequestContext.
 */
package com.fenlevo.web.uif.pagecomponent.picker;

import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatePickerPCTest
{
	/**
	 * Shared by the pickers and by date(). If date() used the JVM's default zone instead, expected
	 * and parsed instants could differ by that zone's offset.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private static Date date(int year, int month, int day)
	{
		// clear() zeroes the time fields and milliseconds, so the result is exactly midnight.
		// Without it, the current time of day would leak into every expected date.
		Calendar cal = Calendar.getInstance(GMT);
		cal.clear();
		// Calendar months are zero-based, so date(2024, 3, 15) sets month index 2, which is March.
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	@Test
	public void readsPostedDateInUsersFormatAndWritesItBack() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("start", "03/15/2024");
		DatePickerPC pc = new DatePickerPC(web.context(), "start", GMT, true);
		assertTrue(pc.extractParameters(web.request));
		assertEquals(date(2024, 3, 15), pc.getDate());
		assertTrue(pc.validate());
		// The picker writes the date back in the same month/day/year form it parsed, and uses the
		// field name as both name and id.
		assertTrue(pc.getHtmlDisplay().contains("name=\"start\" id=\"start\" value=\"03/15/2024\""));
	}

	@Test
	public void textThatIsNoDateAndMissingRequiredDateAreErrors() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("start", "15.03.2024");
		RequestContext context = web.context();
		DatePickerPC pc = new DatePickerPC(context, "start", GMT, true);
		// A day.month.year string does not parse, so extraction reports false and the date stays
		// null. After validate, exactly one message sits on the context.
		assertFalse(pc.extractParameters(web.request));
		assertNull(pc.getDate());
		assertFalse(pc.validate());
		assertEquals(1, context.getPageMessageList().size());

		// The same context is reused with an empty value. A picker that is not marked optional
		// rejects it, and turning on setIsDateValueOptional lets the same empty value pass.
		web.params.put("start", "");
		pc = new DatePickerPC(context, "start", GMT, true);
		pc.extractParameters(web.request);
		assertFalse(pc.validate());
		pc.setIsDateValueOptional(true);
		assertTrue(pc.validate());
	}

	@Test
	public void dateOutsideTheLimitsIsAnError() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("start", "03/15/2024");
		DatePickerPC pc = new DatePickerPC(web.context(), "start", GMT, true);
		// The upper limit is one day before the posted 15 March, so validate fails.
		pc.setUpperLimit(date(2024, 3, 14));
		pc.extractParameters(web.request);
		assertFalse(pc.validate());
	}

	@Test
	public void timeEnabledPickerReadsDateAndTimeAndExclusiveEndAddsADay() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		DatePickerPC pc = new DatePickerPC(web.context(), "end", GMT, true);
		pc.setIsTimeEnabled(true);
		// With time enabled, "03/15/2024 09:30" parses to midnight plus 9*60+30 = 570 minutes,
		// which is 570 * 60000 = 34,200,000 ms.
		assertEquals(new Date(date(2024, 3, 15).getTime() + (9 * 60 + 30) * 60000L), pc.convertStrToDate("03/15/2024 09:30"));
		pc.setIsTimeEnabled(false);
		// With an exclusive end date, parsing moves the day on by one (15 to 16).
		pc.setIsDateValueInclusive(false);
		assertEquals(date(2024, 3, 16), pc.convertStrToDate("03/15/2024"));
		// Display undoes that shift: a stored 16 March shows as 03/15/2024, so the user's text
		// survives a round trip.
		pc.setDate(date(2024, 3, 16));
		assertEquals("03/15/2024", pc.getDateDisplay());
	}

	@Test
	public void multiValueMarkerKeepsDifferentDatesWhenSupported() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// "*" is posted in place of a date. With multi-value support on, extraction accepts it,
		// the picker reports multi-value, and validation passes.
		web.params.put("start", "*");
		DatePickerPC pc = new DatePickerPC(web.context(), "start", GMT, true);
		pc.setIsMultiValueSupported(true);
		assertTrue(pc.extractParameters(web.request));
		assertTrue(pc.isMultiValue());
		assertTrue(pc.validate());
	}

	@Test
	public void rangeWithStartAfterEndIsInvalid() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// The sub-picker field names come from the range picker's static helpers, so the posted
		// names match the ones it reads.
		web.params.put(DateRangePickerPC.createStartDateFN("range"), "03/20/2024");
		web.params.put(DateRangePickerPC.createEndDateFN("range"), "03/15/2024");
		RequestContext context = web.context();
		DateRangePickerPC pc = new DateRangePickerPC(context, "range", GMT);
		// Each side parses on its own, so extraction succeeds with start 20 March. Only validate
		// compares the two dates, and it puts the start-after-end message first on the context.
		assertTrue(pc.extractParameters(web.request));
		assertEquals(date(2024, 3, 20), pc.getStartDatePickerPC().getDate());
		assertFalse(pc.validate());
		assertEquals("DATE_DEF_ERROR_SDATE_AFTER_EDATE", context.getPageMessageList().get(0).getMessageID());
	}
}
