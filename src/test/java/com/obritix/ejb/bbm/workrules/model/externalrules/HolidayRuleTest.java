/*
 * Stubs the holiday manager behind a mocked EJB home so that HolidayRule.initialize receives one
 * holiday for one organization. It then reads the rule's m_hOrgHolidays map and checks that the
 * holiday became a single time span. The span's bounds must be the holiday's dates taken in the
 * organization's zone. The After method removes the home from the shared registry.
 */
package com.obritix.ejb.bbm.workrules.model.externalrules;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManagerEJBHome;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class HolidayRuleTest
{
	@After
	public void removeHome() throws Exception
	{
		homes().remove("obritix/holidaymanager");
	}

	/** The organization's holidays in the range become its time spans, in its time zone. */
	@Test
	public void holidaysOfTheOrganizationAreLoaded() throws Exception
	{
		// A zone other than GMT makes the span bounds depend on which zone the rule uses.
		TimeZone tz = TimeZone.getTimeZone("America/New_York");
		Organization org = new Organization();
		org.setID(new ID(-93301));
		org.setTimeZone(tz);
		Holiday holiday = new Holiday();
		holiday.setStartDate(new LocalDate(2030, 6, 4));
		holiday.setEndDate(new LocalDate(2030, 6, 5));
		LocalDate start = new LocalDate(2030, 6, 1);
		LocalDate end = new LocalDate(2030, 6, 30);
		HashMap<ID, Collection<Holiday>> holidays = new HashMap<ID, Collection<Holiday>>();
		holidays.put(org.getID(), Collections.singletonList(holiday));
		HolidayManager manager = mock(HolidayManager.class);
		// The stub matches only this exact organization list and date range. Any other call gets
		// an empty map by Mockito's default, so initialize must ask for the range it was given.
		when(manager.getHolidays(Collections.singletonList(org.getID()), start, end)).thenReturn(holidays);
		HolidayManagerEJBHome home = mock(HolidayManagerEJBHome.class);
		when(home.create()).thenReturn(manager);
		homes().put("obritix/holidaymanager", home);

		HolidayRule rule = new HolidayRule();
		rule.initialize(start, end, Collections.singletonList(org), Collections.emptyList());

		List<TimeSpan> spans = (List<TimeSpan>) rule.m_hOrgHolidays.get(org.getID());
		assertEquals(1, spans.size());
		// Expected instants come from LocalDate.getTime with the same zone, so the check is of the
		// zone used rather than of fixed instants.
		assertEquals(holiday.getStartDate().getTime(tz), spans.get(0).dtSpanStart);
		assertEquals(holiday.getEndDate().getTime(tz), spans.get(0).dtSpanEnd);
	}
}
