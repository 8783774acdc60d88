/*
 * Checks EventPrecedenceRule.getEventOverlayPrecedence, which maps an event's type to a short rank
 * where a smaller value wins the overlay. The helper mocks an Event that answers only
 * getEventType, so these tests pin the mapping by type.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmException;

import org.junit.Test;

public class EventPrecedenceRuleTest
{
	private static Event event(int eventType)
	{
		Event event = mock(Event.class);
		when(event.getEventType()).thenReturn(eventType);
		return event;
	}

	/** Overlapping events are layered by type: shifts and unavailability first, then calendar events, then time off. */
	@Test
	public void shiftOutranksCalendarEventWhichOutranksTimeOff() throws Exception
	{
		short shift = EventPrecedenceRule.getEventOverlayPrecedence(event(128));
		short calendar = EventPrecedenceRule.getEventOverlayPrecedence(event(64));
		short timeOff = EventPrecedenceRule.getEventOverlayPrecedence(event(512));
		assertTrue(shift < calendar && calendar < timeOff);
		// Type 1024 shares the shift's rank.
		assertEquals(shift, EventPrecedenceRule.getEventOverlayPrecedence(event(1024)));
	}

	@Test(expected = BbmException.class)
	public void unknownEventTypeIsRejected() throws Exception
	{
		// A type outside the known set makes the call throw BbmException instead of returning a
		// rank.
		EventPrecedenceRule.getEventOverlayPrecedence(event(3));
	}
}
