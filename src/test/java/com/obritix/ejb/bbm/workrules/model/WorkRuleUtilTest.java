/*
 * Tests WorkRuleUtil's conflict handling. A maximum-hours rule is evaluated over one employee's
 * events. A new conflict is split around higher-priority existing ones. The overlap modes decide
 * whether an event straddling a period border counts in that period. All events are in GMT and
 * measured from a fixed 08:00 start.
 */
package com.obritix.ejb.bbm.workrules.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class WorkRuleUtilTest
{
	private static final long HOUR = 3600 * 1000L;
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * 08:00 GMT; Date.UTC counts years from 1900 and months from zero.
	 */
	private static final long DAY1 = Date.UTC(120, 0, 6, 8, 0, 0);

	private static SimpleEvent event(long start, long hours, boolean approved)
	{
		return new SimpleEvent(new Date(start), new Date(start + hours * HOUR), new ID(1), approved, 0,
				Event.EVENT_TYPE_SHIFT_ASSIGNMENT, "x");
	}

	/**
	 * Parameter 1 is the maximum and parameter 2 the upper bound, both doubles. The rule ID is 100
	 * plus the priority, so priority 1 gives 101, the key used below. The rule is initialized for
	 * one year with STARTSIN.
	 */
	private static WorkRule maxHoursRule(double max, double upper, int priority) throws Exception
	{
		Collection params = Arrays.asList(new WorkRuleParameter(1, WorkRuleParameter.DOUBLE, max),
				new WorkRuleParameter(2, WorkRuleParameter.DOUBLE, upper));
		WorkRule rule = new WorkRule(new ID(100 + priority), WorkRuleTemplate.IDMAXHOURS, "max " + max, new ID(1),
				new LocalDate(2020, 0, 1), new LocalDate(2021, 0, 1), WorkRule.NOPERIOD, 0, params, priority);
		rule.setByPassValidation(true);
		rule.initialize(new LocalDate(2020, 0, 1), new LocalDate(2021, 0, 1), null, null, WorkRule.STARTSIN);
		return rule;
	}

	/** The hours past the maximum, up to the upper bound, become a conflict at the end of the event that crosses it. */
	@Test
	public void maxHoursConflictCoversTheMinutesPastTheMaximum() throws Exception
	{
		Organization org = new Organization();
		org.setTimeZone(GMT);
		HashMap rules = new HashMap();
		rules.put(new ID(101), maxHoursRule(8, 12, 1));
		// given out of order: the events are walked in time order; the unapproved one does not count
		List<Event> events = new ArrayList<Event>();
		events.add(event(DAY1 + 24 * HOUR, 5, true));
		events.add(event(DAY1, 5, true));
		// This event two days later is unapproved and is expected to add no hours.
		events.add(event(DAY1 + 48 * HOUR, 5, false));

		Collection conflicts = WorkRuleUtil.getConflictsForEmployee(new LocalDate(2020, 0, 1), new LocalDate(2021, 0, 1),
				new ID(7), org, rules, events, false);

		// The first event brings the total to 5 hours and the second to 10, crossing the 8-hour
		// maximum 3 hours in, so the conflict runs from hour 3 to hour 5 of the second event,
		// under the 12-hour bound.
		assertEquals(1, conflicts.size());
		CommonConflict c = (CommonConflict)conflicts.iterator().next();
		assertEquals(new Date(DAY1 + 24 * HOUR + 3 * HOUR), c.getStartDate());
		assertEquals(new Date(DAY1 + 24 * HOUR + 5 * HOUR), c.getEndDate());
		assertEquals(new ID(7), c.getWorkResourceID());
		assertEquals(2, c.getType());
	}

	/** Time already claimed by a higher priority conflict is cut out of a new conflict and not counted as worked. */
	@Test
	public void higherPriorityConflictsAreLeftOut() throws Exception
	{
		SimpleEvent e = event(DAY1, 8, true);
		CommonConflict earlier = new CommonConflict(new Date(DAY1 + 2 * HOUR), new Date(DAY1 + 3 * HOUR));
		earlier.setPriority(1);
		CommonConflict lower = new CommonConflict(new Date(DAY1 + 4 * HOUR), new Date(DAY1 + 5 * HOUR));
		lower.setPriority(9);
		Collection existing = Arrays.asList(earlier, lower);

		// The new conflict has priority 5 over the 0 to 6 hour window. In this test the priority-1
		// conflict at hours 2 to 3 splits it in two, while the priority-9 one at hours 4 to 5 does
		// not.
		List pieces = new ArrayList(WorkRuleUtil.SplitConflicts(e, existing, 5, new Date(DAY1), new Date(DAY1 + 6 * HOUR), false));

		assertEquals(2, pieces.size());
		assertEquals(new Date(DAY1 + 2 * HOUR), ((CommonConflict)pieces.get(0)).getEndDate());
		assertEquals(new Date(DAY1 + 3 * HOUR), ((CommonConflict)pieces.get(1)).getStartDate());
		// 60 minutes is the hour claimed by the priority-1 conflict; the priority-9 hour is not
		// counted.
		assertEquals(60, WorkRuleUtil.GetUnpaidDuration(e, existing, 5));
	}

	/** STARTSIN, ENDSIN and MAJORITYIN place an event that straddles a period border differently. */
	@Test
	public void overlapRulesDecideWhereAStraddlingEventCounts()
	{
		Date periodStart = new Date(DAY1);
		Date periodEnd = new Date(DAY1 + 24 * HOUR);
		// starts 2 hours before the period, ends 6 hours into it
		Date start = new Date(DAY1 - 2 * HOUR);
		Date end = new Date(DAY1 + 6 * HOUR);

		// The event runs from 06:00 to 14:00 against a period starting at 08:00: it starts
		// outside, ends inside, and has 6 of its 8 hours inside.
		assertFalse(WorkRuleUtil.isInPeriod(start, end, periodStart, periodEnd, WorkRule.STARTSIN));
		assertTrue(WorkRuleUtil.isInPeriod(start, end, periodStart, periodEnd, WorkRule.ENDSIN));
		assertTrue(WorkRuleUtil.isInPeriod(start, end, periodStart, periodEnd, WorkRule.MAJORITYIN));
		// From 02:00 to 10:00 only 2 of the 8 hours fall inside, so MAJORITYIN rejects it.
		assertFalse(WorkRuleUtil.isInPeriod(new Date(DAY1 - 6 * HOUR), new Date(DAY1 + 2 * HOUR), periodStart, periodEnd, WorkRule.MAJORITYIN));
	}
}
