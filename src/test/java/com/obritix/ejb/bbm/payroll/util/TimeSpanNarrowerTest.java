/*
 * Checks TimeSpanNarrower.payrollNarrower, which intersects work resource assignments with pay
 * policy periods into RulesTimeSpan objects carrying the overlap's dates, the policy ID and the
 * assignment's organization, and StateChange.isInPeriod, which decides whether a time record
 * belongs to a period. The helpers build an assignment for organization 3, open-ended when no end
 * is given, and a pay policy period with both ends set.
 */
package com.obritix.ejb.bbm.payroll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workrules.model.WorkRule;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class TimeSpanNarrowerTest
{
	private static WorkResourceAssignment wra(long start, Long end)
	{
		WorkResourceAssignment wra = new WorkResourceAssignment();
		wra.setOrganizationID(new ID(3));
		wra.setStartTime(new Date(start));
		if (end != null) {
			wra.setEndTime(new Date(end.longValue()));
		}
		return wra;
	}

	private static WorkResourcePayPolicy wpp(ID policy, long start, long end)
	{
		WorkResourcePayPolicy wpp = new WorkResourcePayPolicy();
		wpp.setPayPolicyID(policy);
		wpp.setStartTime(new Date(start));
		wpp.setEndTime(new Date(end));
		return wpp;
	}

	@Test
	public void spansAreTheOverlapsOfAssignmentsAndPayPolicies()
	{
		// The open assignment from 0 covers both policy periods, so each yields one span with that
		// period's own bounds.
		Collection spans = TimeSpanNarrower.payrollNarrower(Arrays.asList(wra(0, null)),
			Arrays.asList(wpp(new ID(8), 100, 200), wpp(new ID(9), 200, 300)), new HashMap(), null, null, null);
		assertEquals(2, spans.size());
		RulesTimeSpan first = (RulesTimeSpan) spans.iterator().next();
		assertEquals(new Date(100), first.getStartDate());
		assertEquals(new Date(200), first.getEndDate());
		assertEquals(new ID(8), first.getPayPolicyID());
		assertEquals(new ID(3), first.getOrgID());

		// An assignment ending at 50 never reaches the policy starting at 100, so nothing is
		// returned.
		assertTrue(TimeSpanNarrower.payrollNarrower(Arrays.asList(wra(0, Long.valueOf(50))),
			Arrays.asList(wpp(new ID(8), 100, 200)), new HashMap(), null, null, null).isEmpty());
	}

	@Test
	public void payPeriodTypeKeepsOnlyPoliciesOfThatType()
	{
		PayPolicy weekly = new PayPolicy();
		weekly.setPayPeriodType(new ID(1));
		HashMap policies = new HashMap();
		policies.put(new ID(8), weekly);
		// Only policy 8 is in the map, with pay period type 1; policy 9 has no entry, and its span
		// is dropped when type 1 is asked for.
		Collection spans = TimeSpanNarrower.payrollNarrower(Arrays.asList(wra(0, null)),
			Arrays.asList(wpp(new ID(8), 100, 200), wpp(new ID(9), 200, 300)), policies, null, null, new ID(1));
		assertEquals(1, spans.size());
		assertNull(((RulesTimeSpan) spans.iterator().next()).getTimeZoneName());
	}

	@Test
	public void recordCountsInThePeriodItStartsIn()
	{
		TimeRecord tr = new TimeRecord(new ID(5));
		tr.addEntry(new TimeRecordEntry(new ID(7), new Date(100), new Date(100), 1, true, null));
		tr.addEntry(new TimeRecordEntry(new ID(-4001), new Date(500), new Date(500), 1, true, null));
		// With STARTSIN the record counts since its first entry at 100 lies in 0 to 200; with
		// ENDSIN it does not, its last entry being at 500; a record without entries is in no
		// period.
		assertTrue(StateChange.isInPeriod(tr, new Date(0), new Date(200), WorkRule.STARTSIN));
		assertFalse(StateChange.isInPeriod(tr, new Date(0), new Date(200), WorkRule.ENDSIN));
		assertFalse(StateChange.isInPeriod(new TimeRecord(new ID(5)), new Date(0), new Date(200), WorkRule.STARTSIN));
	}
}
