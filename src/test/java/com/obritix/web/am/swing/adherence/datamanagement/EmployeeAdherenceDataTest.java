/*
 * Checks EmployeeAdherenceData.mergeEvents when a changed tracking event, 10 to 11 with activity
 * 6, falls inside a stored one, 9 to 12 with activity 5. The merged list must hold three events,
 * and the last one must be the stored event's 11 to 12 tail with activity 5.
 */
package com.obritix.web.am.swing.adherence.datamanagement;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EmployeeAdherenceDataTest
{
	private static final long HOUR = 3600000L;

	@Test
	public void trackingRangeInsideAnOldOneKeepsTheOldTail()
	{
		EmployeeAdherenceData adherence = new EmployeeAdherenceData(new ID(1));
		ArrayList old = new ArrayList();
		old.add(event(9, 12, 5));
		adherence.setTrackingEvents(old);
		EmployeeData data = new EmployeeData(new ID(1));
		// Empty lists give the employee data no planned, actual or violation events.
		data.setPlannedEvents(new ArrayList());
		data.setActualEvents(new ArrayList());
		data.setAdheranceViolations(new ArrayList());
		ArrayList changes = new ArrayList();
		changes.add(event(10, 11, 6));

		adherence.mergeEvents(new ArrayList(), data, changes, new Date());

		// The merged tracking events are read from slot 4 of the event collection.
		List merged = (List) adherence.getEventCollection()[4];
		assertEquals(3, merged.size());
		TimeTrackingEvent tail = (TimeTrackingEvent) merged.get(2);
		assertEquals(new Date(11 * HOUR), tail.getStartTime());
		assertEquals(new Date(12 * HOUR), tail.getEndTime());
		assertEquals(new ID(5), tail.getActivityID());
	}

	/**
	 * Hours count from the epoch, so event(9, 12, 5) spans 9 to 12 hours after it.
	 */
	private static TimeTrackingEvent event(int startHour, int endHour, int activityID)
	{
		TimeTrackingEvent event = new TimeTrackingEvent();
		event.setStartTime(new Date(startHour * HOUR));
		event.setEndTime(new Date(endHour * HOUR));
		event.setActivityID(new ID(activityID));
		return event;
	}
}
