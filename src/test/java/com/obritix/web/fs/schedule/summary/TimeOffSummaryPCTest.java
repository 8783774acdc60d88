/*
 * Tests TimeOffSummaryPC in two ways. One test renders a single vacation summary and checks that
 * its figures appear left to right in the expected column order. The other checks that a posted
 * year offset is kept and an out-of-range one is ignored.
 */
package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeOffSummaryPCTest
{
	@Test
	public void rowShowsEachFigureUnderItsColumn() throws Exception
	{
		// The figures are passed as total, used, scheduled, remaining and pending, while the row
		// shows pending before remaining, as the expected order below reflects.
		TimeOffActivitySummary vacation = new TimeOffActivitySummary(new ID(3), "00FF00", "Vacation", 80f, 16f, 8f, 56f, 4f);
		vacation.setCarryOver(10f);
		EmployeeTimeOffAccrued accrued = new EmployeeTimeOffAccrued();
		accrued.setAccruedHours(12.5);
		vacation.setEmployeeTimeOffAccrued(accrued);
		Calendar yearStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		yearStart.clear();
		yearStart.set(2026, Calendar.JANUARY, 1);

		TimeOffSummaryPC pc = new TimeOffSummaryPC(new WebTestSupport("/x").context(), new ID(7), "Ann Lee", false);
		pc.init(Collections.singletonList(vacation), yearStart);
		pc.initForDisplay();
		String html = pc.getHtmlDisplay();

		// carry over, total, used, scheduled, pending, remaining, then the accrued balance
		String[] figures = { "Vacation", "10.00", "80.00", "16.00", "8.00", "4.00", "56.00", "12.50" };
		int at = 0;
		for (String figure : figures)
		{
			// Each figure must appear as a whole cell text, between > and <, after the previous
			// match, so a value found only earlier in the page or inside a longer text fails.
			int next = html.indexOf(">" + figure + "<", at);
			assertTrue(figure + " out of order in " + html, next >= 0);
			at = next + 1;
		}
	}

	@Test
	public void onlyLastThisOrNextYearIsTakenFromTheRequest() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		TimeOffSummaryPC pc = new TimeOffSummaryPC(web.context(), new ID(7), null, true);
		web.params.put("toYear_7", "-1");
		pc.extractParameters(web.request);
		assertEquals("-1", pc.getTimeOffYear());

		web.params.put("toYear_7", "5");
		pc.extractParameters(web.request);
		assertEquals("-1", pc.getTimeOffYear());
	}
}
