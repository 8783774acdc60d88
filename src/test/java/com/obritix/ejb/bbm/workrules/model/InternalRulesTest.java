/*
 * Checks getTimeOfDayConflicts on a rule window whose end time is earlier than its start, so the
 * window spans midnight. Parameters 1 and 2 hold the window's start and end, and the
 * organization's GMT zone places them. A two-hour shift from 23:00 to 01:00 should give one
 * conflict covering the whole event.
 */
package com.obritix.ejb.bbm.workrules.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class InternalRulesTest
{
	private static final long HOUR = 3600 * 1000L;

	/** A rule window of 22:00 to 06:00 runs over midnight: work from 23:00 to 01:00 lies in it. */
	@Test
	public void workInANightWindowIsAConflict() throws Exception
	{
		Organization org = new Organization();
		org.setTimeZone(TimeZone.getTimeZone("GMT"));
		Collection params = Arrays.asList(new WorkRuleParameter(1, WorkRuleParameter.TIME, new TimeOfDay(22, 0)),
				new WorkRuleParameter(2, WorkRuleParameter.TIME, new TimeOfDay(6, 0)));
		long start = Date.UTC(120, 0, 6, 23, 0, 0);
		Event event = new SimpleEvent(new Date(start), new Date(start + 2 * HOUR), new ID(1), true, 0,
				Event.EVENT_TYPE_SHIFT_ASSIGNMENT, "x");

		// The search range runs a day either side of the event start; the single conflict's bounds
		// equal the event's own 23:00 start and 01:00 end.
		Collection conflicts = InternalRules.getTimeOfDayConflicts(params, 1, org, WorkRule.STARTSIN,
				new Date(start - 24 * HOUR), new Date(start + 24 * HOUR), Collections.singletonList(event),
				new ArrayList());

		assertEquals(1, conflicts.size());
		CommonConflict c = (CommonConflict) conflicts.iterator().next();
		assertEquals(new Date(start), c.getStartDate());
		assertEquals(new Date(start + 2 * HOUR), c.getEndDate());
	}
}
