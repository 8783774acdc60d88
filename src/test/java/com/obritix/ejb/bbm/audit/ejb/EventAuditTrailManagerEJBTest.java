/*
 * Checks the static EventAuditTrailManagerEJB.addChangedInterval. It puts into a map keyed by
 * employee ID a collection of TimeRanges, each being the changed interval cut to the asked range
 * and, when a last date is given, cut at that date as well.
 */
package com.obritix.ejb.bbm.audit.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class EventAuditTrailManagerEJBTest
{
	private static final ID EMP = new ID(4);

	@Test
	public void changedIntervalIsTheImpactWithinTheAskedRange()
	{
		HashMap result = new HashMap();
		// Range 1000–2000: the change 500–1500 is expected as 1000–1500, and 1800–2500 adds a
		// second range.
		EventAuditTrailManagerEJB.addChangedInterval(result, EMP, new Date(500), new Date(1500), new Date(1000), new Date(2000), null);
		EventAuditTrailManagerEJB.addChangedInterval(result, EMP, new Date(1800), new Date(2500), new Date(1000), new Date(2000), null);

		Collection intervals = (Collection) result.get(EMP);
		assertEquals(2, intervals.size());
		TimeRange first = (TimeRange) intervals.iterator().next();
		assertEquals(new Date(1000), first.getStartDate());
		assertEquals(new Date(1500), first.getEndDate());
	}

	@Test
	public void futureChangesAreLeftOutWhenAsked()
	{
		HashMap result = new HashMap();
		// 1600–1900 starts after the limit 1500, so nothing is added, not even an entry for EMP.
		EventAuditTrailManagerEJB.addChangedInterval(result, EMP, new Date(1600), new Date(1900), new Date(1000), new Date(2000), new Date(1500));
		assertTrue(result.isEmpty());

		// 1200–1900 is cut at the limit to end at 1500.
		EventAuditTrailManagerEJB.addChangedInterval(result, EMP, new Date(1200), new Date(1900), new Date(1000), new Date(2000), new Date(1500));
		assertEquals(new Date(1500), ((TimeRange) ((Collection) result.get(EMP)).iterator().next()).getEndDate());
	}
}
