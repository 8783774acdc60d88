/*
 * Checks how HolidayManagerEJB picks the holidays that apply to one organization from those
 * defined on it and on its ancestors, and how a holiday's dates are matched against a time range.
 * The helper effective groups the given holidays into a map keyed by organization ID and passes it
 * to getEffectiveHolidays with the chain ORG, PARENT, ROOT in that order; the tests then compare
 * the returned list, order included.
 */
package com.obritix.ejb.bbm.holiday.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.holiday.model.Holiday;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class HolidayManagerEJBTest
{
	private static final ID ORG = new ID(3);
	private static final ID PARENT = new ID(2);
	private static final ID ROOT = new ID(1);

	/**
	 * Every holiday falls in December 2024, so the two day numbers alone set its first and last
	 * date.
	 */
	private static Holiday holiday(String strName, ID idOrg, int nDay, int nLastDay, String strScope)
	{
		Holiday holiday = new Holiday();
		holiday.setName(strName);
		holiday.setOrganizationID(idOrg);
		holiday.setStartDate(new LocalDate(2024, Calendar.DECEMBER, nDay));
		holiday.setEndDate(new LocalDate(2024, Calendar.DECEMBER, nLastDay));
		holiday.setOrgScope(strScope);
		return holiday;
	}

	private static List<Holiday> effective(Holiday... holidays)
	{
		Map<ID, List<Holiday>> byOrg = new HashMap<ID, List<Holiday>>();
		for (Holiday holiday : holidays)
		{
			byOrg.computeIfAbsent(holiday.getOrganizationID(), k -> new java.util.ArrayList<Holiday>()).add(holiday);
		}
		return HolidayManagerEJB.getEffectiveHolidays(Arrays.asList(ORG, PARENT, ROOT), byOrg);
	}

	@Test
	public void ancestorsGiveOnOnlyHolidaysScopedToSubOrganizations()
	{
		Holiday own = holiday("own", ORG, 1, 1, HolidayManagerEJB.ORG_SCOPE_THIS_ORG_ONLY);
		Holiday parentOnly = holiday("parentOnly", PARENT, 2, 2, HolidayManagerEJB.ORG_SCOPE_THIS_ORG_ONLY);
		Holiday rootForAll = holiday("rootForAll", ROOT, 3, 3, HolidayManagerEJB.ORG_SCOPE_SUB_ORGS_ALLOW_OVERRIDE);

		// The parent's holiday is left out because its scope keeps it to the parent itself; the
		// expected list also fixes the order, with the root's holiday ahead of the organization's
		// own.
		assertEquals(Arrays.asList(rootForAll, own), effective(own, parentOnly, rootForAll));
	}

	@Test
	public void nearerHolidayOverridesOnlyWhereOverrideIsAllowed()
	{
		Holiday rootChristmas = holiday("rootChristmas", ROOT, 24, 26, HolidayManagerEJB.ORG_SCOPE_SUB_ORGS_ALLOW_OVERRIDE);
		Holiday ownChristmas = holiday("ownChristmas", ORG, 25, 25, HolidayManagerEJB.ORG_SCOPE_THIS_ORG_ONLY);
		// The organization's single day on the 25th removes the root's whole 24-to-26 holiday, not
		// just the day they share.
		assertEquals(Arrays.asList(ownChristmas), effective(rootChristmas, ownChristmas));

		Holiday fixedChristmas = holiday("fixedChristmas", PARENT, 24, 26, HolidayManagerEJB.ORG_SCOPE_SUB_ORGS_NO_OVERRIDE);
		// When the ancestor forbids override, the nearer holiday is the one dropped.
		assertEquals(Arrays.asList(fixedChristmas), effective(fixedChristmas, ownChristmas));
	}

	@Test
	public void holidayCoversItsLastDayWhole()
	{
		Holiday h = holiday("h", ORG, 24, 25, null);
		TimeZone gmt = TimeZone.getTimeZone("GMT");
		// A GMT midnight start on the 25th still matches, so the holiday covers its last day to
		// its end; from the 26th on it does not match, and a range ending at midnight on the 24th,
		// the holiday's first instant, does not count as overlapping.
		assertTrue(HolidayManagerEJB.overlaps(h, new LocalDate(2024, Calendar.DECEMBER, 25).getTime(gmt), null));
		assertFalse(HolidayManagerEJB.overlaps(h, new LocalDate(2024, Calendar.DECEMBER, 26).getTime(gmt), null));
		assertFalse(HolidayManagerEJB.overlaps(h, null, new LocalDate(2024, Calendar.DECEMBER, 24).getTime(gmt)));
	}
}
