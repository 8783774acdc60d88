package com.obritix.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;

import java.util.Date;

import org.junit.Test;

public class CalendarEventAssignmentTest
{
	/** Two copies of one saved event, one of them moved, are equal and hash alike. */
	@Test
	public void sameIdWithChangedTimeHashesAlike()
	{
		CalendarEvent saved = event(new Date(0L), 5);
		saved.setID(new ID(9));
		CalendarEvent moved = event(new Date(3600000L), 6);
		moved.setID(new ID(9));

		assertTrue(saved.equals(moved));
		assertEquals(saved.hashCode(), moved.hashCode());
	}

	/** With attendees ignored, events that differ only in attendees are equal and hash alike. */
	@Test
	public void ignoredAttendeesDoNotChangeHash()
	{
		CalendarEvent a = event(new Date(0L), 5);
		CalendarEvent b = event(new Date(0L), 6);
		a.setIgnoreAttendeesCheckInEquals(true);
		b.setIgnoreAttendeesCheckInEquals(true);

		assertTrue(a.equals(b));
		assertEquals(a.hashCode(), b.hashCode());
	}

	private static CalendarEvent event(Date start, int workResource)
	{
		CalendarEvent event = new CalendarEvent();
		event.setActivityID(new ID(1));
		event.setStartTime(start);
		event.setDuration(30);
		event.addWorkResourceID(new ID(workResource));
		return event;
	}
}
