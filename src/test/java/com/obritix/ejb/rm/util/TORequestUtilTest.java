/*
 * Checks TORequestUtil.trimOverlappingEvents for an unavailability event that surrounds a time-off
 * choice. The event starts 8 hours after the epoch and lasts 540 minutes, so it ends at 17 hours;
 * the choice covers 10 to 12. The mocked ScheduleAccessManager returns that event for any query,
 * and exactly two events must be created through it: first 12 to 17, then 8 to 10, which carries
 * the employee.
 */
package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class TORequestUtilTest
{
	private static final long HOUR = 3600000L;

	@Test
	public void anEventAroundTheChoiceKeepsItsPartsBeforeAndAfterTheChoice() throws Exception
	{
		ID empID = new ID(7);
		TORequest request = mock(TORequest.class);
		when(request.getTimeOffDebitType()).thenReturn("dont-debit");
		when(request.getEmployeeID()).thenReturn(empID);
		TOChoice choice = new TOChoice();
		choice.setStartDate(new Date(10 * HOUR));
		choice.setEndDate(new Date(12 * HOUR));
		UnavailabilityEvent event = new UnavailabilityEvent();
		event.setID(new ID(5));
		event.setStartTime(new Date(8 * HOUR));
		event.setDuration(9 * 60);
		event.addWorkResourceID(empID);
		ScheduleAccessManager sam = mock(ScheduleAccessManager.class);
		// Any type, resource and range returns the event, so the trim finds it whatever it asks
		// for.
		when(sam.getEventsForWorkResourceByType(anyInt(), any(), any(), any())).thenReturn(Collections.singletonList(event));

		TORequestUtil.trimOverlappingEvents(request, choice, sam, false);

		ArgumentCaptor<CalendarEventAssignment> created = ArgumentCaptor.forClass(CalendarEventAssignment.class);
		// times(2) fails on any other number of creations; the captor keeps arguments in call
		// order, which the index checks below rely on.
		verify(sam, times(2)).createCalendarEventAssignment(created.capture());
		List<CalendarEventAssignment> events = created.getAllValues();
		assertEquals(new Date(12 * HOUR), events.get(0).getStartTime());
		assertEquals(new Date(17 * HOUR), events.get(0).getEndTime());
		assertEquals(new Date(8 * HOUR), events.get(1).getStartTime());
		assertEquals(new Date(10 * HOUR), events.get(1).getEndTime());
		assertEquals(Collections.singletonList(empID), events.get(1).getWorkResourceIDs());
	}
}
